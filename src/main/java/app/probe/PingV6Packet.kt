/*
 * Uses the same framing and checksum as PingV4Packet, but with a 12-byte header: type byte 128, a
 * zero byte, the checksum, then the key and an Int sequence, four bytes each.
 */
package app.probe

import android.system.OsConstants
import java.nio.ByteBuffer
import speedtest2.TestConfig

class PingV6Packet(protocol: Int, testConfig: TestConfig) : UdpProbeSocket(protocol, testConfig) {

    var sequence = 0

    override fun encodePayload(payload: ByteArray): ByteArray {
        val sequence = sequence
        val key = 3515
        var checksumPosition = 0
        // The buffer is allocated at exact size, so the backing array returned below is the whole
        // packet; flip does not change it.
        val buffer = ByteBuffer.allocate(12 + payload.size).apply {
            put(128.toByte())
            put(0.toByte())
            checksumPosition = position()
            position(checksumPosition + 2)
            putInt(key)
            putInt(sequence)
            put(payload)
        }
        // folded 16-bit sum: bytes at even offsets are the high halves, odd offsets the low halves
        val bytes = buffer.array()
        var sum = 0
        for (index in bytes.indices step 2) {
            sum += bytes[index].toInt() shl 8
            sum = (sum shr 16) + (sum and 0xFFFF)
        }
        for (index in 1 until bytes.size step 2) {
            sum += bytes[index]
            sum = (sum shr 16) + (sum and 0xFFFF)
        }
        buffer.putShort(checksumPosition, (((sum and 0xFFFF) + (sum shr 16)) xor 0xFFFF).toShort())
        buffer.flip()
        // Because the sequence was copied above, the first packet carries sequence 0.
        this.sequence++
        return buffer.array()
    }

    override fun getProtocol(): Int =
            OsConstants.AF_INET6
    /**
     * Matches the 12-byte header that encodePayload writes.
     */
    override fun getReplyLength(): Int =
            12
    override fun isSupported(): Boolean =
            true
}
