package app.network

import android.app.usage.UsageStatsManager
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import app.adapter.Adapter
import app.analytics.ActionDispatcher
import app.boost.core2.AppContext
import app.boost.core2.CrashReporter
import app.boost.core2.BoostTaskFactory
import app.boost2.AccEchoScoreFunction
import app.boost2.FdBindChecker
import app.boost2.IntPair
import app.boost2.LambdaDispatcher
import app.boost2.RankComparator
import app.connect.ConnectError
import app.feedback.ConfigSupplier
import app.feedback.EventLogger
import app.feedback.Logger
import app.holder.MultiActionHandler
import app.login.callbacks.StartupFactory
import app.network2.ActionHandler
import app.params.typedBundleOf
import app.speedtest.VpnState2
import app.subscription.NetworkTypeProvider
import app.ui.callbacks.DualProtoChecker
import app.view.ViewProperty
import com.sybetro.model.Acc
import com.sybetro.task.AccEchoResult
import com.google.android.gms.internal.play_billing.T1_2
import com.google.android.gms.internal.play_billing.Y2_2
import com.google.android.gms.internal.play_billing.Z2_2
import java.io.IOException
import java.lang.annotation.Annotation
import java.lang.reflect.AnnotatedElement
import java.lang.reflect.Field
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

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
                // Walks the list from the end and returns the first Play Store entry it finds.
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
                    // The start only ever moves down, so the input should be sorted by falling
                    // score; a score above the current band would never stop this loop.
                    while (score <= range.first || score > range.second) {
                        rangeStart -= bucketWidth
                        range = IntPair(rangeStart - bucketWidth, rangeStart)
                    }

                    if (score > range.first && score <= range.second) {
                        // computeIfAbsent needs API 24; older releases check and insert by hand.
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
                    // Shuffling spreads load among results of similar score while keeping the
                    // order of bands.
                    Collections.shuffle(l2)
                }

                val orderedRanges = ArrayList(map.keys)
                Collections.sort(orderedRanges, RankComparator())

                for (space in orderedRanges) {
                    val group = map[space]
                    if (group != null) {
                        // The per-band score dump is built only when verbose mode and the caller
                        // both ask for it.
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
            val multiTunnelCheck = MultiActionHandler(2)
            val dualWifiCheck = ConfigSupplier(5)
            val dualProtoCheck = DualProtoChecker(2, dispatcher)
            val protect = ActionDispatcher(2)
            val bindNetwork = FdBindChecker(dispatcher)
            val networkType = NetworkTypeProvider(3)
            val networkAvailable = ActionHandler(1, dispatcher)
            val vpnRunningCheck = StartupFactory(3)
            VpnState2.isMultiTunnelEnabled = multiTunnelCheck
            VpnState2.checkNetworkSupportDualProto = dualProtoCheck
            VpnState2.isDualWifiEnabled = dualWifiCheck
            VpnState2.protect = protect
            VpnState2.bindNetwork = bindNetwork
            VpnState2.getNetworkType = networkType
            VpnState2.isNetworkAvailable = networkAvailable
            VpnState2.isVpnRunning = vpnRunningCheck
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

    /**
     * True whenever a primary adapter exists; the secondary adapter is not checked.
     */
    open fun hasDataSource(): Boolean {
        return getPrimaryAdapter() != null
    }

    abstract fun getAnnotatedElement(): AnnotatedElement?

    abstract fun getAnnotation(annClass: Class<*>): Annotation

    abstract fun getName(): String

    abstract fun getType(): Class<*>

    abstract fun getPrimaryAdapter(): Adapter?

    abstract fun getSecondaryAdapter(): Adapter?

    abstract fun getFloatValue(target: ViewProperty): Float

    abstract fun setColor(reason: Int)

    abstract fun setTypeface(typeface: Typeface, synchronous: Boolean)

    abstract fun setFloatValue(target: ViewProperty, value: Float)

    abstract fun getLabel(): String

    @Throws(IOException::class)
    abstract fun writeBytes(position: Int, length: Int, buffer: ByteArray)

    abstract fun swapItems(waiter: Y2_2, next: Y2_2)

    abstract fun bindThread(waiter: Y2_2, thread: Thread)

    abstract fun compareFirst(
        first: Z2_2,
        seg: T1_2,
        prev: T1_2
    ): Boolean

    abstract fun compareValues(
        first: Z2_2,
        a: Any,
        b: Any
    ): Boolean

    abstract fun compareSecond(
        first: Z2_2,
        first2: Y2_2,
        second: Y2_2
    ): Boolean
}
