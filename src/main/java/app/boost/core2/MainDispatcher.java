package app.boost.core2;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public final class MainDispatcher {

  /**
   * Bound to the main looper when the class loads, so it works from any calling thread.
   */
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Posts a runnable with a delay to be executed on the main thread.
   *
   * @param runnable The runnable to be executed.
   * @param delay    The delay (in milliseconds) before the runnable should be executed.
   */
  public static void postDelayed(Runnable runnable, long delay) {
    // A null runnable is ignored rather than passed to the Handler.
    if (runnable == null) {
      return;
    }

    mainHandler.postDelayed(runnable, delay);
  }

  /**
   * Executes the given runnable on the main thread.
   *
   * @param runnable The runnable to be executed.
   */
  public static void runOnMainThread(@NonNull Runnable runnable) {
    // On the main thread the task runs before this method returns; from any other thread it runs
    // later.
    boolean ownThread = Looper.myLooper() == Looper.getMainLooper();

    // if we call from main thread - executes task immediately
    if (ownThread) {
      runnable.run();
    } else {
      // otherwise post it to main thread
      MainDispatcher.postDelayed(runnable, 0);
    }
  }
}
