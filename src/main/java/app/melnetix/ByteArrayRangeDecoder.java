/*
 * Range decoder that refills its code from an in-memory byte buffer and turns a read past the
 * buffer's end into an LzssException.
 */
package app.melnetix;

import compress.LzssException;

public final class ByteArrayRangeDecoder extends RangeDecoder {
    public final byte[] buffer;
    public int position;

    public ByteArrayRangeDecoder() {
        byte[] bArr = new byte[65531];
        this.buffer = bArr;
        // Starting at the buffer's length marks the buffer as empty, so a refill throws unless
        // position is lowered first.
        this.position = bArr.length;
    }

    @Override
    public void normalize() throws LzssException {
        if ((this.range & (-16777216)) == 0) {
            try {
                byte[] bArr = this.buffer;
                int current = this.position;
                this.position = current + 1;
                this.code = (this.code << 8) | (bArr[current] & 255);
                this.range <<= 8;
            } catch (ArrayIndexOutOfBoundsException unused) {
                throw new LzssException();
            }
        }
    }
}
