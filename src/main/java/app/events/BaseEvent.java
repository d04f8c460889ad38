package app.events;

import android.os.Bundle;

/**
 * Base of the logged events: an event name, a tag and its payload.
 */
public abstract class BaseEvent {
    public final String name;
    public final String tag;
    public final Bundle payload;

    /**
     * payload is stored as the same Bundle the caller passed, so later changes by the caller show
     * through.
     */
    public BaseEvent(String name, String tag, Bundle payload) {
        this.name = name;
        this.tag = tag;
        this.payload = payload;
    }
}
