/*
 * Runs either a locale-change notification to the registered callbacks or a pending action,
 * depending on which constructor built the task.
 */
package app.network2;

import java.util.HashSet;
import java.util.Locale;

import kotlin.Unit;

import tasks.PendingAction;

public final class ListenerDispatchTask implements Runnable {
    public final int kind;

    public ListenerDispatchTask(Locale obj) {
      // The Locale argument is not kept; it only selects kind 0.
      this.kind = 0;
    }

    public ListenerDispatchTask() {
      this.kind = 1;
    }

    @Override
    public final void run() {
      switch (this.kind) {
        case 0:
          // Listeners run while the LocaleManager lock is held, in HashSet order, which is
          // unspecified.
          synchronized (LocaleManager.INSTANCE) {
            HashSet<CompletionCallback> listeners = LocaleManager.listeners;
            if (listeners != null) {
              for (CompletionCallback cb : listeners) {
                cb.onComplete();
              }
            }
            Unit unit = Unit.INSTANCE;
            return;
          }
        default:
          PendingAction.run();
          return;
      }
    }
}
