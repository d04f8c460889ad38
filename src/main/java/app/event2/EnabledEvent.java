/*
 * Immutable holder for one boolean; equality is by reference.
 */
package app.event2;

public final class EnabledEvent {
    public final boolean flag;

    public EnabledEvent(boolean flag) {
        this.flag = flag;
    }
}
