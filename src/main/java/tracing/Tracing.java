/*
 * Reports whether Android system tracing is on, via Trace.isEnabled.
 */
package tracing;

import android.os.Trace;

public final class Tracing {
    public static boolean isTracingEnabled() {
        return Trace.isEnabled();
    }
}
