package thread.interval;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.internal.concurrent.Task;

/**
 * A task that accepts a {@link kotlin.jvm.functions.Function0} instance as an action and invokes it
 * when run.
 */
public final class IntervalFunctionThread extends Task {
  public final Function0<Unit> action2;

  public IntervalFunctionThread(String startFunction, Function0 endFunction) {
    super(startFunction, true);
    this.action2 = endFunction;
  }

  @Override
  public final long runOnce() {
    // Asking for the interval invokes the action, and the result is always -1.
    action2.invoke();
    return -1L;
  }
}
