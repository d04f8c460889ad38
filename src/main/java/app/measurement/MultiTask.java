/*
 * Each constructor fixes kind and how value and target are typed, and run casts them back. Kind 0
 * filters zzoh triggers against stored timestamps on API 30 and above, then processes them. Kind 1
 * pushes the given screen, or a cleared screen when none is given, to the consent manager's
 * measurement service. Kind 2 calls a holder's completion listener while holding the holder's
 * lock.
 */
package app.measurement;

import android.os.Build;
import android.os.RemoteException;
import android.util.SparseArray;

import com.google.android.gms.measurement.internal.zzoh;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.Objects;

import listeners.CompleteListenerHolder;

// kind 0 queues new triggers, 1 sends the current screen to the service, 2 notifies a completion listener.
public final class MultiTask implements Runnable {
    public final int kind;
    public final Object value;
    public final Object target;

    public MultiTask(ServiceHolder consentService, List triggers) {
        this.kind = 0;
        this.value = consentService;
        this.target = triggers;
    }

    public MultiTask(ConsentManager consentManager, ScreenInfo screenInfo) {
        this.kind = 1;
        this.value = screenInfo;
        Objects.requireNonNull(consentManager);
        this.target = consentManager;
    }

    public MultiTask(CompleteListenerHolder listenerHolder, Task task) {
        this.kind = 2;
        this.target = listenerHolder;
        this.value = task;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0: {
                ServiceHolder consentService = (ServiceHolder)this.value;
                consentService.checkWorkerThread();
                // 0x1E is API 30; on older releases the triggers are dropped without being queued.
                if(0x1E <= Build.VERSION.SDK_INT) {
                    ConsentStorage consentStorage = consentService.appPrefs.consentStorage;
                    AppPrefs.checkInitialized(consentStorage);
                    SparseArray timestamps = consentStorage.getTimestamps();
                    for(zzoh trigger: ((List<zzoh>)this.target)) {
                        int key = trigger.i;
                        // A trigger is queued when its i key has no stored timestamp, or the
                        // stored one is lower than its e value. For example, stored 100 with e 150
                        // queues it, while stored 150 does not.
                        if(!timestamps.contains(key) || ((Long)timestamps.get(key)) < trigger.e) {
                            consentService.getPendingTriggers().add(trigger);
                        }
                    }
                    // Called once after the loop, even when no trigger was queued.
                    consentService.processPendingTriggers();
                }
                return;
            }
            case 1: {
                ConsentManager consentManager = (ConsentManager)this.target;
                MeasurementService measurementService = consentManager.service;
                AppPrefs appPrefs = consentManager.appPrefs;
                // With no service, only an error is logged and the screen is not sent.
                if(measurementService == null) {
                    Actions actions = appPrefs.logger;
                    AppPrefs.checkReady(actions);
                    actions.errorLog.log("Failed to send current screen to service");
                }
                else {
                    try {
                        if(false) {
                            throw (RemoteException)null;
                        }
                        ScreenInfo screenInfo = (ScreenInfo)this.value;
                        // A null screenInfo clears the screen: null name and class, with id 0.
                        if(screenInfo == null) {
                            measurementService.setCurrentScreen(null, null, appPrefs.context.getPackageName(), 0L);
                        }
                        else {
                            long screenId = screenInfo.screenId;
                            measurementService.setCurrentScreen(screenInfo.screenName, screenInfo.screenClass, appPrefs.context.getPackageName(), screenId);
                        }
                        // Reached only when setCurrentScreen returned without a RemoteException.
                        consentManager.onScreenSent();
                    }
                    catch(RemoteException remoteException) {
                        Actions actions = appPrefs.logger;
                        AppPrefs.checkReady(actions);
                        actions.errorLog.logWithValue(remoteException, "Failed to send current screen to the service");
                    }
                }
                return;
            }
            default: {
                // The listener is read and invoked while the lock is held; a null listener means
                // nothing happens.
                synchronized(((CompleteListenerHolder)this.target).lock) {
                    OnCompleteListener onCompleteListener = ((CompleteListenerHolder)this.target).listener;
                    if(onCompleteListener != null) {
                        onCompleteListener.onComplete(((Task)this.value));
                    }
                }
                return;
            }
        }
    }
}
