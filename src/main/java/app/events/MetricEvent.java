/*
 * Event type for metrics, passing name, tag and payload to BaseEvent unchanged.
 */
package app.events;

import android.os.Bundle;

public final class MetricEvent extends BaseEvent {
    public MetricEvent(String name, String tag, Bundle payload) {
        super(name, tag, payload);
    }
}
