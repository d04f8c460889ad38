/*
 * Runs one of two jobs, chosen by kind. Kind 0 takes a DelayedEventTask and moves the measurement
 * client into the background: it persists the flag, flushes engagement when the handler is not
 * active, and may send app info to the consent manager's service. It may also schedule a batch
 * upload. Any other kind treats value as a CountdownProgressView. It either fires the view's
 * listener once the end time has passed, or redraws the view and reposts itself every 16 ms.
 */
package app.measurement;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.measurement.internal.zzr;
import com.jalvevio.widget.CountdownProgressView;

import app.network2.ActionFunction;

// kind 0 handles the app going to the background; any other value drives a CountdownProgressView.
public final class BackgroundOrCountdownTask implements Runnable {
    public final int kind;
    public final Object value;

    public BackgroundOrCountdownTask(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0: {
                // The cast is fixed by kind, so pairing kind 0 with anything other than a
                // DelayedEventTask throws ClassCastException here.
                DelayedEventTask delayedEventTask = (DelayedEventTask)this.value;
                MeasurementClient client = (MeasurementClient)delayedEventTask.owner.owner;
                client.checkWorkerThread();
                AppPrefs appPrefs = client.appPrefs;
                Actions actions = appPrefs.logger;
                AppPrefs.checkReady(actions);
                actions.infoLog.log("Application going to the background");
                ConsentStorage consentStorage = appPrefs.consentStorage;
                AppPrefs.checkInitialized(consentStorage);
                consentStorage.backgroundFlag.set(true);
                client.checkWorkerThread();
                client.inBackground = true;
                VpnStateHandler vpnStateHandler = appPrefs.vpnStateHandler;
                // Engagement is logged only while the handler is not active. endMillis is passed
                // as now, and with force and skipEvent false a window under 1000 ms is dropped
                // while a longer one logs an _e event.
                if(!vpnStateHandler.isActive()) {
                    long endMillis = delayedEventTask.endMillis;
                    EngagementTimer engagementTimer = client.engagementTimer;
                    engagementTimer.logEngagement(endMillis, false, false);
                    // On success logEngagement re-arms the batcher, so cancelling right after it
                    // leaves the batcher stopped once the app is backgrounded.
                    engagementTimer.batcher.cancel();
                }
                Actions backgroundActions = appPrefs.logger;
                AppPrefs.checkReady(backgroundActions);
                // The field named kind on DelayedEventTask is the value logged as the background
                // timestamp; endMillis above is used separately as the engagement end.
                Long timestamp = delayedEventTask.kind;
                backgroundActions.debugLog.logWithValue(timestamp, "Application backgrounded at: timestamp_millis");
                ServiceHolder serviceHolder = appPrefs.serviceHolder;
                AppPrefs.checkRegistered(serviceHolder);
                serviceHolder.checkWorkerThread();
                serviceHolder.checkInitialized();
                AppPrefs holderPrefs = serviceHolder.appPrefs;
                ConsentManager consentManager = holderPrefs.getConsentManager();
                consentManager.checkWorkerThread();
                consentManager.checkInitialized();
                // Remote services older than version 242600 are not sent the app info.
                sendAppInfo: {
                    if(consentManager.isRemote()) {
                        ConditionalPropertyUtil conditionalPropertyUtil = consentManager.appPrefs.conditionalPropertyUtil;
                        AppPrefs.checkInitialized(conditionalPropertyUtil);
                        if(conditionalPropertyUtil.getServiceVersion() < 242600) {
                            break sendAppInfo;
                        }
                    }
                    // A local manager always reaches this block. A remote one reaches it only when
                    // its service version passed the check above.
                    ConsentManager sendingManager = holderPrefs.getConsentManager();
                    sendingManager.checkWorkerThread();
                    sendingManager.checkInitialized();
                    zzr info = sendingManager.getAppInfo(true);
                    sendingManager.runOnService(new BackgroundTask(sendingManager, info));
                }
                // The upload is scheduled only when BATCH_UPLOAD_ENABLED is on. Latency is a fixed
                // 1000 ms for a package marked for immediate upload, otherwise the
                // BATCH_UPLOAD_LATENCY value read for this package.
                if(vpnStateHandler.isFlagEnabled(null, CopyUidListener.BATCH_UPLOAD_ENABLED)) {
                    ConditionalPropertyUtil conditionalPropertyUtil = appPrefs.conditionalPropertyUtil;
                    AppPrefs.checkInitialized(conditionalPropertyUtil);
                    Context context = appPrefs.context;
                    long latencyMillis;
                    if(conditionalPropertyUtil.isImmediateUpload(context.getPackageName(), vpnStateHandler.serviceKey)) {
                        latencyMillis = 1000L;
                    }
                    else {
                        latencyMillis = vpnStateHandler.getLong(context.getPackageName(), CopyUidListener.BATCH_UPLOAD_LATENCY);
                    }
                    AppPrefs.checkReady(backgroundActions);
                    Long latency = latencyMillis;
                    backgroundActions.verboseLog.logWithValue(latency, "[sgtm] Scheduling batch upload with minimum latency in millis");
                    AppPrefs.checkPresent(appPrefs.uploadScheduler);
                    appPrefs.uploadScheduler.scheduleUpload(latencyMillis);
                }
                return;
            }
            default: {
                CountdownProgressView countdownProgressView = (CountdownProgressView)this.value;
                // Once elapsedRealtime passes endTimeMillis nothing is reposted, so the loop ends.
                // A null listener just ends it without a callback.
                if(countdownProgressView.endTimeMillis < SystemClock.elapsedRealtime()) {
                    ActionFunction listener = countdownProgressView.listener;
                    if(listener != null) {
                        listener.invoke();
                    }
                }
                else {
                    // Redraw roughly every frame until the countdown ends.
                    countdownProgressView.invalidate();
                    // The same instance is reposted, so one task drives one loop, and every pass
                    // re-checks the end time before drawing again.
                    countdownProgressView.postDelayed(this, 16L);
                }
                return;
            }
        }
    }
}
