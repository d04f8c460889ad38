/*
 * Runs on behalf of a ServiceRegistry to apply or clear a property for one event and request, both
 * fixed at construction. It first calls prepare on the registry's dispatcher. It then calls
 * clearProperty when event.i.a() returns null and applyProperty otherwise. The registry is
 * null-checked in the constructor, so a missing owner fails when the task is created rather than
 * later inside run.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzr;

import java.util.Objects;

public final class ConditionalUploadTask implements Runnable {
    public final zzah event;
    public final zzr request;
    public final ServiceRegistry owner;

    public ConditionalUploadTask(ServiceRegistry serviceRegistry, zzah event, zzr request) {
        this.event = event;
        this.request = request;
        Objects.requireNonNull(serviceRegistry);
        this.owner = serviceRegistry;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ServiceRegistry serviceRegistry = this.owner;
        serviceRegistry.dispatcher.prepare();
        zzah event = this.event;
        Object a = event.i.a();
        zzr request = this.request;
        EventDispatchService eventDispatchService = serviceRegistry.dispatcher;
        if (a == null) {
            eventDispatchService.clearProperty(event, request);
        } else {
            eventDispatchService.applyProperty(event, request);
        }
    }
}
