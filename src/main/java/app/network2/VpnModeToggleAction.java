/*
 * Click handler that only records a share-click event with true as its argument, using the
 * first-share event when isClickToNext is set and the regular one otherwise.
 */
package app.network2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.analytics.FreeConnectPopupTracker;

public final class VpnModeToggleAction implements Function0 {
    public final boolean isClickToNext;

    public VpnModeToggleAction(boolean isClickToNext) {
        super();
        this.isClickToNext = isClickToNext;
    }

    public final Object invoke() {
        if (isClickToNext) {
            FreeConnectPopupTracker.trackFreeConnectFirstShareClick(true);
        } else {
            FreeConnectPopupTracker.trackFreeConnectShareClick(true);
        }
        return Unit.INSTANCE;
    }
}
