/*
 * Holds a message digest together with a byte count and a completion flag that starts false.
 */
package app.config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;

public final class HashState {
    public final int bufferSize;
    public boolean finished;
    public final MessageDigest digest;

    public HashState(MessageDigest messageDigest, int bytes) {
        ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        digest = messageDigest;
        bufferSize = bytes;
    }
}
