/*
 * Signals that no credential was found, using a fixed type string.
 */
package app.error;

public final class GetNoCredentialException extends SdkException {
    public GetNoCredentialException(String message) {
        super("android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", message);
    }
}
