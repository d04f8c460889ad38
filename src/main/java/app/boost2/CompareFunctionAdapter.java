/*
 * Lets a two-argument Kotlin function act as a Comparator; the function's result must be a Number,
 * whose int value becomes the comparison.
 */
package app.boost2;

import java.util.Comparator;

public final class CompareFunctionAdapter implements Comparator {
   public final kotlin.jvm.functions.Function2 function;

   public CompareFunctionAdapter(final kotlin.jvm.functions.Function2 function) {
      this.function = function;
   }

   @Override
   public final int compare(final Object a, final Object b) {
      return ((Number)this.function.invoke(a, b)).intValue();
   }
}
