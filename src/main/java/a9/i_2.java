package a9;

public final class i_2 extends l_2 {
    public i_2(String message) {
        super(message, 0);
    }

    /**
     * kind is ignored here.
     */
    public i_2(String message, int kind) {
        super(message);
    }
}
