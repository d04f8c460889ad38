/*
 * Signals a user-canceled credential retrieval, using a fixed type string.
 */
package app.error;

public final class GetUserCanceledException extends SdkException {
    public GetUserCanceledException(String message) {
        super("android.credentials.GetCredentialException.TYPE_USER_CANCELED", message);
    }
}
