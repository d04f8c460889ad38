package app.boost2

import api.PingSuccess
import com.sybetro.process.model.BoostData
import listeners.PingListener
import speedtest.BoostSpeedTestManager
import speedtest.CurveSpeedTestResult
import speedtest.ResultCallback
import java.util.concurrent.ExecutorService

/**
 * Listener of the boosted speed test that RomSdkKit.ping registers: after [minSampleCount] rounds
 * it reports each round's game delay (task tag 0) and acceleration-node delay (task tag 2) to
 * [pingListener], on [executor] when set.
 */
object BoostNetworkMonitor : ResultCallback {
    @Volatile
    var boostData: BoostData? = null

    var minSampleCount: Int = 3

    var executor: ExecutorService? = null

    var pingListener: PingListener? = null

    private var rounds = 0

    override fun onScanStarted(results: ArrayList<CurveSpeedTestResult>) {
    }

    override fun onScanResults(results: ArrayList<CurveSpeedTestResult>) {
        // A round without an acceleration-node result is not counted.
        val acc = results.firstOrNull { it.task.tag == 2 } ?: return
        // The game result may be missing; its delay is then reported as -1.
        val game = results.firstOrNull { it.task.tag == 0 }
        // Counts across calls until stop resets it. With minSampleCount 3, the first report comes
        // from the third counted round.
        rounds++
        // The first rounds only warm the sockets up.
        if (rounds < minSampleCount) return
        val listener = pingListener ?: return
        val result = PingSuccess(PingSuccess.Delay(game?.avgDelay ?: -1L), PingSuccess.Delay(acc.avgDelay))
        val pool = executor
        // Without an executor, the listener runs on the thread that delivered the scan results.
        if (pool != null) pool.execute { listener.onResult(result) } else listener.onResult(result)
    }

    override fun onScanFinished(results: ArrayList<CurveSpeedTestResult>) {
    }

    /** Ends the ping of [gid]: no more results go to the listener. */
    fun stop(gid: String) {
        BoostSpeedTestManager.removeListener(this)
        pingListener = null
        boostData = null
        // Reset so the next ping again skips its warm-up rounds.
        rounds = 0
    }
}
