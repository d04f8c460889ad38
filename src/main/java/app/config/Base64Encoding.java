/*
 * Encodes bytes with a 64-character alphabet and an optional padding character. Whole 3-byte
 * groups are encoded inline, and any shorter tail is passed to the inherited encodeChunkTo.
 */
package app.config;

import java.io.IOException;

public final class Base64Encoding extends StandardEncoding {

    public Base64Encoding(final Alphabet alphabet2, final Character padding2) {
        super(alphabet2, padding2);
        final boolean bl = alphabet2.chars.length == 64;
        if (!bl) {
            throw new IllegalArgumentException();
        }
    }

    public Base64Encoding(final String name, final String alphabetChars) {
        this(new Alphabet(name, alphabetChars.toCharArray()), '=');
    }

    @Override
    public final void encodeTo(final StringBuilder out, final byte[] bytes, final int len) throws IOException {
        SortByNameComparator.checkRange(0, len, bytes.length);
        int i = 0;
        // Each pass consumes three bytes and appends four characters. With len 5, one pass runs,
        // leaving i at 3 and two bytes for the tail.
        for (int remaining = len; remaining >= 3; remaining -= 3) {
            // Packs three unsigned bytes into 24 bits. Each 6-bit slice, from high to low, indexes
            // the alphabet.
            final int bits = (bytes[i] & 0xFF) << 16 | (bytes[i + 1] & 0xFF) << 8 | (bytes[i + 2] & 0xFF);
            out.append(alphabet.chars[bits >>> 18]);
            out.append(alphabet.chars[bits >>> 12 & 0x3F]);
            out.append(alphabet.chars[bits >>> 6 & 0x3F]);
            out.append(alphabet.chars[bits & 0x3F]);
            i += 3;
        }
        if (i < len) {
            this.encodeChunkTo(out, bytes, i, len - i);
        }
    }

    @Override
    public final BaseEncoding withPadding(final Alphabet alphabet2, final Character padding2) {
        return new Base64Encoding(alphabet2, padding2);
    }
}
