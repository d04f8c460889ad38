package app.boost2

import android.os.SystemClock
import app.config2.ResultCode
import app.speedtest.SpeedTestRunner
import app.speedtest.UdpProbeTask
import com.ps.speedometer.model.BaseResult
import com.quameza.romsdk.internal.network.response.AccResponse
import com.quameza.romsdk.model.Game
import com.sybetro.model.TProxyEchoData
import com.sybetro.task.AccEchoResult
import com.sybetro.task.EchoResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import listeners.BoostListener
import result.BaseError
import speedtest2.SpeedTestDest
import speedtest2.SpeedTestTask
import speedtest2.TestConfig
import java.util.concurrent.atomic.AtomicInteger

/**
 * One game boost started through RomSdkKit.startBoost (BoostStarter): the game, the listener, the
 * acceleration config fetched for it, the speed-test results and the chosen nodes, up to the start
 * of the boost process. [instance] is the running one.
 */
class BoostSession(@JvmField val game: Game, listener: BoostListener) {

    companion object {
        @JvmStatic
        @Volatile
        var instance: BoostSession? = null
    }

    /** Every result goes through BoostResultHandler, which ends this session on an error. */
    @JvmField
    val listener: BoostResultHandler = BoostResultHandler(listener)

    @JvmField
    var accResponse: AccResponse? = null

    /** Boost-process start timeout (BoostTask kind 0), posted once the process is asked to start. */
    @JvmField
    var handler: Runnable? = BoostTask(0, this)

    @JvmField
    val ipv4Tasks = ArrayList<SpeedTestRunner<*>>()

    @JvmField
    val ipv6Tasks = ArrayList<SpeedTestRunner<*>>()

    /** The callback handed to the boost process; set before the process is started. */
    @JvmField
    var speedTestTask: BoostConnectTask? = null

    /** The chosen routing nodes, best first. */
    @JvmField
    val allTasks = ArrayList<AccEchoResult>()

    @JvmField
    var accEchoResult: AccEchoResult? = null

    /** Speed test of the smart acceleration node, if one was tested. */
    @JvmField
    var echoResult: EchoResult? = null

    /** Region to tproxy rtt. */
    @JvmField
    val taskIndex = LinkedHashMap<String, TProxyEchoData>()

    /** Best tproxy node of each multi-path group. */
    @JvmField
    val uniqueTasks = ArrayList<AccEchoResult>()

    @JvmField
    var scheduler: RomSdkBinderStub? = null

    fun reportError(message: String) {
        listener.onResult(BaseError(ResultCode.ERR_INTERNAL, message))
    }

    /** Logs the speed-test figures of every tproxy node kept. */
    suspend fun sendTProxyReport(useMinDelay: Boolean) {
        coroutineScope {
            (SpeedTestLogTask(this@BoostSession, useMinDelay, null) as suspend CoroutineScope.() -> Unit).invoke(this)
        }
    }

    /**
     * Speed test of the acceleration nodes of [params]. [onNext] would get a follow-up run started
     * once every probe is sent; there is none here, so it is not called.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun speedTestCoroutine(params: AccResponse, onNext: (Deferred<SpeedTestResult>) -> Unit): SpeedTestResult {
        val nodes = params.accNodes ?: emptyList()
        val holder = SpeedTestResult(ArrayList(), ConfigState())
        if (nodes.isEmpty()) return holder
        val runner = UdpProbeTask(TestConfig(false, true, 2000, 1), BaseResult::class.java)
        for (acc in nodes) {
            runner.addTask(SpeedTestTask(SpeedTestDest(acc.ip, acc.port).apply { extra = acc }, 3, false, false, 1), true)
        }
        holder.extras.retryCount = nodes.size
        holder.extras.enabled = true
        ipv4Tasks.add(runner)
        // The node speed test may take up to the config's select-node timeout; what arrived by
        // then is used.
        val timeout = params.accConfig.selectNodeSpeedTestTimeout.toLong().takeIf { it > 0 } ?: 5000L
        val result = try { withTimeoutOrNull(timeout) {
            suspendCancellableCoroutine<SpeedTestResult> { cont ->
                runner.listener = SpeedTestCallback(
                    AtomicInteger(1), null, SystemClock.elapsedRealtime(), false, AtomicInteger(1),
                    holder, cont, ArrayList()
                )
                runner.start()
            }
        } } finally {
            runner.stop()
            runner.release()
        }
        return result ?: holder
    }
}
