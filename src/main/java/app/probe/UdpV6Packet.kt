/*
 * Sends payloads unframed: the protocol is fixed to IPPROTO_UDP, the family is AF_INET6, the reply
 * length is 0, and isSupported is true.
 */
package app.probe

import android.system.OsConstants
import speedtest2.TestConfig

class UdpV6Packet(testConfig: TestConfig) : UdpProbeSocket(OsConstants.IPPROTO_UDP, testConfig) {


    override fun encodePayload(payload: ByteArray): ByteArray {
        return payload
    }

    override fun getProtocol(): Int =
            OsConstants.AF_INET6
    override fun getReplyLength(): Int =
            0
    override fun isSupported(): Boolean =
            true
}
