/*
 * Holds IPv4 and IPv6 echo measurements for one Acc: a primary DualEchoDelay for the network it
 * was built on, plus one entry per other network id in othersNetworkEchoResults. Construction adds
 * any of networks 2, 1 and 3 that are missing. The per-network queries turn id 0 into a network
 * from the live connection, then compare that entry's IPv6 and IPv4 scores. That choice sets which
 * family minDelay, maxDelay, avgDelay and lossRate report. writeToParcel and Acc6EchoResultCreator
 * share one field order.
 */
package com.sybetro.task

import android.os.Parcel
import android.os.Parcelable
import com.sybetro.model.Acc
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.boost4.GlobalConfigHolder
import app.boost.core2.AppContext
import app.boost.core2.NetworkUtils
import app.feedback.Logger
import network.NetworkType2
import app.prefs3.PreferenceHolder
import kotlin.math.max

class Acc6EchoResult constructor(
    @SerializedName("network2")
    @Expose
    override val network: Int,

    @SerializedName("acc2")
    @Expose
    override val acc: Acc,

    @SerializedName("use_front_delay2")
    @Expose
    override val useFrontDelay: Boolean,

    @SerializedName("use_min_delay2")
    @Expose
    override val useMinDelay: Boolean,

    @SerializedName("dual_echo_delay")
    @Expose
    val dualEchoDelay: DualEchoDelay,

    @SerializedName("others_network_ip6_result")
    @Expose
    val othersNetworkEchoResults: HashMap<Int, DualEchoDelay> = HashMap()
) : AccEchoResult(network, acc, useFrontDelay, useMinDelay, dualEchoDelay.ipDelay), Parcelable {
    /**
     * Adds each network among 2, 1 and 3 that is neither the primary nor already present, built
     * from new EchoDelay objects that keep only the primary's IPv4 and IPv6 ping. Entries passed
     * in, such as those read from a parcel, are kept; if network is none of 1, 2 or 3, all three
     * ids are added.
     */
    init {
        for (n in listOf(2, 1, 3)) {
            if (n != network && n !in othersNetworkEchoResults) {
                othersNetworkEchoResults[n] =
                    DualEchoDelay(
                        EchoDelay(dualEchoDelay.ipDelay.ping),
                        EchoDelay(dualEchoDelay.ip6Delay.ping)
                    )
            }
        }
    }

    /**
     * WIFI maps to id 2, MOBILE to 1 and WIFI2 to 3; any other type would fall to id 0, which
     * ip6Better resolves from the current connection.
     */
    override fun ip6BetterNetworks(): Map<NetworkType2, Boolean> =
        listOf(NetworkType2.WIFI, NetworkType2.MOBILE, NetworkType2.WIFI2).associateWith {
            ip6Better(
                when (it) {
                    NetworkType2.WIFI -> 2
                    NetworkType2.MOBILE -> 1
                    NetworkType2.WIFI2 -> 3
                    else -> 0
                }
            )
        }

    /**
     * Takes the lowest positive delay across both families of the primary and every other network,
     * using minDelay or avgDelay as useMinDelay says, or -1 if none is positive. Example in min
     * mode: primary 40/0 gives 40, network 1 at 0/0 gives null, network 3 at 55/30 gives 30, so
     * the result is 30.
     */
    override fun bestDelay(): Int = if (useMinDelay) {
        val delays = mutableListOf(
            listOf(dualEchoDelay.ipDelay, dualEchoDelay.ip6Delay).filter { it.minDelay > 0 }
                .minByOrNull { it.minDelay }?.minDelay
        )
        delays.addAll(
            othersNetworkEchoResults.values.map { dualEchoDelay ->
                listOf(dualEchoDelay.ipDelay, dualEchoDelay.ip6Delay).filter { it.minDelay > 0 }
                    .minByOrNull { it.minDelay }?.minDelay
            }
        )
        (delays.filterNotNull().minOfOrNull { it } ?: -1)
    } else {
        val delays = mutableListOf(
            listOf(dualEchoDelay.ipDelay, dualEchoDelay.ip6Delay).filter { it.avgDelay > 0 }
                .minByOrNull { it.avgDelay }?.avgDelay
        )
        delays.addAll(
            othersNetworkEchoResults.values.map { dualEchoDelay ->
                listOf(dualEchoDelay.ipDelay, dualEchoDelay.ip6Delay).filter { it.avgDelay > 0 }
                    .minByOrNull { it.avgDelay }?.avgDelay
            }
        )
        (delays.filterNotNull().minOfOrNull { it } ?: -1)
    }

    /**
     * The IPv6 figure is used only when ip6Better says IPv6 wins on the primary network; maxDelay,
     * avgDelay and lossRate choose the same way.
     */
    override fun minDelay(): Int = if (ip6Better(network)) {
        dualEchoDelay.ip6Delay
    } else {
        dualEchoDelay.ipDelay
    }.minDelay

    override fun maxDelay(): Int = if (ip6Better(network)) {
        dualEchoDelay.ip6Delay
    } else {
        dualEchoDelay.ipDelay
    }.maxDelay

    override fun avgDelay(): Int = if (ip6Better(network)) {
        dualEchoDelay.ip6Delay
    } else {
        dualEchoDelay.ipDelay
    }.avgDelay

    override fun lossRate(): Float = if (ip6Better(network)) {
        dualEchoDelay.ip6Delay
    } else {
        dualEchoDelay.ipDelay
    }.lossRate

    override fun ip6Better(network: Int): Boolean {
        // In non-release builds the FORCE_V6_BETTER preference lets IPv6 win whenever it has any
        // positive score; config must be set, since the !! throws on null.
        if (!GlobalConfigHolder.config!!.isRelease && PreferenceHolder.getPreferences()
                .getBoolean("FORCE_V6_BETTER", false)
        ) {
            return ip6Available(network)
        }
        return run ip6Better@{
            val n: Int
            when (network) {
                // 0 is resolved from the current connection
                0 -> n = try {
                    // Connected WiFi counts as network 2 and anything else as 1; if the check
                    // throws, it is logged and IPv6 is reported as not better.
                    if (NetworkUtils.isWifiConnected(AppContext.context)) {
                        2
                    } else {
                        1
                    }
                } catch (e: Exception) {
                    Logger.i(
                        "CORE",
                        "ip6Available($network) exception: $e"
                    )
                    return@ip6Better false
                }
                else -> n = network
            }
            // An id with no entry, for example one other than the primary, 1, 2 or 3, gives false.
            val echoResult =
                if (n == this.network) {
                    dualEchoDelay
                } else {
                    othersNetworkEchoResults[n]
                } ?: return@ip6Better false
            // IPv6 needs a positive score and must strictly beat IPv4, so a tie such as 80 against
            // 80 keeps IPv4.
            if (echoResult.ip6Delay.score <= 0) {
                return@ip6Better false
            }
            echoResult.ip6Delay.score > echoResult.ipDelay.score
        }
    }

    /**
     * Resolves the id just as ip6Better does, then counts IPv6 as available when that network's
     * IPv6 score is positive; an unknown id or a failed check gives false.
     */
    override fun ip6Available(network: Int): Boolean {
        val n: Int
        when (network) {
            // 0 is resolved from the current connection
            0 ->
                n = try {
                    if (NetworkUtils.isWifiConnected(AppContext.context)) {
                        2
                    } else {
                        1
                    }
                } catch (e: Exception) {
                    Logger.i(
                        "CORE",
                        "ip6Available($network) exception: $e"
                    )
                    return false
                }
            else -> n = network
        }
        val echoResult =
            if (n == this.network) {
                dualEchoDelay
            } else {
                othersNetworkEchoResults[n]
            } ?: return false
        return echoResult.ip6Delay.score > 0
    }

    override fun describeContents(): Int = 0

    /**
     * Writes network, acc, both flags as 1 or 0, the primary DualEchoDelay, the entry count, then
     * id/delay pairs; Acc6EchoResultCreator must read in this exact order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let { parcel ->
            parcel.writeInt(network)
            acc.writeToParcel(parcel, flags)
            parcel.writeInt(if (useFrontDelay) 1 else 0)
            parcel.writeInt(if (useMinDelay) 1 else 0)
            dualEchoDelay.writeToParcel(parcel, flags)
            parcel.writeInt(othersNetworkEchoResults.size)
            for ((network, dualEchoDelay) in othersNetworkEchoResults) {
                parcel.writeInt(network)
                dualEchoDelay.writeToParcel(parcel, flags)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as Acc6EchoResult

        if (network != other.network) return false
        if (acc != other.acc) return false
        if (useFrontDelay != other.useFrontDelay) return false
        if (useMinDelay != other.useMinDelay) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + network
        result = 31 * result + acc.hashCode()
        result = 31 * result + if (useFrontDelay) 1231 else 1237
        result = 31 * result + if (useMinDelay) 1231 else 1237
        return result
    }

    fun ip6Delay(): EchoDelay = dualEchoDelay.ip6Delay

    /**
     * Replaces both delays of the matching entry with new EchoDelay objects that keep only their
     * ping; the id is used as given, so 0 is not resolved and an unknown id changes nothing.
     */
    fun onNetworkLost(networkId: Int) {
        val echoResult =
            if (networkId == this.network) {
                dualEchoDelay
            } else {
                othersNetworkEchoResults[networkId]
            }
        if (echoResult != null) {
            echoResult.ipDelay = EchoDelay(echoResult.ipDelay.ping)
            echoResult.ip6Delay = EchoDelay(echoResult.ip6Delay.ping)
        }
    }

    override fun score(): Int = max(dualEchoDelay.ipDelay.score, dualEchoDelay.ip6Delay.score)

    companion object {
        // @JvmField exposes CREATOR as a static field, where Android's Parcelable machinery looks
        // for it.
        @JvmField
        val CREATOR: Parcelable.Creator<Acc6EchoResult> = Acc6EchoResultCreator()
    }
}
