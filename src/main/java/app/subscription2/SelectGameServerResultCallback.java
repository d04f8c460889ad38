/*
 * Activity result callback for the game server selection screen; it receives that screen's Result
 * and does nothing with it.
 */
package app.subscription2;

import com.jalvevio.activity.SelectGameServerActivity;

import androidx.activity.result.ActivityResultCallback;

public final class SelectGameServerResultCallback implements ActivityResultCallback<SelectGameServerActivity.Result> {

    @Override
    public void onActivityResult(SelectGameServerActivity.Result result) {
        // The result is ignored.
    }
}
