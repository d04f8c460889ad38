/*
 * Signals an unknown credential retrieval failure, using a fixed type string.
 */
package app.error;

public final class UnknownGetCredentialException extends SdkException {
    public UnknownGetCredentialException(String message) {
        super("android.credentials.GetCredentialException.TYPE_UNKNOWN", message);
    }
}
