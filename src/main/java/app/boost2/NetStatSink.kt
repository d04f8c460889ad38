/*
 * Collects round-trip delay samples from speed-test scan callbacks and folds them into per-network
 * statistics for logging. Each onScanResults batch takes two paths. Port-scan results are narrowed
 * to a fastest and slowest pair, whose delays then fill per-network lists. Core, primary and
 * tertiary results fill DismissListener accumulators: a Wi-Fi and Cellular pair when dual channel
 * is on, otherwise one keyed by the current network. handleBoostStopped merges period samples into
 * statsMap, and onBoostDestroyed logs those totals for the matching gid and resets all shared
 * state.
 */
package app.boost2

import android.os.SystemClock
import app.boost.core2.AppContext
import app.boost.core2.NetworkUtils
import app.feedback.Logger
import com.sybetro.process.model.BoostData
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import speedtest.BoostSpeedTestManager
import speedtest.CurveSpeedTestResult
import speedtest.ResultCallback
import speedtest2.SpeedTestTask

object NetStatSink : ResultCallback {

    /**
     * Read for the gid and the port-scan config. It is cleared only when onBoostDestroyed sees a
     * matching gid.
     */
    @Volatile
    var boostData: BoostData? = null

    private var minSampleCount: Int = 3
    /**
     * When null, the coroutines started here run on Dispatchers.IO instead. onBoostDestroyed shuts
     * it down and sets it to null.
     */
    private var executor: ExecutorService? = null

    /**
     * Keyed by the log prefix built in handleBoostStopped, so each combination of dup flag,
     * dual-channel flag, network, proxy and gid has its own totals.
     */
    private val statsMap = HashMap<String, RttStats>()
    /**
     * Zero means no batch has arrived since the last reset; only the first batch after that sets
     * it.
     */
    @JvmField
    var startElapsedTime: Long = 0L

    /** Task tag of the boosted channel in the curve speed test (SpeedCurveCoroutine). */
    @JvmField
    var boostChannel: Int = 0

    @JvmField
    var speedResultListener: result.SpeedResultListener? = null
    /**
     * Port-scan RTT lists for one network type; replaced whenever the detected type differs from
     * the stored one.
     */
    private var networkState: NetworkState? = null
    /**
     * The slowest and fastest surviving port-scan tasks. Later two-result batches are matched
     * against them by equality.
     */
    private var backupTask: SpeedTestTask? = null
    private var selectedTask: SpeedTestTask? = null

    /**
     * Single-channel accumulator; Wi-Fi and Cellular ones are used instead when dual channel is
     * enabled.
     */
    private var currentNetStat: DismissListener? = null
    private var wifiStat: DismissListener? = null
    private var cellularStat: DismissListener? = null

    private var lastRttMs: Long = -1L

    /**
     * Creates a new CoroutineScope on each call to run SpeedCurveCoroutine over the results.
     */
    override fun onScanStarted(results: ArrayList<CurveSpeedTestResult>) {
        val dispatcher = executor?.asCoroutineDispatcher() ?: Dispatchers.IO
        CoroutineScope(dispatcher).launch(block = SpeedCurveCoroutine(results, null) as suspend CoroutineScope.() -> Unit)
    }

    override fun onScanResults(results: ArrayList<CurveSpeedTestResult>) {
        if (startElapsedTime == 0L) {
            startElapsedTime = SystemClock.elapsedRealtime()
        }

        // Task tags: 6 = port scan, 2 = core, 4 = primary, 5 = tertiary.
        results.filter { it.task.tag == 6 }.also { portResults ->
            portResults.forEach {
                Logger.info("NETWORK", "[port_scan_stat] port scan result: $it")
            }

            // With more than two results the set is pruned. Example delays 50, 120, 0, 450, 80:
            // the 1..399 filter drops 0 and 450, and the sort gives 50, 80, 120. 50 and 120 are
            // kept, and every other result, the filtered-out ones included, is marked for
            // deactivation.
            if (portResults.size > 2) {
                val filtered = portResults.filter {
                    it.avgDelay in 1L..399L
                }

                val sorted = filtered.sortedWith(Comparator { a, b ->
                    a.avgDelay.compareTo(b.avgDelay)
                })

                Logger.debug("NETWORK", "[port_scan_stat] sorted results $sorted ")

                // At least two in-range results are needed, so that first and last can name
                // distinct tasks.
                if (sorted.size >= 2) {
                    val selected = sorted.random()
                    val first = sorted.first()
                    val last = sorted.last()

                    portResults.filterNot { it == first || it == last }.forEach { result ->
                        val task = result.task
                        Logger.debug("NETWORK", "[port_scan_stat] delete task $result $task ")
                        val currentSpeedTester = BoostSpeedTestManager.currentSpeedTester
                        if (currentSpeedTester != null) {
                            // Deactivation happens only while a current speed tester exists;
                            // otherwise the tasks stay active.
                            result.task.isActive = false
                        }
                    }

                    selectedTask = first.task
                    backupTask = last.task

                    // The two kept tasks are set to a single ping each.
                    first.task.pingTimes = 1
                    last.task.pingTimes = 1
                }
            } else if (portResults.size == 2) {
                val selected = portResults.firstOrNull { it.task == selectedTask }
                val backup = portResults.firstOrNull { it.task == backupTask }
                // Both remembered tasks must be present in the batch; otherwise nothing is
                // recorded.
                if (selected != null && backup != null) {
                    getNetworkType()?.let { currentNetworkType ->
                        val needReset = networkState?.network != currentNetworkType
                        // A network change starts fresh lists tied to the selected task's host;
                        // the earlier sample count only goes to the log.
                        if (needReset) {
                            val minRttNum = boostData?.portScanConfig?.minRttNum ?: 10
                            Logger.debug(
                                "NETWORK",
                                "[port_scan_stat] network changed: ${networkState?.network} => $currentNetworkType, rtt_num = ${networkState?.primaryRtts?.size ?: 0}, min_rtt_num = $minRttNum"
                            )

                            networkState = NetworkState(currentNetworkType, selected.task.dest.host)
                        }
                        // Takes the first final delay, or -1 when there is none, so each batch
                        // adds exactly one entry to each list and keeps the two lists aligned.
                        networkState?.primaryRtts?.add(selected.finalDelays.let {
                            if (it.isNotEmpty()) {
                                it[0]
                            } else {
                                -1L
                            }
                        })
                        networkState?.secondaryRtts?.add(
                            backup.finalDelays.let { delays ->
                                if (delays.isNotEmpty()) {
                                    delays[0]
                                } else {
                                    -1L
                                }
                            }
                        )
                    }
                }
            }
        }

        val coreResult = results.firstOrNull { it.task.tag == 2 }
        if (coreResult != null) {
            val primaryInitResult = results.firstOrNull { it.task.tag == 4 }
            val tertiaryInitResult = results.firstOrNull { it.task.tag == 5 }

            // A core result alone is not enough; at least one of the primary or tertiary results
            // must also be present.
            if (primaryInitResult != null || tertiaryInitResult != null) {
                // Needs multi-tunnel support on the task, the preference (default false), Wi-Fi
                // connected and mobile data enabled. Any exception disables dual channel.
                val isEnableDualChannel = try {
                    coreResult.task.supportMultiTunnel && RomConfigStore.prefs.getBoolean(
                        "multi_tunnel_boost_enable",
                        false
                    ) && NetworkUtils.isWifiConnected(AppContext.getContext2()) && NetworkUtils.isMobileDataEnabled(
                        AppContext.getContext2()
                    )
                } catch (e: Exception) {
                    Logger.error("NETWORK", "check dual channel exception：$e")
                    false
                }

                if (isEnableDualChannel) {
                    // Both accumulators are rebuilt together when the core or tertiary host
                    // differs from the one recorded on wifiStat, so Cellular always follows Wi-Fi.
                    val isNewInstance = coreResult.task.dest.host != wifiStat?.primaryHost || tertiaryInitResult?.task?.dest?.host != wifiStat?.tertiaryHost
                    if (isNewInstance) {
                        wifiStat = DismissListener(
                            "Wi-Fi",
                            coreResult.task.dest.host,
                            primaryInitResult?.task?.dest?.host,
                            tertiaryInitResult?.task?.dest?.host
                        )
                        cellularStat = DismissListener(
                            "Cellular",
                            coreResult.task.dest.host,
                            primaryInitResult?.task?.dest?.host,
                            tertiaryInitResult?.task?.dest?.host
                        )
                    }

                    if (primaryInitResult != null) {
                        // Each result's primaryDelays go to Wi-Fi and its secondaryDelays go to
                        // Cellular.
                        wifiStat?.secondaryRtts?.addAll(primaryInitResult.primaryDelays)
                        cellularStat?.secondaryRtts?.addAll(primaryInitResult.secondaryDelays)
                    }

                    if (tertiaryInitResult != null) {
                        wifiStat?.tertiaryRtts?.addAll(tertiaryInitResult.primaryDelays)
                        cellularStat?.tertiaryRtts?.addAll(tertiaryInitResult.secondaryDelays)
                    }

                    wifiStat?.primaryRtts?.addAll(coreResult.primaryDelays)
                    cellularStat?.primaryRtts?.addAll(coreResult.secondaryDelays)
                } else {
                    // Without a detectable network type nothing is accumulated for this batch.
                    getNetworkType()?.let { currentNetworkType ->
                        val isNewInstance = currentNetworkType != currentNetStat?.network
                            || coreResult.task.dest.host != currentNetStat?.primaryHost
                            || tertiaryInitResult?.task?.dest?.host != currentNetStat?.tertiaryHost

                        if (isNewInstance) {
                            currentNetStat = DismissListener(
                                currentNetworkType,
                                coreResult.task.dest.host,
                                primaryInitResult?.task?.dest?.host,
                                tertiaryInitResult?.task?.dest?.host
                            )
                        }

                        if (primaryInitResult != null) {
                            currentNetStat?.secondaryRtts?.addAll(primaryInitResult.finalDelays)
                        }

                        if (tertiaryInitResult != null) {
                            currentNetStat?.tertiaryRtts?.addAll(tertiaryInitResult.finalDelays)
                        }

                        currentNetStat?.primaryRtts?.addAll(coreResult.finalDelays)
                    }
                }
            }
        }

        // Reporting is launched for every batch, whichever branches above ran.
        val dispatcher = executor?.asCoroutineDispatcher() ?: Dispatchers.IO
        CoroutineScope(dispatcher).launch { reportNetStats(results) }
    }

    override fun onScanFinished(results: ArrayList<CurveSpeedTestResult>) {
    }

    /**
     * Does nothing unless gid matches the current boost's remote id.
     */
    fun onBoostDestroyed(gid: String) {
        val gameId = boostData?.gid
        if (gameId?.remoteId == gid) {
            BoostSpeedTestManager.removeListener(this)

            statsMap.forEach { (key, value) ->
                val min = value.minRtt
                val avg = value.avgRtt.toInt()
                val max = value.maxRtt
                // This is a float division, so an entry with zero samples yields NaN instead of
                // throwing.
                val loss = value.lossCount * 1.0f / value.sampleCount
                val lossCount = value.lossCount
                val sampleCount = value.sampleCount
                val rearDelay = value.rearDelay
                // Example: avgRtt 42.7 truncates to 42, and with rearDelay 15 this gives 57.
                // rearDelay is the value stored when the entry was created.
                val finalDelay = value.avgRtt.toInt() + value.rearDelay
                Logger.info(
                    "NETWORK",
                    "[front_network_stat] overall, $key" + "min/avg/max = $min/$avg/$max, loss = $loss($lossCount/$sampleCount), rear_delay = $rearDelay, final_delay = $finalDelay"
                )
            }

            val remoteId = boostData?.gid?.remoteId
            if (remoteId != null) {
                val minRttNum = boostData?.portScanConfig?.minRttNum ?: 10
                Logger.debug(
                    "NETWORK",
                    "[port_scan_stat] handleBoostStopped rtt_num = ${networkState?.primaryRtts?.size ?: 0}, min_rtt_num = $minRttNum"
                )
            }

            // Resets every accumulator and the start time so the next boost begins empty. The
            // executor is shut down here, so later launches fall back to IO.
            statsMap.clear()
            currentNetStat = null
            wifiStat = null
            cellularStat = null
            startElapsedTime = 0L
            executor?.shutdown()
            executor = null
            networkState = null
            boostData = null
        }
    }

    fun getNetworkType(): String? {
        return try {
            when {
                // Wi-Fi wins when both are up. Cellular is reported only when mobile data is both
                // enabled and connected; otherwise, or on any exception, the result is null.
                NetworkUtils.isWifiConnected(AppContext.getContext2()) -> "Wi-Fi"
                else -> {
                    val context = AppContext.getContext2()
                    if (NetworkUtils.isMobileDataEnabled(context) && NetworkUtils.isMobileConnected(context)) "Cellular" else null
                }
            }
        } catch (e: Exception) {
            Logger.error("NETWORK", "check network exception: $e")
            null
        }
    }

    fun logPeriodStats(network: String, negotiationHost: String, rear_delay: Int, final_delay: List<Long>) {
        // First merges the samples into the overall totals as single-channel and non-dup, then
        // logs this period alone.
        handleBoostStopped(false, network, negotiationHost, rear_delay, final_delay, false)
        val positiveDelays = final_delay.filter { it > 0 }
        val minDelay = if (positiveDelays.isNotEmpty()) positiveDelays.min() else -1L
        val maxDelay = if (positiveDelays.isNotEmpty()) positiveDelays.max() else -1L
        // With no samples at all the period counts as fully lost.
        val loss = if (final_delay.isNotEmpty()) final_delay.count { it < 0 } * 1.0f / final_delay.size else 1.0f
        val avgDelay = if (positiveDelays.isNotEmpty()) positiveDelays.average().toInt() else -1
        val finalDelay = if (positiveDelays.isNotEmpty()) avgDelay + rear_delay else -1
        val remoteId = boostData?.gid?.remoteId
        Logger.info(
            "NETWORK",
            "[front_network_stat] period, dual-channel = false, current_network = $network, proxy = $negotiationHost, gid = $remoteId, min/avg/max = $minDelay/$avgDelay/$maxDelay, rtts = ${final_delay.filter { it > 0 }}, loss = $loss(${final_delay.count { it < 0 }}/${final_delay.size}), rear_delay = $rear_delay, final_delay = $finalDelay"
        )
    }

    /**
     * Merges one period into the statsMap entry whose key is this prefix, creating the entry on
     * first use.
     */
    fun handleBoostStopped(isDualChannel: Boolean, network: String, negotiationHost: String, rear_delay: Int, final_delay: List<Long>, dupIngressDetected: Boolean) {
        val logMessage = if (dupIngressDetected) {
            "is_dup_ingress = true, dual-channel = $isDualChannel, current_network = $network, proxy = $negotiationHost, gid = ${boostData?.gid?.remoteId}, "
        } else {
            "dual-channel = $isDualChannel, current_network = $network, proxy = $negotiationHost, gid = ${boostData?.gid?.remoteId}, "
        }
        val min_delay_point: Long
        val max_delay_point: Long
        // Keep only positive (valid) RTT values.
        val positiveDelays = final_delay.filter { it > 0 }
        min_delay_point = if (positiveDelays.isNotEmpty()) positiveDelays.min() else -1L
        max_delay_point = if (positiveDelays.isNotEmpty()) positiveDelays.max() else -1L

        val stats = statsMap[logMessage]
        if (stats != null) {
            // A negative stored minimum means no valid sample has been seen yet, so it is
            // overwritten, even with -1 when this period has none.
            if (stats.minRtt < 0 || (min_delay_point > 0 && min_delay_point < stats.minRtt)) {
                stats.minRtt = min_delay_point
            }
            if (stats.maxRtt < 0 || (max_delay_point > 0 && max_delay_point > stats.maxRtt)) {
                stats.maxRtt = max_delay_point
            }
            if (!positiveDelays.isEmpty()) {
                // The -1.0 sentinel is treated as 0 so that the weighted mean works when
                // validCount is 0. Example: avg 50 over 2 samples plus [80] gives (100 + 80) / 3 =
                // 60.
                val prevAvg = if (stats.avgRtt > 0.0) stats.avgRtt else 0.0
                stats.avgRtt = (prevAvg * stats.validCount + positiveDelays.sum()) / (stats.validCount + positiveDelays.size)
            }
            // Zero delays raise sampleCount only, so sampleCount can exceed validCount plus
            // lossCount.
            stats.sampleCount += final_delay.size
            stats.validCount += positiveDelays.size
            stats.lossCount += (final_delay.count { it < 0 })
        } else {
            // A new entry stores the average as -1.0 when there is no positive sample, and keeps
            // this call's rear_delay for later.
            statsMap[logMessage] = RttStats(
                network,
                negotiationHost,
                min_delay_point,
                if (!positiveDelays.isEmpty()) positiveDelays.sum() * 1.0 / positiveDelays.size else -1.0,
                max_delay_point,
                final_delay.size.toLong(),
                (final_delay.count { it < 0 }).toLong(),
                positiveDelays.size.toLong(),
                rear_delay
            )
        }
    }
}
