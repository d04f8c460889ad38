/*
 * Uncaught-exception handler bound to a WorkerQueue. It reports any exception that escapes a
 * thread to the app's error log under the message given at construction. The method is
 * synchronized, so concurrent failures are logged one at a time.
 */
package app.measurement;

import java.util.Objects;

public final class ExceptionLogger implements Thread.UncaughtExceptionHandler {
    public final WorkerQueue owner;
    public final String message;

    public ExceptionLogger(WorkerQueue worker, String message) {
        Objects.requireNonNull(worker);
        this.owner = worker;
        this.message = message;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final synchronized void uncaughtException(Thread thread, Throwable e) {
        Actions log = this.owner.app.log;
        MeasurementApp.checkInitialized(log);
        log.error.logValue(e, this.message);
    }
}
