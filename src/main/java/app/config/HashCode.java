/*
 * Base for hash values. Subclasses supply the bit length, byte comparison, int view and raw bytes,
 * and this class builds equals, hashCode and toString from them.
 */
package app.config;

public abstract class HashCode {
    public abstract int bitLength();


    public abstract boolean bytesEqual(HashCode that);
    public abstract int asInt2();
    public byte[] asBytes() { throw null;}
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    public HashCode() {}
    @Override
    public final boolean equals(Object object) {
        if (object instanceof HashCode) {
            HashCode that = (HashCode) object;
            return bitLength() == that.bitLength() && bytesEqual(that);
        }
        return false;
    }
    @Override
    public final int hashCode() {
        // Values of 32 bits or more use asInt2. Shorter ones are assembled little-endian from all
        // bytes, and an empty array would fail at bytes[0].
        if (bitLength() >= 32) {
            return asInt2();
        }
        byte[] bytes = asBytes();
        int val = bytes[0] & 0xFF;
        for (int i = 1; i < bytes.length; i++) {
            val |= (bytes[i] & 0xFF) << (i * 8);
        }
        return val;
    }
    @Override
    public final String toString() {
        byte[] bytes = asBytes();
        StringBuilder sb = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            // Lowercase hex with the high nibble first, so byte 0xA7 gives "a7".
            sb.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
        }

        return sb.toString();
    }
}
