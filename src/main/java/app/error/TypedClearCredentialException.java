/*
 * Clear-credential exception passing a caller-chosen type and message to ApiException.
 */
package app.error;

public final class TypedClearCredentialException extends ApiException {
    public TypedClearCredentialException(String type, String message) {
        super(type, message);
    }
}
