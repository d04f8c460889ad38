/*
 * Collects static helpers used by the network and node-selection code, alongside abstract members
 * that subclasses implement. getPlayStoreLastUsedTime reads usage statistics. selectAccs groups
 * scored results into score bands and returns them band by band. enableSpeedometer builds
 * network-probing and socket-binding lambdas and installs them into VpnState2. logMainlinkLogin
 * reports a login event. The companion fields are exposed as Java static fields through @JvmField,
 * and none of these helpers read them.
 */
package app.network

import android.app.usage.UsageStatsManager
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.ParcelFileDescriptor
import app.boost.core2.Reflector
import app.boost.core2.AppContext
import app.boost.core2.CrashReporter
import app.boost.core2.BoostTaskFactory
import app.boost2.AccEchoScoreFunction
import app.boost2.GameCache
import app.boost2.RomConfigStore
import app.boost2.IntPair
import app.boost2.LambdaDispatcher
import app.boost2.RankComparator
import app.connect.ConnectError
import app.feedback.EventLogger
import app.feedback.Logger
import app.ipv6.isIp6Available
import app.network2.NetworkTypeUtils
import app.params.typedBundleOf
import app.prefs3.MultiNetworkManager
import app.prefs3.VpnSocketProtector
import app.speedtest.VpnState2
import com.sybetro.model.Acc
import com.sybetro.process.ProcessController
import com.sybetro.task.AccEchoResult
import java.io.FileDescriptor
import java.io.IOException
import java.lang.annotation.Annotation
import java.lang.reflect.AnnotatedElement
import java.lang.reflect.Field
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import network.NetworkType2

abstract class DeviceNetworkHelper {

    companion object {
        @JvmField
        var annotationField: Field? = null

        @JvmField
        var speedometerEnabled: Boolean = false

        @JvmField
        var vpnRunning: Boolean = false

        @Volatile
        @JvmField
        var stateVisible: Boolean = false

        @JvmStatic
        fun getPlayStoreLastUsedTime(): Long {
            val now = System.currentTimeMillis()
            val service =
                AppContext.getContext2().getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?
            if (service != null) {
                val list = service.queryUsageStats(
                    UsageStatsManager.INTERVAL_BEST,
                    now - 86400000,
                    now
                )
                // The scan runs from the end of the list, so the entry with the highest index wins
                // when the package appears more than once.
                var i = list.size - 1
                while (true) {
                    if (i < 0) {
                        break
                    }
                    val s = list[i]
                    if (s.packageName == "com.android.vending") {
                        return s.lastTimeUsed
                    }
                    i--
                }
            }
            return now
        }

        @JvmStatic
        fun selectAccs(
            step: Int,
            list: MutableList<*>?,
            logDetails: Boolean
        ): ArrayList<Any?> {
            val result = ArrayList<Any?>()
            if (list != null && list.isNotEmpty()) {
                val bucketWidth = if (step > 0) step else 10
                // The bucket start carries over between results
                var rangeStart = (list[0] as AccEchoResult).score()
                val map = HashMap<IntPair, ArrayList<Any?>>()
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val echoResult = iterator.next() as AccEchoResult
                    val score = echoResult.score()
                    var range = IntPair(rangeStart - bucketWidth, rangeStart)
                    // rangeStart only ever moves down, so scores are expected in non-increasing
                    // order starting from the first element's score.
                    while (score <= range.first || score > range.second) {
                        rangeStart -= bucketWidth
                        range = IntPair(rangeStart - bucketWidth, rangeStart)
                    }

                    if (score > range.first && score <= range.second) {
                        // On API 24 and later, computeIfAbsent creates the band list. Older
                        // versions use an explicit get-then-put. Both leave a list in the map
                        // before the add below.
                        if (Build.VERSION.SDK_INT >= 24) {
                            map.computeIfAbsent(range) { ArrayList() }
                        } else if (map[range] == null) {
                            map[range] = ArrayList()
                        }

                        map[range]?.add(echoResult)
                    } else {
                        BoostTaskFactory.logDebug("select: failed to determine key for $score")
                    }
                }

                for (l2 in map.values) {
                    // Shuffling within a band randomizes the order of results whose scores are
                    // close, while the bands themselves keep their sorted order.
                    Collections.shuffle(l2)
                }

                val orderedRanges = ArrayList(map.keys)
                Collections.sort(orderedRanges, RankComparator())

                for (space in orderedRanges) {
                    val group = map[space]
                    if (group != null) {
                        // Per-band detail is logged only when CrashReporter is verbose and the
                        // caller asked for details.
                        if (CrashReporter.verbose && logDetails) {
                            val groupStr = group.stream().mapToInt(AccEchoScoreFunction())
                                .toArray()
                                .contentToString()
                            BoostTaskFactory.logDebug("select: add all for $space $groupStr")
                        }
                        result.addAll(group)
                    }
                }
            }
            return result
        }


        @JvmStatic
        fun enableSpeedometer() {
            Logger.log("NETWORK", "enable speedometer for select node")
            val dispatcher = LambdaDispatcher(0)
            // Reads the multi_tunnel_boost_enable preference on every call and defaults to false.
            val multiTunnelCheck: (Any?) -> Boolean = { RomConfigStore.prefs.getBoolean("multi_tunnel_boost_enable", false) }
            val dualWifiCheck: () -> Boolean = { false }
            val dualProtoCheck: (NetworkType2) -> Boolean = { net ->
                // The dispatcher maps the network type to an int code; zero or negative codes
                // short-circuit to false.
                val code = (dispatcher.invoke(net) as Number).toInt()
                var result = false
                if (code > 0) {
                    // When the process controller is enabled, the answer comes from
                    // isIp6Available. Otherwise the boost process is asked whether the code is
                    // valid, and a missing process or an exception gives false.
                    val provider = ProcessController.Instance.get()
                    if (provider.isEnabled()) {
                        result = isIp6Available(code)
                    } else {
                        try {
                            val mgr = provider.getBoostProcess()
                            if (mgr != null && mgr.isValidCode(code)) {
                                result = true
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
                result
            }
            val protect: (FileDescriptor) -> Boolean = { descriptor ->
                var result = false
                try {
                    // The int descriptor is obtained through Reflector and handed to
                    // VpnSocketProtector. Any exception, including a null fd, gives false.
                    val fd = Reflector.of(descriptor).readDescriptor().target as Int?
                    result = VpnSocketProtector.protectFd(fd!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                result
            }
            // The result stays false, rather than null, when the code is not positive, the boost
            // process is missing, or an exception occurs.
            val bindNetwork: (NetworkType2, FileDescriptor) -> Boolean? = { net, fd ->
                val code = (dispatcher.invoke(net) as Number).toInt()
                var bound: Boolean? = false
                if (code > 0) {
                    try {
                        // attachFd gives 1 when bound, 0 when binding failed and -1 when the
                        // network is not usable (null: not available at all).
                        val mgr = ProcessController.Instance.get().getBoostProcess()
                        if (mgr != null) {
                            // dup hands the boost process its own copy of the descriptor, so the
                            // caller keeps ownership of the original.
                            bound = when (mgr.attachFd(code, ParcelFileDescriptor.dup(fd))) {
                                1 -> true
                                0 -> false
                                else -> null
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                bound
            }
            val networkType: () -> String = { NetworkTypeUtils.getCurrentNetworkType() }
            // Mirrors the dual-protocol probe, but checks MultiNetworkManager.isNetworkUsable when
            // enabled and the boost process's isSupportedType otherwise.
            val networkAvailable: (NetworkType2) -> Boolean = { net ->
                val readinessCode = (dispatcher.invoke(net) as Number).toInt()
                var result = false
                if (readinessCode > 0) {
                    val provider = ProcessController.Instance.get()
                    if (provider.isEnabled()) {
                        result = MultiNetworkManager.isNetworkUsable(readinessCode)
                    } else {
                        try {
                            val mgr = provider.getBoostProcess()
                            if (mgr != null && mgr.isSupportedType(readinessCode)) {
                                result = true
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
                result
            }
            // Reports true exactly while GameCache holds a selected game.
            val vpnRunningCheck: () -> Boolean = { GameCache.selectedGame != null }
            VpnState2.sessionManager = multiTunnelCheck
            VpnState2.trafficMonitor = dualProtoCheck
            VpnState2.logger = dualWifiCheck
            VpnState2.serviceCore = protect
            VpnState2.tunnelState = bindNetwork
            VpnState2.getNetworkType = networkType
            VpnState2.pipeline = networkAvailable
            VpnState2.dataStore = vpnRunningCheck
        }

        @JvmStatic
        fun logMainlinkLogin(
            success: Boolean,
            acc: Acc,
            reason: ConnectError
        ) {
            EventLogger.logEvent(
                typedBundleOf(
                    "MAINLINK_TLS_LOGIN",
                    "sproxy_ip" to acc.ip,
                    "sproxy_port" to acc.port,
                    "success" to success,
                    "reason" to reason.ordinal
                )
            )
        }
    }

    abstract fun getAnnotatedElement(): AnnotatedElement?

    abstract fun getAnnotation(annClass: Class<*>): Annotation

    abstract fun getName(): String

    abstract fun getType(): Class<*>

    abstract fun setColor(reason: Int)

    abstract fun setTypeface(typeface: Typeface, synchronous: Boolean)

    abstract fun getLabel(): String

    @Throws(IOException::class)
    abstract fun writeBytes(position: Int, length: Int, buffer: ByteArray)
}
