/*
 * Two shared Executors. MAIN_THREAD_EXECUTOR hands each Runnable to Glide's Util.postOnUiThread
 * for the main thread.
 */
package app.cache;

import com.bumptech.glide.util.Util;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class Executors2 {

  public static final Executor MAIN_THREAD_EXECUTOR =
      new Executor() {
        @Override
        public final void execute(@NonNull Runnable command) {
          Util.postOnUiThread(command);
        }
      };

  /**
   * Runs the command on the calling thread, so execute returns only after the command finishes,
   * and its exceptions reach the caller.
   */
  public static final Executor DIRECT_EXECUTOR =
      new Executor() {
        @Override
        public final void execute(@NonNull Runnable command) {
          command.run();
        }
      };
      
}
