package app.network2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@s8.e_2(c = "com.jalvevio.utils.BlockExecutor$post$1", f = "DBFetcher.kt", l = {}, m = "invokeSuspend")
public final class BlockPostContinuation extends s8.i_2 implements Function2 {
  // The task that this coroutine body runs once.
  public final DownloadTask block;

  public BlockPostContinuation(DownloadTask block, q8.b_2 continuation) {
    super(2, continuation);
    this.block = block;
  }

  @Override
  public final q8.b_2<Unit> create(Object value, q8.b_2<?> continuation) {
    // Each call builds a fresh instance around the same block.
    return (q8.b_2<Unit>) (q8.b_2) new BlockPostContinuation(block, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    // Starts the body right away with Unit, as there is no earlier result.
    return ((BlockPostContinuation) (Object) create((K8.I_2) obj, (q8.b_2) obj2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object $result) {
    r8.a_2 coroutineSingletons = r8.a_2.COROUTINE_SUSPENDED;
    // Rethrows if the resume value carries a failure, before the block runs.
    m8.o_2.b($result);
    // Runs in one step without suspending, so it never returns the suspended marker.
    this.block.run();
    return Unit.INSTANCE;
  }
}
