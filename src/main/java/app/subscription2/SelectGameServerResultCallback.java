package app.subscription2;

import com.jalvevio.activity.SelectGameServerActivity;

import app.callback.Callback;

/**
 * This callback accepts a game-server selection result and takes no action on it.
 */
public final class SelectGameServerResultCallback implements Callback {

    @Override
    public void onResult(Object result) {
        // The result is ignored.
        SelectGameServerActivity.Result r = (SelectGameServerActivity.Result) result;
    }
}
