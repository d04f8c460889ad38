package app.subscription2;

import android.content.DialogInterface;

import app.analytics.MultiValueCallback;

/**
 * Mode 0 logs the cancel as true, and any other mode logs it as false.
 */
public final class BooleanFlagCancelListener implements DialogInterface.OnCancelListener {
    public final int mode;

    public BooleanFlagCancelListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Only 0 is treated specially, so negative or unexpected modes fall into the false branch.
        switch (mode) {
            case 0:
                MultiValueCallback.logCancelClick(true);
                return;
            default:
                MultiValueCallback.logCancelClick(false);
                return;
        }
    }
}
