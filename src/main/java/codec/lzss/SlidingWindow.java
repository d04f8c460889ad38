/*
 * Ring buffer for LZSS back-references: copyMatch copies earlier output bytes to writePos, stops
 * at limit and records in remaining how many bytes are still owed.
 */
package codec.lzss;

import compress.LzssException;

public final class SlidingWindow {

    public final int capacity;
    public final byte[] buffer;
    public int readPos = 0;
    public int writePos = 0;
    public int filled = 0;
    public int limit = 0;
    public int remaining = 0;
    public int distance = 0;

    public SlidingWindow(int capacity) {
        this.capacity = capacity;
        this.buffer = new byte[capacity];
    }

    // Copies a back-reference; the source position wraps around the ring buffer.
    public final void copyMatch(int matchPos, int matchLen) throws LzssException {
        // matchPos must point into bytes already written, as tracked by filled.
        if (matchPos < 0 || matchPos >= this.filled) {
            throw new LzssException();
        }
        int copyLen = Math.min(this.limit - this.writePos, matchLen);
        this.remaining = matchLen - copyLen;
        this.distance = matchPos;
        // A matchPos of 0 means the byte just before writePos. With capacity 8, writePos 2 and
        // matchPos 3, the start is -2, which wraps to 6.
        int srcPos = this.writePos - matchPos - 1;
        if (matchPos >= this.writePos)
            srcPos += this.capacity;
        do {
            this.buffer[this.writePos++] = this.buffer[srcPos++];
            if (srcPos == this.capacity)
                srcPos = 0;
            copyLen--;
        } while (copyLen > 0);
        if (this.filled < this.writePos)
            this.filled = this.writePos;
    }
}
