/*
 * Hash code backed by a byte array. The array is stored as passed and asBytes returns that same
 * array, so equality, int conversion and the inherited toString all read it.
 */
package app.config;

import java.io.Serializable;

public final class BytesHashCode extends HashCode implements Serializable {
    public final byte[] bytes;

    public BytesHashCode(byte[] bytes) {
        // Fails with NullPointerException on a null array.
        bytes.getClass();
        this.bytes = bytes;
    }

    @Override
    public final int bitLength() {
        return this.bytes.length * 8;
    }
    @Override
    public final boolean bytesEqual(HashCode that) {
        int len = that.asBytes().length;
        int i = 0;
        boolean lenmatch = this.bytes.length == len;
        if (!lenmatch) {
            return false;
        }
        while (i < this.bytes.length) {
            // Accumulates with &= instead of returning early, so every byte is compared once the
            // lengths match.
            lenmatch &= this.bytes[i] == that.asBytes()[i];
            i++;
        }
        return lenmatch;
    }

    @Override
    public final int asInt2() {
        byte[] bytes_1 = this.bytes;
        int length = bytes_1.length;
        if (length < 4) {
            throw new IllegalStateException(IoUtils.lenientFormat("HashCode#asInt() requires >= 4 bytes (it only has %s bytes).", length));
        } else {
            int n = bytes_1[0] & 255;
            int n_2 = bytes_1[1] & 255;
            int n_3 = bytes_1[2] & 255;
            length = bytes_1[3];

            // Little-endian assembly of the first four bytes. Bytes 01 02 03 04 give 0x04030201.
            return (255 & length) << 24 | (n | n_2 << 8 | n_3 << 16);
        }
    }

    @Override
    public final byte[] asBytes() {
        return bytes;
    }
}
