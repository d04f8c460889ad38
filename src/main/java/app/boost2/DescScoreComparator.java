/*
 * Orders AccEchoResults by descending score: scores 80 and 50 give 50 - 80 = -30, placing the 80
 * result first.
 */
package app.boost2;

import com.sybetro.task.AccEchoResult;
import com.sybetro.task.EchoResult;

import kotlin.jvm.functions.Function2;

public final class DescScoreComparator implements Function2 {
   @Override
   public final Object invoke(Object first, Object second) {
      EchoResult firstResult = (AccEchoResult) first;
      return ((AccEchoResult) second).score() - firstResult.score();
   }
}
