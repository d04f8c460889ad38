/*
 * Dialog cancel listener that reports a cancel click through MultiValueCallback.logCancelClick,
 * passing true when mode is 0 and false for every other mode.
 */
package app.subscription2;

import android.content.DialogInterface;

import app.analytics.MultiValueCallback;

public final class BooleanFlagCancelListenerCopy implements DialogInterface.OnCancelListener {
    public final int mode;

    public BooleanFlagCancelListenerCopy(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Only 0 maps to true, so negative or unexpected modes take the false branch.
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
