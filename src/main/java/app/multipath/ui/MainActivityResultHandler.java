/*
 * Reacts to a returning activity result: if an account-limit check is pending, it clears that
 * state and asks for notification permission, then logs whether the result was anything other than
 * cancelled.
 */
package app.multipath.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.analytics.AnnouncementExposeEvent;
import app.analytics2.EventLogger;

import com.jalvevio.activity.MainActivity;

public final class MainActivityResultHandler implements ActivityResultCallback<ActivityResult> {

    @Override
    public final void onActivityResult(ActivityResult result) {
        MainActivity activity = this.activity;
        if (activity.getAccountLimitChecking()) {
            // The flag is cleared before the permission request, so a later result does not
            // request permission again.
            activity.setAccountLimitChecking(false);
            activity.requestNotificationPermission();
        }
        // A result code of 0 is Activity.RESULT_CANCELED, so the flag is true for RESULT_OK and
        // for any custom code.
        EventLogger.trackEvent(new AnnouncementExposeEvent(88, result.getResultCode() != 0));
    }

    public final MainActivity activity;

    public MainActivityResultHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }
}
