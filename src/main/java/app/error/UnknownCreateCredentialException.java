/*
 * Signals an unknown credential creation failure, using a fixed type string and message.
 */
package app.error;

public final class UnknownCreateCredentialException extends ProtocolException2 {
    public UnknownCreateCredentialException(String message) {
        super("android.credentials.CreateCredentialException.TYPE_UNKNOWN", message);
    }
}
