/*
 * On dialog dismiss, tells the callback to toggle on after a 300 ms delay.
 */
package app.network2;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public final class DismissCallbackListener implements DialogInterface.OnDismissListener {
    public final NoticeCallback callback;

    public DismissCallbackListener(NoticeCallback noticeCallback) {
        this.callback = noticeCallback;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The Handler is bound to the main looper, so onToggle(true) runs on the main thread
        // whichever thread dismissed the dialog.
        new Handler(Looper.getMainLooper()).postDelayed(() -> this.callback.onToggle(true), 300);
    }
}
