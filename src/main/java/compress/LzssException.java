package compress;

import java.io.IOException;

/**
 * Thrown when compressed data is corrupt.
 */
public class LzssException extends IOException {
    /**
     * Extends IOException, so stream readers can handle it with other read errors.
     */
    public LzssException() {
        super("Compressed data is corrupt");
    }
}
