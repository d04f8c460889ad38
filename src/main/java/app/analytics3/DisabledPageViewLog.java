/*
 * Coroutine body that writes one info log line saying page view logging is disabled, tagged from a
 * caller frame found in a captured stack trace. create copies the captured stack into a new
 * instance bound to the given completion, and invoke runs create and then invokeSuspend with Unit
 * on that copy. invokeSuspend passes the result to ResultUtils.throwOnFailure first, then logs and
 * returns Unit without suspending.
 */
package app.analytics3;

import app.analytics5.CallerFrameFinder;
import coroutines.Continuation;
import intrinsics.CoroutineSingletons;
import results.ResultUtils;
import scopes.CoroutineScope;
import suspension.DebugMetadata;
import suspension.SuspendLambda;

import android.util.Log;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

@DebugMetadata(
        c = "com.guinfra.app.fcount.fcount.FCount$special$$inlined$info$1",
        f = "FCount.kt",
        l = {},
        m = "invokeSuspend"
)
public final class DisabledPageViewLog extends SuspendLambda implements Function2 {
   // Stack trace captured at the call site, reused by every copy made in create.
   public final StackTraceElement[] stack;

   public DisabledPageViewLog(StackTraceElement[] elements, Continuation<?> completion) {
      super(2, completion);
      stack = elements;
   }

   @Override
   @NotNull
   public final Continuation<Unit> create(Object value, @NotNull Continuation<?> completion) {
      return (Continuation<Unit>)(Continuation)(new DisabledPageViewLog(stack, completion));
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((DisabledPageViewLog)this.create((CoroutineScope)scope, (Continuation<?>)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(@NotNull Object result) {
       CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
       ResultUtils.throwOnFailure(result);
       Pair frame = CallerFrameFinder.findCallerFrame(stack);
       // The frame pair supplies the tag and a prefix, so the message reads as coming from the
       // caller rather than this lambda.
       Log.i((String)frame.first, (String)frame.second + ": page view logging is disabled since the application cannot be recognized");
       return Unit.INSTANCE;
   }
}
