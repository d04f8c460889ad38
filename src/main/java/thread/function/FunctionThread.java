package thread.function;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A thread that accepts a {@link Function0} instance as an action and executes it in
 * {@link Thread#run()}.
 */
public final class FunctionThread extends Thread {
  public final Function0<Unit> action;

  /** Constructs a {@link FunctionThread} with an action to execute. */
  public FunctionThread(Function0<Unit> action) {
    this.action = action;
  }

  @Override
  public final void run() {
    // Runs on this thread only after start(). Calling run() directly executes the action on the
    // caller's thread.
    action.invoke();
  }
}
