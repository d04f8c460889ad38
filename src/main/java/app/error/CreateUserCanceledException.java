/*
 * Signals a user-canceled credential creation, using a fixed type string.
 */
package app.error;

public final class CreateUserCanceledException extends ProtocolException2 {
    public CreateUserCanceledException(String message) {
        super("android.credentials.CreateCredentialException.TYPE_USER_CANCELED", message);
    }
}
