/*
 * Exception that passes a name and a message to SdkException and has a constant default code of 0.
 */
package app.model3;

import app.error.SdkException;

public class NamedException extends SdkException {
    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
    }

    public NamedException(String exceptionName, String str) {
        super(exceptionName, str);
    }
}
