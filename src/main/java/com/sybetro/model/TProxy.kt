/*
 * Wraps an AccEchoResult and adds rear RTT tables keyed by ISO code, plus an optional sub name,
 * which are filled from a JSON string by onIso2RTTStrReceive. The total RTT is the result's best
 * delay, called the front RTT, plus the rear RTT. Integer.MAX_VALUE marks the total as
 * unavailable. equals and hashCode use only the wrapped result, so status, supportIpTcp and the
 * RTT tables never affect identity.
 */
package com.sybetro.model

import app.boost.core2.BoostTaskFactory
import app.prefs3.MultiNetworkManager
import com.sybetro.task.Acc6EchoResult
import com.sybetro.task.AccEchoResult
import org.json.JSONException
import org.json.JSONObject

class TProxy(private val result: AccEchoResult, var status: Int = NOT_FORWARDING) {
    var supportIpTcp: Boolean = false
    /**
     * Both maps are filled only by onIso2RTTStrReceive. Later strings overwrite entries but never
     * clear the old ones.
     */
    private val iso2RTT = mutableMapOf<String, Int>()
    private val iso2Sub2RTT = mutableMapOf<String, MutableMap<String, Int>>()

    companion object {
        const val NOT_FORWARDING = 0
        const val FORWARDING = 1
        const val MAX_RECONNECT_NUM = 10
    }

    fun acc(): Acc {
        return result.acc
    }

    fun accResult(): AccEchoResult {
        return result
    }

    /**
     * True only when multi-tunnel is enabled, network 1 is usable and network 2 is not. The answer
     * then depends on IPv6 availability for network 1.
     */
    fun cellularDualProtoEnabled(): Boolean {
        return if (MultiNetworkManager.isMultiTunnelEnabled &&
            MultiNetworkManager.isNetworkUsable(1) &&
            !MultiNetworkManager.isNetworkUsable(2)) {
            ip6Available(1)
        } else false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TProxy
        return result == other.result
    }

    fun getFrontRTT(): Int {
        return result.bestDelay()
    }

    /**
     * Returns MAX_VALUE if the front RTT is MAX_VALUE, or if the rear RTT is missing or -1.
     * Example: a front of 30 and a rear of 50 gives 80.
     */
    fun getRTT(isoCode: String): Int {
        if(getFrontRTT() == Integer.MAX_VALUE) {
            return Integer.MAX_VALUE
        }
        val rearRtt = getRearRTT(isoCode)
        return if(rearRtt == null || rearRtt == -1) Integer.MAX_VALUE else rearRtt + getFrontRTT()
    }

    /**
     * A sub-level value that is missing or negative falls back to the ISO-level value.
     */
    fun getRearRTT(isoCode: String, subName: String): Int? {
        val rtt = iso2Sub2RTT.get(isoCode)?.get(subName)
        return if(rtt == null || rtt < 0) {
            iso2RTT.get(isoCode)
        } else rtt
    }

    override fun hashCode(): Int {
        return result.hashCode()
    }

    fun id(): String {
        return result.acc.id
    }

    fun ip4(): String {
        return result.ip()
    }

    fun ip6(): String {
        return if(result is Acc6EchoResult) result.ip6() else ""
    }

    fun ip6Available(networkType: Int): Boolean {
        return result.ip6Available(networkType)
    }

    fun ip6Better(networkType: Int): Boolean {
        return result.ip6Better(networkType)
    }

    /**
     * Matches either the IPv4 or the IPv6 address. The empty check means an empty address never
     * matches an empty IPv6 value.
     */
    fun isMySelf(address: String?): Boolean {
        if(address.isNullOrEmpty()) {
            return false
        }

        return result.ip() == address || result.ip6() == address
    }

    /**
     * Expects JSON like {"iso2rtt":{"US":40},"iso2sub2rtt":{"US":{"east":35}}}. Each ISO's sub map
     * is replaced as a whole. A non-int value makes getInt throw, and entries stored before that
     * point are kept. The method always returns 0.
     */
    fun onIso2RTTStrReceive(iso2rttStr: String, errorCallback: ((ex: JSONException) -> Unit)? = null): Int {
        BoostTaskFactory.logDebug("divider2, [tproxy(${result.ip()}:${result.port()})(${result.ip6()})] recv iso2rtt str: $iso2rttStr")
        try {
            val json = JSONObject(iso2rttStr)
            json.optJSONObject("iso2rtt")?.keys()?.forEach {
                val rtt = json.optJSONObject("iso2rtt").getInt(it)
                iso2RTT[it] = rtt
            }
            json.optJSONObject("iso2sub2rtt")?.keys()?.forEach { iso ->
                val sub2rtt = mutableMapOf<String, Int>()
                json.optJSONObject("iso2sub2rtt").optJSONObject(iso)?.keys()?.forEach { sub ->
                    sub2rtt[sub] = json.optJSONObject("iso2sub2rtt").optJSONObject(iso).getInt(sub)
                }
                iso2Sub2RTT[iso] = sub2rtt
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
            errorCallback?.invoke(ex)
        }
        return 0
    }

    fun port(): Int {
        return result.port()
    }

    /**
     * Like the single-argument isMySelf, but the port must match as well.
     */
    fun isMySelf(address: String?, port: Int): Boolean {
        if(address.isNullOrEmpty()) {
            return false
        }

        return result.port() == port && (result.ip() == address || result.ip6() == address)
    }

    /**
     * Same rules as getRTT(isoCode), but the rear value comes from the sub-level lookup with its
     * ISO fallback.
     */
    fun getRTT(isoCode: String, subName: String): Int {
        if(getFrontRTT() == Integer.MAX_VALUE) {
            return Integer.MAX_VALUE
        }
        val rearRtt = getRearRTT(isoCode, subName)
        return if(rearRtt == null || rearRtt == -1) Integer.MAX_VALUE else rearRtt + getFrontRTT()
    }

    fun getRearRTT(isoCode: String): Int?{
        val rtt = iso2RTT.get(isoCode)
        return rtt
    }
}
