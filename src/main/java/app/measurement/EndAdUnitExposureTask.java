/*
 * Ends one exposure of an ad unit by decrementing that unit's active count in the session's
 * unitCounts map. When the count reaches zero, the unit's start time from exposureStarts becomes a
 * duration that is recorded. When no units remain active, the session duration since
 * firstExposureTime is recorded and that field is reset. Both durations use the same
 * exposureEndTimeMs and the same session snapshot. Unknown ids and missing start times are only
 * logged.
 */
package app.measurement;

import app.collect.TrackingMap;
import app.util.ArgumentChecks;

import java.util.Objects;

/**
 * Task that ends exposure to an ad unit.
 */
public final class EndAdUnitExposureTask implements Runnable {
    public final String adUnitId;
    public final long exposureEndTimeMs;
    public final ExposureSession session;

    /**
     * Only the session is null-checked here; adUnitId is checked when the task runs.
     */
    public EndAdUnitExposureTask(ExposureSession session, String adUnitId, long endTimeMs) {
        this.adUnitId = adUnitId;
        this.exposureEndTimeMs = endTimeMs;
        this.session = Objects.requireNonNull(session);
    }

    @Override
    public void run() {
        ExposureSession session = this.session;
        session.verifyInitialized();
        String adUnitId = this.adUnitId;
        ArgumentChecks.checkNotEmpty(adUnitId);
        TrackingMap adUnitActiveCount = session.unitCounts;
        Integer currentCount = (Integer) adUnitActiveCount.get(adUnitId);
        MeasurementApp app = session.app;
        if (currentCount != null) {
            SessionState sessionState = app.sessionState;
            MeasurementApp.requireSession(sessionState);
            // The snapshot is taken once and shared by the unit record and the session record
            // below.
            ExposureRecord exposureSnapshot = sessionState.snapshot(false);
            // Example: a count of 2 becomes 1 and is stored back with nothing recorded; a count of
            // 1 becomes 0 and ends the unit.
            int newCount = currentCount - 1;
            if (newCount == 0) {
                adUnitActiveCount.remove(adUnitId);

                TrackingMap unitStartTime = session.exposureStarts;
                Long startTime = (Long) unitStartTime.get(adUnitId);
                long endTime = exposureEndTimeMs;
                Actions actions = app.actions;
                if (startTime == null) {
                    MeasurementApp.requireReady(actions);
                    actions.logger.log("First ad unit exposure time was never set");
                } else {
                    // Example: a start of 1000 and an end of 4000 give a duration of 3000.
                    long duration = endTime - startTime;
                    unitStartTime.remove(adUnitId);
                    session.recordUnitExposure(adUnitId, duration, exposureSnapshot);
                }
                /*
                 * Check if all ad units are finished.
                 * If so, record exposure duration and reset start time to 0.
                 */
                if (adUnitActiveCount.isEmpty()) {
                    long exposureStartTime = session.firstExposureTime;
                    // Zero means unset, and resetting it after recording keeps the next exposure
                    // span from reusing this start.
                    if (exposureStartTime == 0) {
                        MeasurementApp.requireReady(actions);
                        actions.logger.log("First ad exposure time was never set");
                    } else {
                        session.recordSessionExposure(endTime - exposureStartTime, exposureSnapshot);
                        session.firstExposureTime = 0;
                    }
                }
            } else {
                adUnitActiveCount.put(adUnitId, newCount);
            }
        } else {
            Actions actions = app.actions;
            MeasurementApp.requireReady(actions);
            actions.logger.log(adUnitId, "Call to endAdUnitExposure for unknown ad unit id");
        }
    }
}
