/*
 * Converts nanoseconds since origin, an elapsedRealtimeNanos reading, to seconds; 1,500,000,000 ns
 * gives 1.5.
 */
package app.cache;

import android.os.SystemClock;

public final class TimeUtil {

	public static final int origin = 0;

	public static double elapsedSeconds(long origin) {
		return (SystemClock.elapsedRealtimeNanos() - origin) * NANOS_TO_SECONDS;
	}

	public final static double NANOS_TO_SECONDS = 1 / Math.pow(10, 9);

}
