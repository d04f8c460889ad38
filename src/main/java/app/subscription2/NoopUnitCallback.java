/*
 * Activity result callback for launchers whose result type is Unit; it discards every delivered
 * result.
 */
package app.subscription2;

import androidx.activity.result.ActivityResultCallback;
import kotlin.Unit;

public final class NoopUnitCallback implements ActivityResultCallback<Unit> {

    @Override
    public void onActivityResult(Unit unit) {
        // The result is ignored.
    }
}
