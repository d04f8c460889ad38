package app.boost2;

import app.ordering.Comparisons;

import speedtest.CurveSpeedTestResult;

import java.util.Comparator;

/**
 * mode 0 sorts by averageDelay ascending; any other mode compares field e.
 */
public final class IndexComparator implements Comparator {
   public final int mode;

   public IndexComparator(int mode) {
      this.mode = mode;
   }

   @Override
   public final int compare(final Object first, final Object second) {
      switch(this.mode) {
      case 0:
         // Both arguments must be CurveSpeedTestResult or the cast throws.
         return Comparisons.compareValues(((CurveSpeedTestResult)first).averageDelay, ((CurveSpeedTestResult)second).averageDelay);
      default:
         return Comparisons.compareValues(((io.sentry.rrweb.b_2)first).e, ((io.sentry.rrweb.b_2)second).e);
      }
   }
}
