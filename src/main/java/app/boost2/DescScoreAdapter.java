/*
 * Wraps a DescScoreComparator as a Comparator, turning its Number result into an int so lists sort
 * by score, highest first.
 */
package app.boost2;

import java.util.Comparator;

public final class DescScoreAdapter implements Comparator {
   public final DescScoreComparator function;

   public DescScoreAdapter(final DescScoreComparator function) {
      this.function = function;
   }

   @Override
   public final int compare(final Object a, final Object b) {
      return ((Number)this.function.invoke(a, b)).intValue();
   }
}
