/*
 * Frames a payload behind an 8-byte header: type byte 8, a zero byte, a ones'-complement checksum,
 * the constant key, and a Short sequence. encodePayload stamps the sequence and then increments
 * it, wrapping after 32767.
 */
package app.probe

import android.system.OsConstants
import java.nio.ByteBuffer
import speedtest2.TestConfig

class PingV4Packet(protocol: Int, testConfig: TestConfig) : UdpProbeSocket(protocol, testConfig) {

    var sequence: Short = 0


    override fun encodePayload(payload: ByteArray): ByteArray {
        val sequence = sequence
        val key: Short = 3515
        var checksumPosition = 0
        val buffer = ByteBuffer.allocate(8 + payload.size).apply {
            put(8.toByte())
            put(0.toByte())
            checksumPosition = position()
            position(checksumPosition + 2)
            putShort(key)
            putShort(sequence)
            put(payload)
        }
        // folded 16-bit sum: bytes at even offsets are the high halves, odd offsets the low halves
        val bytes = buffer.array()
        // The checksum field is still zero while summing. Each step folds carries back into 16
        // bits, so 0x12345 becomes 0x2346, and complementing that result gives 0xDCB9.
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
        this.sequence++
        return buffer.array()
    }

    override fun getProtocol(): Int =
            OsConstants.AF_INET
    override fun getReplyLength(): Int =
            8
    override fun isSupported(): Boolean =
            false
}
