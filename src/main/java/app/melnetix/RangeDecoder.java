/*
 * Decodes binary symbols with adaptive probabilities. decodeBit splits range by an 11-bit
 * probability and adapts that probability, decodeBitTree chains bits through a table, and each
 * subclass supplies normalize to pull in more bytes.
 */
package app.melnetix;

import java.io.IOException;
import java.util.Arrays;

public abstract class RangeDecoder {
    public int code;
    public int range;

    public static final void initProbs(short[] probs) {
        Arrays.fill(probs, (short) 1024);
    }

    public final int decodeBit(short[] probs, int index) throws IOException {
        normalize();
        int prob = probs[index];
        int bound = (this.range >>> 11) * prob;
        // Unsigned comparison of code against bound.
        if ((this.code ^ Integer.MIN_VALUE) < (Integer.MIN_VALUE ^ bound)) {
            this.range = bound;
            // Example: prob 1024 becomes 1056 after a 0 and 992 after a 1.
            probs[index] = (short) (prob + ((2048 - prob) >>> 5));
            return 0;
        }
        this.range -= bound;
        this.code -= bound;
        probs[index] = (short) (prob - (prob >>> 5));
        return 1;
    }

    public final int decodeBitTree(short[] probs) throws IOException {
        int length = 1;
        do {
            // The index starts at 1 and each bit is appended; with 8 entries, three bits reach a
            // node from 8 to 15, which is returned as 0 to 7.
            length = decodeBit(probs, length) | (length << 1);
        } while (length < probs.length);
        return length - probs.length;
    }

    public abstract void normalize() throws IOException;
}
