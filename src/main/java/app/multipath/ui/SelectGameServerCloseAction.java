/*
 * Closes SelectGameServerActivity: it logs a page_close SignEvent tagged with the contract input's
 * index and the server name, then finishes the activity.
 */
package app.multipath.ui;

import com.jalvevio.activity.SelectGameServerActivity;

import app.analytics.SignEvent;
import app.analytics2.EventLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SelectGameServerCloseAction implements Function0 {

    /**
     * Its index becomes the event's first argument, so the logged event depends on how the page
     * was opened.
     */
    public final SelectGameServerActivity.ContractInput contractInput;
    public final String serverName;
    public final SelectGameServerActivity activity;

    public SelectGameServerCloseAction(SelectGameServerActivity.ContractInput contractInput, String serverName, SelectGameServerActivity activity) {
        this.contractInput = contractInput;
        this.serverName = serverName;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int unsetCode = SelectGameServerActivity.UNSET_CODE;
        EventLogger.trackEvent(
            new SignEvent(this.contractInput.getIndex(), "page_close", null, null, this.serverName, null, null));
        // The event is logged before finish, so it is recorded even though the activity is
        // closing.
        activity.finish();
        return Unit.INSTANCE;
    }
}
