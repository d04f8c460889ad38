/*
 * Receives a value through b, casts it to Unit and reads MultipathTunnelingActivity.defaultIndex,
 * using neither.
 */
package app.multipath.ui;

import com.jalvevio.activity.MultipathTunnelingActivity;

import kotlin.Unit;

public final class MultipathResultHandler implements f.a_2 {

    @Override
    public final void b(Object p) {
        Unit unit = (Unit) p;
        int defaultIndex = MultipathTunnelingActivity.defaultIndex;
    }
}
