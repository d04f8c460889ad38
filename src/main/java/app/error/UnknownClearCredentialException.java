/*
 * Signals an unknown clear-credential failure, using a fixed type string.
 */
package app.error;

public final class UnknownClearCredentialException extends ApiException {
    public UnknownClearCredentialException(String message) {
        super("android.credentials.ClearCredentialStateException.TYPE_UNKNOWN", message);
    }
}
