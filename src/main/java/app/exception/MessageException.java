/*
 * An IOException built from a message alone, with no cause attached.
 */
package app.exception;

import java.io.IOException;

public final class MessageException extends IOException {
    private static final long serialVersionUID = 1L;

    public MessageException(String message) {
        super(message);
    }
}
