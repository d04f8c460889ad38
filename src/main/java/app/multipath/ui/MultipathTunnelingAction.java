/*
 * Provides one Function0 for MultipathTunnelingActivity that chooses its action from index. With
 * index 0 it logs a page_close click event and sends a back press through the activity's back
 * dispatcher, returning Unit. With any other index it builds a confirm dialog fragment from three
 * string resources and returns that object instead; the dialog is not shown here.
 */
package app.multipath.ui;

import com.jalvevio.activity.MultipathTunnelingActivity;
import com.jalvevio.dialog.ConfirmDialogFragment;

import app.analytics.HomeButtonClickEvent;
import app.analytics2.EventLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MultipathTunnelingAction implements Function0 {

    public final MultipathTunnelingActivity activity;
    public final int index;

    public MultipathTunnelingAction(MultipathTunnelingActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // The field is read into a local once, and both branches use that same activity.
        MultipathTunnelingActivity activity = this.activity;
        switch (index) {
            case 0: {
                int defaultIndex = MultipathTunnelingActivity.defaultIndex;
                // The close event is logged before the back dispatch, so it is recorded even if
                // the back press closes the activity.
                EventLogger.trackEvent(new HomeButtonClickEvent(14, "page_close", null, null, null));
                activity.getOnBackPressedDispatcher().c();
                return Unit.INSTANCE;
            }
            default: {
                int defaultIndex = MultipathTunnelingActivity.defaultIndex;
                // This branch returns the created dialog rather than Unit, so the caller gets a
                // different result type depending on index.
                return ConfirmDialogFragment.Factory.create(
                    120,
                    activity.getString(2131886211),
                    activity.getString(2131886279),
                    activity.getString(2131886291),
                    null);
            }
        }
    }
}
