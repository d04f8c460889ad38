package app.boost2;

import kotlin.comparisons.ComparisonsKt;

import speedtest.CurveSpeedTestResult;

import java.util.Comparator;

/**
 * mode 0 sorts by avgDelay ascending; any other mode keeps the order.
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
         return ComparisonsKt.compareValues(((CurveSpeedTestResult)first).getAvgDelay(), ((CurveSpeedTestResult)second).getAvgDelay());
      default:
         // The other mode ordered Sentry session-replay events, a type sentry 7.3.0 does not have.
         return 0;
      }
   }
}
