/*
 * Returns a new empty ArrayList for any IntPair argument, so each call gets its own list.
 */
package app.boost2;

import java.util.ArrayList;
import java.util.function.Function;

public final class EmptyListMapper implements Function {
   @Override
   public final Object apply(Object value) {
      IntPair pair = (IntPair) value;
      return new ArrayList<>();
   }
}
