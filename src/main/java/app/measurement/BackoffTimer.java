/*
 * Computes the wall-clock time of the next retry, in milliseconds, from a base delay doubled
 * doublingCount minus one times and capped at a maximum. The constructor starts doublingCount at
 * 1, so the first nextTime is the current time plus the base delay (capped at the maximum).
 */
package app.measurement;

import checks.ArgumentChecks;

public final class BackoffTimer {
    public final EventDispatchService app;
    public int doublingCount;
    public long nextTime;

    public BackoffTimer(EventDispatchService appIn) {
        this.app = appIn;
        this.doublingCount = 1;
        this.nextTime = computeNextTime();
    }

    public final long computeNextTime() {
        EventDispatchService eventDispatchService = this.app;
        ArgumentChecks.checkNotNull(eventDispatchService);
        // Base and maximum delays are read in milliseconds from the two CopyUidListener settings
        // each time this is called.
        long baseMillis = (Long) CopyUidListener.BACKOFF_BASE.get(null);
        long maxMillis = (Long) CopyUidListener.BACKOFF_MAX.get(null);

        long result = baseMillis;
        // Doubling stops as soon as the delay reaches the maximum, which also keeps repeated
        // doubling from overflowing; e.g. base 1000, max 60000, doublingCount 4 gives 1000, 2000,
        // 4000, 8000, so the result is now plus 8000.
        for (int i = 1; i < this.doublingCount; ++i) {
            result += result;
            if (result >= maxMillis) {
                break;
            }
        }

        eventDispatchService.getClock().getClass();
        long now = System.currentTimeMillis();
        long minResult = Math.min(result, maxMillis);
        return now + minResult;
    }
}
