/*
 * Completion callback for the speed tests: once all ip4 test packets are sent, it launches a
 * ForegroundCompatApi34 coroutine in the given scope.
 */
package app.boost2

import app.feedback.Logger
import com.quameza.romsdk.internal.network.response.AccResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class SpeedTestLauncher(
    private val jobHolder: Ref.ObjectRef<Job?>,
    private val scopeRef: CoroutineScope,
    private val accResult: AccResponse,
    private val sessionHost: SpeedTestRunner
) : Function0<Unit> {
    override fun invoke() {
        Logger.i("BOOST", "ip4 speed test all packets sent.")

        val coroutine = ForegroundCompatApi34(accResult, sessionHost, null)
        val job = scopeRef.launch(block = coroutine)
        // Storing the job in the shared Ref lets the code that holds that Ref reach the job after
        // this callback returns.
        jobHolder.element = job
    }
}
