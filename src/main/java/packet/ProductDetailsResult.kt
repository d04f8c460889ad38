package packet

import android.os.SystemClock
import app.probe.ResultHolder
import app.probe.SendData
import speedtest2.SpeedTestTask
import java.util.TreeMap

/**
 * Numbers the probe packets of one speed test run and keeps them by sequence number, so a reply
 * can be matched to the packet it answers.
 */
class ProductDetailsResult {
    @JvmField
    val sentPackets: TreeMap<Int, SendData> = TreeMap()

    /**
     * Starts at 0 and counts up across all rounds, so sequences are unique within one instance.
     */
    private var nextSequence = 0

    /** A new packet of [task] for [round], sent now. */
    @Synchronized
    fun buildSendData(task: SpeedTestTask, round: Int, multiTunnel: Boolean, singleNetworkV6: Boolean): SendData {
        // elapsedRealtime keeps counting during sleep and ignores wall-clock changes, so
        // receivedAt must come from the same clock.
        val data = SendData(task, nextSequence++, round, multiTunnel, singleNetworkV6, SystemClock.elapsedRealtime())
        sentPackets[data.sequence] = data
        return data
    }

    /**
     * The result a reply with [sequence] received at [receivedAt] gives: the matching packet and
     * its round-trip time; null when no packet has that sequence.
     */
    @Synchronized
    fun pop(sequence: Int, receivedAt: Long, ip6: Boolean): ResultHolder? {
        // The entry stays in the map, so a repeated reply for one sequence gives another result.
        val data = sentPackets[sequence] ?: return null
        // For example, a packet sent at 1000 ms with a reply at 1045 ms gives 45 ms.
        return ResultHolder(data, ip6, receivedAt - data.sentAt)
    }
}
