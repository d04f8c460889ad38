/*
 * Maps an AccEchoResult to its score, so results can be ranked by score as an int key.
 */
package app.boost2;

import com.sybetro.task.AccEchoResult;

import java.util.function.ToIntFunction;

public final class AccEchoScoreFunction implements ToIntFunction {
   @Override
   public final int applyAsInt(Object value) {
      return ((AccEchoResult) value).score();
   }
}
