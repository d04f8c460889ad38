/*
 * Clear-credential exception carrying a caller-supplied type string and message.
 */
package app.error;

public final class CustomClearCredentialException extends ApiException {
    public CustomClearCredentialException(String type, String message) {
        super(type, message);
    }
}
