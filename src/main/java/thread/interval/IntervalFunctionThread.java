package thread.interval;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A task that accepts a {@link kotlin.jvm.functions.Function0} instance as an action and invokes it
 * when run.
 */
public final class IntervalFunctionThread extends IntervalTask {
  public final Function0<Unit> action2;

  public IntervalFunctionThread(String startFunction, Function0 endFunction) {
    super(startFunction);
    this.action2 = endFunction;
  }

  @Override
  public final long getRepeatInterval() {
    // Asking for the interval invokes the action, and the result is always -1.
    action2.invoke();
    return -1L;
  }
}
