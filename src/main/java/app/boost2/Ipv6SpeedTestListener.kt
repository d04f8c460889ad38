/*
 * Bridges a callback-style speed test into a suspended coroutine. Results are saved in the shared
 * holder and then resume the continuation. On error, it logs the elapsed time and resumes with
 * whatever the holder held before.
 */
package app.boost2

import android.os.SystemClock
import app.feedback.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import listener.SpeedTestListener
import com.ps.speedometer.model.BaseResult
import java.util.ArrayList

class Ipv6SpeedTestListener(
    val speedTestId: Int,
    val startTime: Long,
    val isDualChannel: Boolean,
    val continuation: Continuation<List<Any>>,
    val resultHolder: Ref.ObjectRef<List<Any>>
) : SpeedTestListener<BaseResult> {
    override fun isReady(): Boolean = false

    override fun onLastRoundSent() {
    }

    override fun onResults(result: ArrayList<BaseResult>) {
        // The holder is filled before resuming, so the caller can read the same list through
        // either path.
        resultHolder.element = result
        continuation.resume(result)
    }

    override fun onError(error: Exception) {
        error.printStackTrace()
        // startTime must come from elapsedRealtime for this difference to be in milliseconds.
        val elapsedTime = SystemClock.elapsedRealtime() - startTime
        Logger.error("BOOST", "dual-channel IPv6($speedTestId) speed test failed: $error, spend time: $elapsedTime ms, ip6: $isDualChannel")
        // Resume with whatever result was stored before the failure
        val result = resultHolder.element
        continuation.resume(result)
    }
}
