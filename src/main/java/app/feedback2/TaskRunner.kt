/*
 * Runs one of several background or UI jobs chosen by kind on a captured target, as a no-argument
 * function. The largest branch is the writer half of a UDP ping test. It stamps each send time in
 * the task's sentTimes map, starts a separate reader thread once, paces sends by a window size and
 * closes the socket at the end. Other branches reload a web view, close the app-selection page
 * with an event, time hybrid-proxy setup, call a list provider with a fallback, or build a dialog.
 * Kind 4 returns a list, the default returns a BaseDialog, and the rest return Unit.
 */
package app.feedback2

import android.os.SystemClock
import app.analytics.SignPageClickEvent
import app.analytics2.EventLogger
import app.boost.core2.DnsConfigHolder
import app.boost3.RouteManager
import app.boost4.GlobalConfigHolder
import app.common.IndexedAction
import app.feedback.Logger
import app.dialog.BaseDialog
import app.multipath.ui.DeferredAction
import app.speedtest.ping.PingTaskRunner
import zenviro.LogDispatcher
import app.subscription2.SubscriptionFragment
import com.jalvevio.activity.SelectAppActivity
import com.jalvevio.web.WebViewActivity
import java.io.IOException
import java.net.DatagramPacket
import java.net.InetAddress
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.math.min

class TaskRunner(
    val kind: Int,
    val target: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val activity = target as WebViewActivity
                run { activity.binding.webView.reload() }
            }

            1 -> {
                val activity = target as SelectAppActivity
                run {
                    EventLogger.trackEvent(SignPageClickEvent("page_close", null))
                    // The event is logged before the back press is dispatched, so it is recorded
                    // even if the press closes the activity.
                    activity.onBackPressedDispatcher.onBackPressed()
                }
            }

            2 -> {
                val task = target as PingTaskRunner
                run {
                    LogDispatcher.sink?.invoke(3, "[SpeedTestPingTask][Write] start")
                    try {
                        // Clearing sentTimes restarts numbering at 0 for this run, because each
                        // sequence is the map's size before insertion. The first packet is 0 and
                        // the next is 1, counting across all targets and rounds.
                        task.sentTimes.value.clear()
                        val timeoutMs = task.timeoutMillis.toInt()
                        // The read timeout is the same timeoutMillis used for the final wait, and
                        // both socket buffers are set to 2 MiB.
                        task.getSocket()?.apply {
                            soTimeout = timeoutMs
                            sendBufferSize = 2 * 1024 * 1024
                            receiveBufferSize = 2 * 1024 * 1024
                        }
                        // The window never exceeds the number of targets. With 3 targets and a
                        // window of 5 it becomes 3, so the writer sleeps pollDelayMillis after
                        // every 3 sends, which is once per round.
                        task.windowSize = min(task.windowSize, task.samplesByTarget.size)
                        val maxCount = task.sampleCount
                        var inBatch = 0
                        var round = 0
                        // Each round sends one packet to every target until sampleCount rounds are
                        // done or running turns false. Once the task stops, the inner loop skips
                        // the remaining targets and the outer loop ends.
                        while (round < maxCount && task.running) {
                            for (entry in task.samplesByTarget.keys) {
                                if (!task.running) continue
                                val sequence = task.sentTimes.value.size
                                task.sentTimes.value[sequence] = SystemClock.elapsedRealtime()
                                // the payload is the sequence number as 4 big-endian bytes
                                val payload = byteArrayOf(
                                    (sequence shr 24).toByte(),
                                    (sequence shr 16).toByte(),
                                    (sequence shr 8).toByte(),
                                    sequence.toByte()
                                )
                                val packet = DatagramPacket(payload, payload.size).apply {
                                    address = InetAddress.getByName(entry.first)
                                    port = entry.second.toInt()
                                }
                                // The reader thread starts at most once, just before the first
                                // send that finds a socket and a running task, so it is listening
                                // before replies can arrive; 7 is passed to startThread as given.
                                if (!task.readStarted) {
                                    if ((task.getSocket() != null) && task.running) {
                                        task.readStarted = true
                                        DnsConfigHolder.startThread(
                                            "SpeedTestPing-Read",
                                            { DeferredAction(3, task).invoke() },
                                            7
                                        )
                                    }
                                }
                                // A failed send is only logged. Its sequence and timestamp stay in
                                // sentTimes, and the loop moves on to the next target.
                                try {
                                    task.getSocket()?.send(packet)
                                    LogDispatcher.sink?.invoke(
                                        3,
                                        "[SpeedTestPingTask][Write] send to ${entry.first}:${entry.second.toInt()}"
                                    )
                                } catch (e: IOException) {
                                    LogDispatcher.sink?.invoke(
                                        6,
                                        "[SpeedTestPingTask][Write] send to ${entry.first}:${entry.second.toInt()} fail: ${e.message}"
                                    )
                                }
                                // inBatch is not reset between rounds, so the pause counts sends
                                // across round boundaries.
                                inBatch++
                                if (inBatch >= task.windowSize) {
                                    try {
                                        val gap = task.pollDelayMillis
                                        Thread.sleep(gap)
                                    } catch (e: InterruptedException) {
                                        LogDispatcher.sink?.invoke(
                                            6,
                                            "[SpeedTestPingTask][Write] sleep for gap catch interrupted exception: ${e.message}"
                                        )
                                    }
                                    inBatch = 0
                                }
                            }
                            round++
                        }
                        try {
                            val delay = task.timeoutMillis
                            // After the last send the writer waits one full timeout, so late
                            // replies can still reach the reader before the socket is closed.
                            Thread.sleep(delay)
                        } catch (e: InterruptedException) {
                            LogDispatcher.sink?.invoke(
                                6,
                                "[SpeedTestPingTask][Write] sleep for timeout catch interrupted exception: ${e.message}"
                            )
                        }
                        // A task that was not stopped closes its socket, which ends the reader.
                        if (task.running) task.closeSocket()
                        LogDispatcher.sink?.invoke(3, "[SpeedTestPingTask][Write] finished")
                    } catch (e: Exception) {
                        LogDispatcher.sink?.invoke(6, "[SpeedTestPingTask][Write] catch exception: ${e.message}")
                        // Any other exception, such as a failed host lookup in
                        // InetAddress.getByName, ends the writer and is passed to reportError.
                        task.reportError(e)
                    }
                    Unit
                }
            }

            3 -> {
                val manager = target as RouteManager
                run {
                    val cfg = manager.proxy
                    Logger.info("CORE", "Hybrid proxy startup")
                    val account = cfg.account.account
                    // The double-bang throws when no global config is loaded, before the hybrid
                    // proxy check is reached.
                    val config = GlobalConfigHolder.config!!
                    val url = config.getHybridProxyEventUrl
                    val boostRules = manager.proxy.boostRules
                    val configProxy = boostRules.hybridProxyConfig
                    if (configProxy != null) {
                        // The measured time covers only building IndexedAction 11 on the boost
                        // rules, and it is logged only when a hybrid proxy config exists.
                        val start = SystemClock.elapsedRealtime()
                        val findFirstMatchDomainSNIServer = IndexedAction(11, boostRules)
                        val elapsed = SystemClock.elapsedRealtime() - start
                        Logger.info("CORE", "HybridProxy started in ${elapsed}ms")
                    }
                }
            }

            4 -> {
                @Suppress("UNCHECKED_CAST")
                val provider = target as () -> List<*>
                run {
                    // An SSLPeerUnverifiedException from the provider becomes an empty list; any
                    // other exception propagates to the caller.
                    try {
                        provider()
                    } catch (e: SSLPeerUnverifiedException) {
                        emptyList<Any?>()
                    }
                }
            }

            else -> {
                val fragment = target as SubscriptionFragment
                // The dialog is built from the fragment's context and returned, not shown.
                // requireContext throws if the fragment is not attached.
                run { BaseDialog(fragment.requireContext()) }
            }
        }
    }
}
