package app.subscription2;

import android.content.DialogInterface;

import app.analytics2.Breadcrumb;
import app.analytics2.EventLogger;

import kotlin.Pair;

/**
 * Cancel of the subscription-failed dialog: mode 0 logs the cancel for the offer page, and any
 * other mode for the subscription page.
 */
public final class BooleanFlagCancelListener implements DialogInterface.OnCancelListener {
    public final int mode;

    public BooleanFlagCancelListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Only 0 is treated specially, so negative or unexpected modes fall into the subscription-page branch.
        switch (mode) {
            case 0:
                EventLogger.trackEvent(new Breadcrumb("subscription_faileddialog_click_app", new Pair[]{
                        new Pair("previous_source", "offer_page"), new Pair("button_name", "cancel_subscription")}, true, false));
                return;
            default:
                EventLogger.trackEvent(new Breadcrumb("subscription_faileddialog_click_app", new Pair[]{
                        new Pair("previous_source", "subscription_page"), new Pair("button_name", "cancel_subscription")}, true, false));
                return;
        }
    }
}
