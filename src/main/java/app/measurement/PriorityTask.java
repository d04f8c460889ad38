/*
 * FutureTask that orders itself against other tasks for priority scheduling. Background tasks sort
 * before non-background ones. Within the same group, tasks sort by an increasing index from the
 * shared WorkerQueue.taskIndexCounter, so earlier submissions come first. A failure is logged
 * under the task's name before FutureTask stores it.
 */
package app.measurement;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class PriorityTask extends FutureTask implements Comparable {
    public final WorkerQueue owner;
    public final String name;
    public final long index;
    public final boolean background;

    public PriorityTask(WorkerQueue worker, Runnable runnable, boolean background, String name) {
        super(runnable, null);
        Objects.requireNonNull(worker);
        this.owner = worker;
        // The shared counter gives each task a distinct, increasing index. Reaching Long.MAX_VALUE
        // is logged, but construction continues.
        this.index = WorkerQueue.taskIndexCounter.getAndIncrement();
        this.name = name;
        this.background = background;
        if (this.index == Long.MAX_VALUE) {
            Actions actions = worker.app.log;
            MeasurementApp.checkInitialized(actions);
            actions.error.log("Tasks index overflow");
        }
    }

    @Override // java.lang.Comparable
    public final int compareTo(@NonNull Object o) {
        PriorityTask other = (PriorityTask) o;
        boolean otherBackground = other.background;
        boolean thisBackground = this.background;
        if (thisBackground != otherBackground) {
            // For example, if this task is background and the other is not, the result is -1 and
            // this task sorts first.
            return !thisBackground ? 1 : -1;
        }
        long thisIndex = this.index;
        long otherIndex = other.index;
        if (thisIndex < otherIndex) {
            return -1;
        }
        // Reached only when the indexes are equal, meaning the counter repeated a value or a task
        // is compared with itself. This is logged as a warning and treated as equal.
        if (thisIndex <= otherIndex) {
            Actions log = this.owner.app.log;
            MeasurementApp.checkInitialized(log);
            log.warning.logValue(Long.valueOf(this.index), "Two tasks share the same index. index");
            return 0;
        }
        return 1;
    }

    @Override // java.util.concurrent.FutureTask
    public final void setException(Throwable e) {
        Actions log = this.owner.app.log;
        MeasurementApp.checkInitialized(log);
        log.error.logValue(e, this.name);
        super.setException(e);
    }

    /**
     * The Callable form always uses a fixed name as its error-log message.
     */
    public PriorityTask(WorkerQueue worker, Callable callable, boolean background) {
        super(callable);
        Objects.requireNonNull(worker);
        this.owner = worker;
        this.index = WorkerQueue.taskIndexCounter.getAndIncrement();
        this.name = "Task exception on worker thread";
        this.background = background;
        if (this.index == Long.MAX_VALUE) {
            Actions log = worker.app.log;
            MeasurementApp.checkInitialized(log);
            log.error.log("Tasks index overflow");
        }
    }
}
