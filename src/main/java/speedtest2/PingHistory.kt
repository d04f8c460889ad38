package speedtest2

import app.feedback.Logger
import network.NetworkType2
import app.probe.NetworkAddress
import app.probe.NetworkKind
import app.probe.ResultHolder
import app.probe.SendData
import java.net.Inet6Address
import java.util.TreeMap

/**
 * Keeps recent PING results by sequence number.
 */
class PingHistory(
    private val maxSize: Int
) {

    /**
     * Never read or written in this class.
     */
    var pingCount: Int = 0

    private var hasDualChannel = false

    /**
     * Per-network stores, created lazily by storeByNetwork; null until the first result of that
     * network and kind arrives. default/multiTunnel hold Wi-Fi, tcp the cellular network and v6 the
     * second Wi-Fi (WIFI2).
     */
    var defaultResults: TreeMap<Int, ResultHolder>? = null
    var v6Results: TreeMap<Int, ResultHolder>? = null
    var tcpResults: TreeMap<Int, ResultHolder>? = null
    var multiTunnelResults: TreeMap<Int, ResultHolder>? = null
    var v6MultiResults: TreeMap<Int, ResultHolder>? = null
    var tcpMultiResults: TreeMap<Int, ResultHolder>? = null

    /**
     * Sequences at or below minSeq count as expired: storeResult drops them and inRange filters
     * them out. Nothing in this class moves it from -1.
     */
    var minSeq = -1
    var maxSeq = -1
    /**
     * Holds one placeholder per sent ping, created by recordSend with delay -1; storeResult drops a
     * reply whose placeholder is gone.
     */
    val pendingResults: TreeMap<Int, ResultHolder> = TreeMap()

    /**
     * PENDING and FINAL read the kept (smallest) result of each sequence; WIFI, MOBILE and any other
     * kind (WIFI2) read the stores storeByNetwork fills for that network. Each call returns a fresh
     * copy, so callers can change it without touching the history.
     */
    fun resultsFor(resultType: NetworkKind, suitableForMultiTunnel: Boolean): TreeMap<Int, ResultHolder> {
        return when (resultType) {
            NetworkKind.PENDING -> inRange(pendingResults)
            NetworkKind.FINAL -> inRange(pendingResults)
            NetworkKind.WIFI -> if (suitableForMultiTunnel) {
                inRange(multiTunnelResults)
            } else {
                inRange(defaultResults)
            }
            NetworkKind.MOBILE -> if (suitableForMultiTunnel) {
                inRange(tcpMultiResults)
            } else {
                inRange(tcpResults)
            }
            else -> if (suitableForMultiTunnel) {
                inRange(v6MultiResults)
            } else {
                inRange(v6Results)
            }
        }
    }

    /**
     * Keeps keys in (minSeq, maxSeq]. With minSeq -1 and maxSeq 7, keys 0 through 7 pass. A store
     * never created yields an empty map.
     */
    private fun inRange(source: Map<Int, ResultHolder>?): TreeMap<Int, ResultHolder> {
        source ?: return TreeMap()
        val result = TreeMap<Int, ResultHolder>()
        for ((k, v) in source) {
            if (k >= minSeq + 1 && k <= maxSeq) {
                result[k] = v
            }
        }
        return result
    }

    /**
     * Stores the result, keeping the smaller delay; results of a non-default network type are also
     * stored per network.
     */
    fun storeResult(type: NetworkType2, result: ResultHolder, suitableForMultiTunnel: Boolean) {
        synchronized(this) {
            val seq = result.sendData.sequence
            if (seq > minSeq && pendingResults.containsKey(seq)) {
                // Relies on recordSend having stored a placeholder for this seq; if it has been
                // evicted, the reply is thrown away. A delay of -1 marks a reply not yet seen, so any real
                // delay replaces it.
                if (pendingResults[seq]!!.delay < 0 || pendingResults[seq]!!.delay > result.delay) {
                    // Store small one.
                    pendingResults[seq] = result
                }
                // A reply over the default network (no dual channel) is kept in pendingResults only;
                // WIFI, MOBILE and WIFI2 replies also go to their network's store.
                if (type != NetworkType2.DEFAULT) {
                    storeByNetwork(type, result, suitableForMultiTunnel)
                }
            } else {
                Logger.log("Speedometer", "It took too long to return the packet($seq), throw it away")
            }
        }
    }

    /**
     * Store PING results in network based storage.
     */
    private fun storeByNetwork(type: NetworkType2, result: ResultHolder, suitableForMultiTunnel: Boolean) {
        val pendingResults = when (type) {
            NetworkType2.WIFI -> if (suitableForMultiTunnel) {
                multiTunnelResults ?: TreeMap<Int, ResultHolder>().also {
                    multiTunnelResults = it
                }
            } else {
                defaultResults ?: TreeMap<Int, ResultHolder>().also {
                    defaultResults = it
                }
            }
            NetworkType2.WIFI2 -> if (suitableForMultiTunnel) {
                v6MultiResults ?: TreeMap<Int, ResultHolder>().also {
                    v6MultiResults = it
                }
            } else {
                v6Results ?: TreeMap<Int, ResultHolder>().also {
                    v6Results = it
                }
            }
            NetworkType2.MOBILE -> if (suitableForMultiTunnel) {
                tcpMultiResults ?: TreeMap<Int, ResultHolder>().also {
                    tcpMultiResults = it
                }
            } else {
                tcpResults ?: TreeMap<Int, ResultHolder>().also {
                    tcpResults = it
                }
            }
            else -> {
                Logger.log("Speedometer", "unrecognized network type: $type, maybe dual channel config changed")
                return
            }
        }
        val seq = result.sendData.sequence
        // Evicts the lowest sequence only when a new key would push the map past maxSize; updating
        // an existing key never evicts.
        if (!pendingResults.containsKey(seq) && pendingResults.size >= maxSize) {
            // firstKey throws on an empty map, which happens only when maxSize is 0 or less.
            pendingResults.remove(pendingResults.firstKey())
        }
        val currentHolder = pendingResults[seq]
        if (currentHolder == null || currentHolder.delay < 0 || currentHolder.delay > result.delay) {
            // Store the one has least delay.
            pendingResults[seq] = result
        }
    }

    fun recordSend(sendData: SendData, isHeavyPing: Boolean) {
        // Once any send reports a dual channel, the flag stays set for the life of this history.
        hasDualChannel = hasDualChannel || sendData.hasDualChannel
        // Assumes sequences rise: maxSeq takes the latest seq even if it is lower, which shrinks
        // the range inRange returns.
        maxSeq = sendData.sequence
        if (pendingResults.size >= maxSize) {
            pendingResults.remove(pendingResults.firstKey())
        }
        pendingResults[maxSeq] = ResultHolder(
            sendData,
            isHeavyPing,
            -1
        )
    }

    /**
     * The Boolean argument to ResultHolder is true for IPv6 addresses, the same slot recordSend
     * fills with isHeavyPing.
     */
    fun recordSendIfDual(sendData: SendData, addresses: List<NetworkAddress>) {
        if (hasDualChannel) {
            for (address in addresses) {
                storeByNetwork(
                    address.networkType,
                    ResultHolder(
                        sendData,
                        address.address is Inet6Address,
                        -1
                    ),
                    false
                )
            }
        }
    }

    /**
     * Same as recordSendIfDual, but the placeholders go to the multi-tunnel stores.
     */
    fun recordSendForced(sendData: SendData, addresses: List<NetworkAddress>) {
        if (hasDualChannel) {
            for (address in addresses) {
                this.storeByNetwork(
                    address.networkType,
                    ResultHolder(
                        sendData,
                        address.address is Inet6Address,
                        -1
                    ),
                    true
                )
            }
        }
    }
}
