/*
 * BaseTask with two behaviours, chosen by the constructor that built it. Kind 0 is owned by a
 * ServiceConnection2 and disconnects from the measurement service after inactivity if it is still
 * connected. Kind 1 is owned by an EngagementTimer and logs engagement at the current elapsed
 * realtime, then records that time on the app's TimeTracker. Both paths check the worker thread
 * before touching shared state.
 */
package app.measurement;

import android.os.SystemClock;

import java.util.Objects;

public final class InactivityTask extends BaseTask {
    public final int kind;
    public final Object owner;

    /**
     * The kind 0 constructor is scheduled through the app; the kind 1 constructor below goes
     * through a Scheduler.
     */
    public InactivityTask(ServiceConnection2 serviceConnection2, MeasurementApp app) {
        super(app);
        this.kind = 0;
        Objects.requireNonNull(serviceConnection2);
        this.owner = serviceConnection2;
    }

    @Override // app.measurement.BaseTask
    public final void runTask() {
        switch (this.kind) {
            case 0:
                ServiceConnection2 connection = (ServiceConnection2) this.owner;
                connection.checkOnWorkerThread();
                if (connection.isConnected()) {
                    Actions log = connection.app.log;
                    MeasurementApp.checkInitialized(log);
                    log.verbose.log("Inactivity, disconnecting from the service");
                    connection.disconnect();
                    return;
                }
                return;
            default:
                EngagementTimer engagementTimer = (EngagementTimer) this.owner;
                EngagementManager manager = engagementTimer.owner;
                manager.checkOnWorkerThread();
                MeasurementApp app = manager.app;
                // getClass() here only forces a null check on the clock; the time itself comes
                // from SystemClock.elapsedRealtime().
                app.clock.getClass();
                engagementTimer.logEngagement(SystemClock.elapsedRealtime(), false, false);
                TimeTracker tracker = app.timeTracker;
                MeasurementApp.checkNotNull(tracker);
                app.clock.getClass();
                // A second elapsedRealtime reading is taken here, so the recorded time can be
                // slightly later than the one passed to logEngagement.
                tracker.recordTime(SystemClock.elapsedRealtime());
                return;
        }
    }

    public InactivityTask(EngagementTimer engagementTimer, Scheduler scheduler) {
        super(scheduler);
        this.kind = 1;
        Objects.requireNonNull(engagementTimer);
        this.owner = engagementTimer;
    }
}
