/*
 * Casts the delivered value to SelectLocationActivity.Result and reads
 * MultipathTunnelingActivity.defaultIndex, using neither; a non-null value of another type throws
 * ClassCastException.
 */
package app.multipath.ui;

import com.jalvevio.activity.MultipathTunnelingActivity;
import com.jalvevio.activity.SelectLocationActivity;

public final class SelectLocationResultHandler implements f.a_2 {

    @Override
    public final void b(Object p) {
        SelectLocationActivity.Result res = (SelectLocationActivity.Result) p;
        int defaultIndex = MultipathTunnelingActivity.defaultIndex;
    }
}
