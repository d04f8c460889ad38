/*
 * Subclasses JsonException; both constructors pass only the message up, and the second one's int
 * is not stored.
 */
package a9;

import kotlinx.serialization.json.internal.JsonException;

public final class i_2 extends JsonException {
    public i_2(String message) {
        super(message);
    }

    public i_2(String message, int kind) {
        super(message);
    }
}
