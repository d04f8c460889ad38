/*
 * An immutable wrapper holding one string, set in the constructor.
 */
package app.measurement;

public final class MessageHolder {
    public final String text;

    public MessageHolder(String text) {
        this.text = text;
    }
}
