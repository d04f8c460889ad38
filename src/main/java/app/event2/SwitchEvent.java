package app.event2;

/**
 * Event holding a single boolean flag.
 */
public final class SwitchEvent {
    public final boolean flag;

    public SwitchEvent(boolean flag) {
        this.flag = flag;
    }
}
