package app.subscription2;

import app.callback.Callback;
import kotlin.Unit;

/**
 * This is a callback for a Unit result where nothing needs to happen on completion.
 */
public final class NoopUnitCallback implements Callback {

    @Override
    public void onResult(Object unit) {
        // The result is ignored.
        Unit ignored = (Unit) unit;
    }
}
