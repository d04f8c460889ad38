/*
 * Immutable holder for one int; equality is by reference.
 */
package app.event2;

public final class CountEvent {
    public final int value;

    public CountEvent(int value) {
        this.value = value;
    }
}
