/*
 * Measures engaged time and logs it as an _e event carrying _et. startTime marks the last
 * successful flush and lastTime the last logged event. logEngagement flushes, then cancels and
 * re-arms the batcher task created in the constructor with the ENGAGEMENT_INTERVAL delay.
 */
package app.measurement;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.Objects;

public final class EngagementTimer {
    public final MeasurementClient owner;
    public final BaseTask batcher;
    public long startTime;
    public long lastTime;

    public EngagementTimer(MeasurementClient client) {
        Objects.requireNonNull(client);
        this.owner = client;
        AppPrefs appPrefs;
        this.batcher = new ServiceConnection2(this, appPrefs = client.appPrefs);
        appPrefs.clock.getClass();
        // Both marks start on the elapsedRealtime clock, so the now passed to logEngagement must
        // come from that same clock.
        this.lastTime = this.startTime = SystemClock.elapsedRealtime();
    }

    public final boolean logEngagement(long now, boolean force, boolean skipEvent) {
        MeasurementClient client = this.owner;
        client.checkWorkerThread();
        client.checkInitialized();
        AppPrefs appPrefs = client.appPrefs;
        if(appPrefs.isEnabled()) {
            ConsentStorage consentStorage = appPrefs.consentStorage;
            AppPrefs.checkInitialized(consentStorage);
            appPrefs.clock.getClass();
            long currentTime = System.currentTimeMillis();
            consentStorage.lastEngagementTime.set(currentTime);
        }
        long elapsedMillis = now - this.startTime;
        Actions actions = appPrefs.logger;
        // Unless forced, a window under one second is dropped and startTime does not move. For
        // example, now 1500 with startTime 800 gives 700 ms and returns false.
        if(!force && elapsedMillis < 1000L) {
            AppPrefs.checkReady(actions);
            Long elapsed = elapsedMillis;
            actions.verboseLog.logWithValue(elapsed, "Screen exposed for less than 1000 ms. Event not sent. time");
            return false;
        }
        // When an event will be sent, the reported time runs from lastTime rather than startTime.
        // For example, lastTime 200 and now 1500 reports 1300.
        if(!skipEvent) {
            elapsedMillis = now - this.lastTime;
            this.lastTime = now;
        }
        AppPrefs.checkReady(actions);
        Long elapsed = elapsedMillis;
        actions.verboseLog.logWithValue(elapsed, "Recording user engagement, ms");
        Bundle engagementLogBundle = new Bundle();
        engagementLogBundle.putLong("_et", elapsedMillis);
        boolean inactive = !appPrefs.vpnStateHandler.isActive();
        EventParamsSource eventParamsSource = appPrefs.eventParamsSource;
        AppPrefs.checkRegistered(eventParamsSource);
        ConditionalPropertyUtil.mergeBundles(eventParamsSource.getParams(inactive), engagementLogBundle, true);
        if(!skipEvent) {
            ServiceHolder serviceHolder = appPrefs.serviceHolder;
            AppPrefs.checkRegistered(serviceHolder);
            serviceHolder.logEvent("auto", "_e", engagementLogBundle);
        }
        // startTime moves on every call that gets past the one-second check, so the next check
        // measures from here.
        this.startTime = now;
        BaseTask batcher = this.batcher;
        batcher.cancel();
        batcher.schedule((Long)CopyUidListener.ENGAGEMENT_INTERVAL.get(null));
        return true;
    }
}
