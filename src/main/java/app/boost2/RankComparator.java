/*
 * Orders IntPairs by second value, largest first: seconds 3 and 7 give 7 - 3 = 4.
 */
package app.boost2;

import java.util.Comparator;

public final class RankComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      IntPair pair = (IntPair) first;
      return ((IntPair) second).second - pair.second;
   }
}
