/*
 * Records, on the dispatcher's worker thread, which origin is current and, when a key is given, a
 * new ExposureRecord built from label, key and timestamp. With a null key the task only claims the
 * origin: it returns early if a different origin is already current; otherwise it sets the origin
 * and clears the record. With a key it replaces both the origin and the record whatever was there
 * before.
 */
package app.measurement;

import java.util.Objects;

public final class ErrorReportCoroutine implements Runnable {
    public final String key;
    public final String label;
    public final String origin;
    public final long timestamp;
    public final ServiceRegistry owner;

    /**
     * Argument order differs from field order: str is the key, str2 the origin and str3 the label.
     */
    public ErrorReportCoroutine(ServiceRegistry serviceRegistry, String str, String str2, String str3, long j) {
        this.key = str;
        this.origin = str2;
        this.label = str3;
        this.timestamp = j;
        Objects.requireNonNull(serviceRegistry);
        this.owner = serviceRegistry;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.origin;
        ServiceRegistry serviceRegistry = this.owner;
        String str2 = this.key;
        if (str2 == null) {
            EventDispatchService eventDispatchService = serviceRegistry.dispatcher;
            eventDispatchService.scheduler().checkOnWorkerThread();
            String str3 = eventDispatchService.currentOrigin;
            if (str3 != null && !str3.equals(str)) {
                return;
            }
            eventDispatchService.currentOrigin = str;
            eventDispatchService.currentRecord = null;
            return;
        }
        // ExposureRecord takes the label first, then the key, then the timestamp.
        ExposureRecord exposureRecord = new ExposureRecord(this.label, str2, this.timestamp);
        EventDispatchService eventDispatchService2 = serviceRegistry.dispatcher;
        eventDispatchService2.scheduler().checkOnWorkerThread();
        String str4 = eventDispatchService2.currentOrigin;
        if (str4 != null) {
            str4.equals(str);
        }
        eventDispatchService2.currentOrigin = str;
        eventDispatchService2.currentRecord = exposureRecord;
    }
}
