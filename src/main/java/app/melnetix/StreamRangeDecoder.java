/*
 * Range decoder that reads from a stream: a zero header byte, four big-endian code bytes, then one
 * byte per refill.
 */
package app.melnetix;

import compress.LzssException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamRangeDecoder extends RangeDecoder {
    public final DataInputStream input;

    public StreamRangeDecoder(InputStream in) throws IOException {
        this.input = new DataInputStream(in);
        if (this.input.readUnsignedByte() != 0) {
            throw new LzssException();
        }
        this.code = this.input.readInt();
        // -1 sets every bit, which gives the widest possible range.
        this.range = -1;
    }

    @Override
    public void normalize() throws IOException {
        // Refills once range falls below 2^24.
        if ((this.range & (-16777216)) == 0) {
            this.code = (this.code << 8) | this.input.readUnsignedByte();
            this.range <<= 8;
        }
    }
}
