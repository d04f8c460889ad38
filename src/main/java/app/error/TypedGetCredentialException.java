/*
 * Get-credential exception passing a caller-chosen type and message to SdkException.
 */
package app.error;

public final class TypedGetCredentialException extends SdkException {
    public TypedGetCredentialException(String type, String message) {
        super(type, message);
    }
}
