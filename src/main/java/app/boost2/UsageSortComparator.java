/*
 * Comparator with two behaviours chosen by mode. Mode 0 orders UsageStats with the most recently
 * used first. Any other mode orders RequestParams by name in natural string order. Elements must
 * match the mode's type, or the cast fails.
 */
package app.boost2;

import android.app.usage.UsageStats;

import app.http.RequestParam;

import java.util.Comparator;

public final class UsageSortComparator implements Comparator {
   public final int mode;

   public UsageSortComparator(int mode) {
      this.mode = mode;
   }

   @Override
   public final int compare(final Object first, final Object second) {
      switch(this.mode) {
      case 0:
         return Long.compare(((UsageStats)second).getLastTimeUsed(), ((UsageStats)first).getLastTimeUsed());
      default:
         RequestParam firstParam = (RequestParam)first;
         RequestParam secondParam = (RequestParam)second;
         return firstParam.getName().compareTo(secondParam.getName());
      }
   }
}
