/*
 * Encodes bytes as two characters each from a 16-character alphabet. The constructor fills a
 * 512-slot table once, so encoding needs only two lookups per byte and no padding; withPadding
 * ignores its padding argument.
 */
package app.config;

import java.io.IOException;

public final class Base16Encoding extends StandardEncoding {
    public final char[] encodingTable;
    public Base16Encoding(Alphabet alphabet) {
        super(alphabet, null);
        this.encodingTable = new char[512];
        char[] chars = alphabet.chars;
        boolean flag = chars.length == 16;
        if (!flag) {
            throw new IllegalArgumentException();
        } else {
            for(int i = 0; i < 256; ++i) {
                // High-nibble character goes in slot i and low-nibble character in slot i|256. For
                // example, byte 0xA7 (167) maps slot 167 to chars[10] and slot 423 to chars[7].
                this.encodingTable[i] = chars[i >>> 4];
                this.encodingTable[i | 256] = chars[i & 15];
            }

        }
    }

    @Override
    public final void encodeTo(StringBuilder out, byte[] bytes, int len) throws IOException {
        SortByNameComparator.checkRange(0, len, bytes.length);

        for(int i = 0; i < len; ++i) {
            int b = bytes[i] & 255;
            out.append(this.encodingTable[b]);
            out.append(this.encodingTable[b | 256]);
        }
    }

    @Override
    public final BaseEncoding withPadding(Alphabet alphabet2, Character padding2) {
        return new Base16Encoding(alphabet2);
    }
}
