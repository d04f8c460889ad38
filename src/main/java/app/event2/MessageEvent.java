/*
 * Immutable holder for one String, which may be null; equality is by reference.
 */
package app.event2;

public final class MessageEvent {
    public final String value;

    public MessageEvent(String value) {
        this.value = value;
    }
}
