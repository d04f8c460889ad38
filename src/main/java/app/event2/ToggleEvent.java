package app.event2;

/**
 * Event holding a single boolean flag.
 */
public final class ToggleEvent {
    public final boolean flag;

    public ToggleEvent(boolean flag) {
        this.flag = flag;
    }
}
