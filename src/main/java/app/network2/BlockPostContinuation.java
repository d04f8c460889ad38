/*
 * Wraps a DownloadTask in a coroutine body that, when started, runs the task synchronously on the
 * calling coroutine's thread and then finishes with Unit. create makes a fresh instance holding
 * the same task, invoke builds one and runs its body at once, and the body never suspends.
 */
package app.network2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.jalvevio.utils.BlockExecutor$post$1", f = "DBFetcher.kt", l = {}, m = "invokeSuspend")
public final class BlockPostContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
  public final DownloadTask block;

  public BlockPostContinuation(DownloadTask block, Continuation continuation) {
    // Arity 2 matches the scope and continuation pair that invoke receives.
    super(2, continuation);
    this.block = block;
  }

  @Override
  public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
    return (Continuation<Unit>) (Continuation) new BlockPostContinuation(block, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    // The first argument must be a CoroutineScope, or the cast throws ClassCastException before
    // the task runs.
    return ((BlockPostContinuation) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object $result) {
    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
    // A failed result is rethrown here, so the task never runs after a failure.
    ResultKt.throwOnFailure($result);
    this.block.run();
    return Unit.INSTANCE;
  }
}
