/*
 * Coroutine body that writes one debug log line for a logEvent call made while event logging is
 * disabled, tagged from a caller frame found in a captured stack trace. The constructor stores the
 * stack, event name and params. create copies them into a fresh instance bound to a new
 * completion, and invoke runs create and then invokeSuspend with Unit on that copy. invokeSuspend
 * hands the incoming result to ResultUtils.throwOnFailure before logging, and returns Unit without
 * suspending.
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

import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

@DebugMetadata(
        c = "com.guinfra.app.fcount.fcount.FCount$logEventImpl$$inlined$debug$1",
        f = "FCount.kt",
        l = {},
        m = "invokeSuspend"
)
public final class DisabledLogEventContinuation extends SuspendLambda implements Function2 {
   // Event parameters, rendered into the log line through the map's own toString.
   public final Map params;
   // Stack trace captured at the call site, searched for the frame that names the log tag and
   // message prefix.
   public final StackTraceElement[] stack;
   public final String eventName;

   public DisabledLogEventContinuation(StackTraceElement[] elements, Continuation<?> completion, String name, Map eventParams) {
       super(2, completion);
      stack = elements;
      eventName = name;
      params = eventParams;
   }

   @Override
   @NotNull
   public final Continuation<Unit> create(Object value, @NotNull Continuation<?> completion) {
      String eventName = this.eventName;
      Map params = this.params;
      // The new instance shares the same stack, name and params, so every run of this lambda logs
      // identical text.
      return (Continuation<Unit>)(Continuation)(new DisabledLogEventContinuation(stack, completion, eventName, params));
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((DisabledLogEventContinuation)this.create((CoroutineScope)scope, (Continuation<?>)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(@NotNull Object result) {
       CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
       ResultUtils.throwOnFailure(result);
       // The pair's first element becomes the Log tag and its second the prefix before the colon.
       Pair frame = CallerFrameFinder.findCallerFrame(stack);
       Log.d((String)frame.first, (String)frame.second + ": " + String.valueOf("logEvent[Disabled](name = " + eventName + ", params = " + params + ")"));
      return Unit.INSTANCE;
   }
}
