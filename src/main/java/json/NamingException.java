package json;

/**
 * Unchecked, so throwing methods need not declare it.
 */
public final class NamingException extends RuntimeException
{
    /**
     * Constructor that takes message
     */
    public NamingException(String message) {
        super(message);
    }

    /**
     * Constructor that takes root cause
     */
    public NamingException(Throwable source) {
        super(source);
    }
}
