/*
 * Runs one of three jobs, chosen by mode; the constructor stores obj as the owner and obj2 as the
 * payload. Mode 0 prepares the registry's dispatcher, looks up a request from the event's d value,
 * then applies or clears a property for the event. Mode 1 passes a failed Task's exception to a
 * failure listener while holding the owner's lock. Any other mode replays lifecycle callbacks in
 * order, up to the state recorded in a LifecycleState.
 */
package app.measurement;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzr;
import com.google.android.gms.tasks.Task;

import common.ArgumentChecks;

import lifecycle.LifecycleCallbacks;
import lifecycle.LifecycleState;

import tasks.TaskCompletionOwner;

public final class TaskDispatchRunnable implements Runnable {
    public final int mode;
    public final Object owner;
    public final Object payload;

    public TaskDispatchRunnable(Object obj, int i, Object obj2) {
        this.mode = i;
        this.payload = obj2;
        this.owner = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                ServiceRegistry serviceRegistry = (ServiceRegistry) this.owner;
                serviceRegistry.dispatcher.prepare();
                zzah event = (zzah) this.payload;
                Object a = event.i.a();
                EventDispatchService eventDispatchService = serviceRegistry.dispatcher;
                // Same choice as in ConditionalUploadTask: a null from event.i.a() clears the
                // property and anything else applies it. Here, though, the request is looked up
                // rather than supplied.
                if (a == null) {
                    String str = event.d;
                    // event.d must be non-null because it is the lookup key. When requestForApp
                    // finds no request, the event is skipped without any log line.
                    ArgumentChecks.checkNotNull(str);
                    zzr request = eventDispatchService.requestForApp(str);
                    if (request != null) {
                        eventDispatchService.clearProperty(event, request);
                    }
                } else {
                    String str2 = event.d;
                    ArgumentChecks.checkNotNull(str2);
                    zzr request2 = eventDispatchService.requestForApp(str2);
                    if (request2 != null) {
                        eventDispatchService.applyProperty(event, request2);
                    }
                }
                return;
            case 1:
                synchronized (((TaskCompletionOwner) this.owner).lock) {
                    TaskCompletionOwner taskCompletionOwner = (TaskCompletionOwner) this.owner;
                    Exception exception = ((Task) this.payload).e();
                    // e() must be non-null or checkNotNull fails, so this mode works only for a
                    // task that has an exception.
                    ArgumentChecks.checkNotNull(exception);
                    taskCompletionOwner.listener.onFailure(exception);
                }
                return;
            default:
                LifecycleState lifecycleState = (LifecycleState) this.owner;
                int i = lifecycleState.state;
                LifecycleCallbacks lifecycleCallbacks = (LifecycleCallbacks) this.payload;
                // Callbacks are replayed cumulatively. State 1 gives onCreate only, 2 adds
                // onStart, 3 adds onResume, and 4 or more adds onStop; a state of 0 or below calls
                // nothing. onCreate receives the "ConnectionlessLifecycleHelper" sub-bundle when
                // saved state exists, and null otherwise.
                if (i > 0) {
                    Bundle bundle = lifecycleState.savedState;
                    lifecycleCallbacks.onCreate(bundle != null ? bundle.getBundle("ConnectionlessLifecycleHelper") : null);
                }
                if (lifecycleState.state >= 2) {
                    lifecycleCallbacks.onStart();
                }
                if (lifecycleState.state >= 3) {
                    lifecycleCallbacks.onResume();
                }
                if (lifecycleState.state >= 4) {
                    lifecycleCallbacks.onStop();
                    return;
                }
                return;
        }
    }
}
