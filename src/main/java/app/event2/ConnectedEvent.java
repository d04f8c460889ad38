/*
 * Immutable holder for one boolean; equality is by reference.
 */
package app.event2;

public final class ConnectedEvent {
    public final boolean flag;

    public ConnectedEvent(boolean flag) {
        this.flag = flag;
    }
}
