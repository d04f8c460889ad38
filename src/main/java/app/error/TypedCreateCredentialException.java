/*
 * Create-credential exception passing a caller-chosen type and message to ProtocolException2.
 */
package app.error;

public final class TypedCreateCredentialException extends ProtocolException2 {
    public TypedCreateCredentialException(String type, String message) {
        super(type, message);
    }
}
