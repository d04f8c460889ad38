/*
 * Signals unsupported credential retrieval, passing a fixed type string with the given message.
 */
package app.error;

public final class GetCredentialUnsupportedException extends SdkException {
    public GetCredentialUnsupportedException(String message) {
        super("androidx.credentials.TYPE_GET_CREDENTIAL_UNSUPPORTED_EXCEPTION", message);
    }
}
