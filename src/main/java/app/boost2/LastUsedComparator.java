/*
 * Sorts UsageStats by last-used time, newest first, because the second argument's time is compared
 * against the first's.
 */
package app.boost2;

import android.app.usage.UsageStats;

import java.util.Comparator;

public final class LastUsedComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      UsageStats stats = (UsageStats) first;
      return Long.compare(((UsageStats) second).getLastTimeUsed(), stats.getLastTimeUsed());
   }
}
