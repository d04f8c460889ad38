/*
 * Turns a parameter bundle into a screen_view event and hands it to the owning SessionState's
 * recordScreenView, together with the previous and current screen records and the timestamp.
 */
package app.measurement;

import android.os.Bundle;

import java.util.Objects;

/**
 * Logs a screen_view event built from the given parameters.
 */
public final class ScreenViewEventTask implements Runnable {
    public final Bundle params;
    public final ExposureRecord previousScreen;
    public final ExposureRecord currentScreen;
    public final long timestamp;
    public final SessionState owner;

    public ScreenViewEventTask(SessionState sessionState, Bundle params, ExposureRecord previousScreen, ExposureRecord currentScreen, long timestamp) {
        this.params = params;
        this.previousScreen = previousScreen;
        this.currentScreen = currentScreen;
        this.timestamp = timestamp;
        this.owner = Objects.requireNonNull(sessionState);
    }

    @Override
    public void run() {
        SessionState owner = this.owner;
        owner.getClass();
        Bundle params = this.params;
        // Both screen keys are removed from the caller's own bundle, so they are absent from the
        // event bundle; params must not be null.
        params.remove("screen_name");
        params.remove("screen_class");
        ConditionalPropertyUtil conditionalUtil = owner.app.conditionalUtil;
        MeasurementApp.requireInit(conditionalUtil);
        Bundle bundle = conditionalUtil.buildEventBundle("screen_view", params, null, false);
        // The fourth argument is always true for this task.
        owner.recordScreenView(previousScreen, currentScreen, timestamp, true, bundle);
    }
}
