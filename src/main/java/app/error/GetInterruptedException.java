/*
 * Signals an interrupted credential retrieval, using a fixed type string plus message.
 */
package app.error;

public final class GetInterruptedException extends SdkException {
    public GetInterruptedException(String message) {
        super("android.credentials.GetCredentialException.TYPE_INTERRUPTED", message);
    }
}
