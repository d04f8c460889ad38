/*
 * Sends at most one trigger notification per run. It takes the next package name from the
 * service's pendingTriggers queue, stamps lastTriggerTime, and broadcasts a TRIGGERS_AVAILABLE
 * intent limited to that package. finishNotification runs whether or not a package was queued.
 */
package app.measurement;

import android.app.BroadcastOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import java.util.Objects;

/**
 * Used to notify trigger URIs.
 */
public final class TriggerUriNotifier extends BaseTask {
    public final EventDispatchService service;

    public TriggerUriNotifier(EventDispatchService service, Scheduler scheduler) {
        super(scheduler);
        this.service = Objects.requireNonNull(service);
    }

    @Override
    public void sendTriggerNotification() {
        EventDispatchService service = this.service;
        service.getTaskRunner().assertRunning();
        String packageName = (String) service.pendingTriggers.pollFirst();
        if (packageName != null) {
            Clock clock = service.getClock();
            clock.getClass();
            // elapsedRealtime counts from boot and does not jump when the wall clock is changed.
            service.lastTriggerTime = SystemClock.elapsedRealtime();
            service.getLogger().info.log(packageName, "Sending trigger URI notification to app");
            Intent intent = new Intent();
            intent.setAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
            intent.setPackage(packageName);
            Context context = service.app.context;
            // From API level 34 on, the broadcast goes out with basic BroadcastOptions converted
            // to a bundle.
            if (Build.VERSION.SDK_INT < 34) {
                context.sendBroadcast(intent);
            } else {
                NetStatSink.send(context, intent, BroadcastOptionsCompat.make(BroadcastOptions.makeBasic()).toBundle());
            }
        }
        service.finishNotification();
    }
}
