/*
 * Keeps a running integer mean of loop durations in milliseconds. handleLoopStart stamps the start
 * time, and handleLoopCostEnd must follow it to fold the elapsed time into average.
 */
package app.prefs3;

import android.os.SystemClock;

public final class SessionTimer {
    public int count;
    public long startTime;
    public long average;

    public final void handleLoopStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    public final void handleLoopCostEnd() {
        long sample = SystemClock.elapsedRealtime() - startTime;
        // Ignore samples of 15 ms or less.
        if (sample > 15) {
            // The old count multiplies average before ++count runs. For example, average 20 over
            // one sample plus a new sample of 31 gives (20+31)/2 = 25, with the fraction
            // truncated.
            average = (count * average + sample) / ++count;
        }
    }
}
