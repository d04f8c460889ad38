package app.boost2

import android.os.SystemClock
import coroutines.Continuation2
import app.feedback.Logger
import kotlin.jvm.internal.G_2
import listener.SpeedTestListener
import com.ps.speedometer.model.BaseResult
import java.util.ArrayList

/**
 * Bridges the callback-style speed test into a coroutine: each outcome resumes the same
 * continuation exactly once.
 */
class Ipv6SpeedTestListener(
    val speedTestId: Int,
    val startTime: Long,
    val isDualChannel: Boolean,
    val continuation: Continuation2<Any?>,
    val resultHolder: G_2<Any?>
) : SpeedTestListener<BaseResult> {
    /**
     * A failed IPv6 test is reported once and never retried.
     */
    override fun isReady(): Boolean = false

    override fun onLastRoundSent() {
    }

    override fun onResults(result: ArrayList<BaseResult>) {
        resultHolder.d = result
        continuation.resumeWith(result)
    }

    override fun onError(error: Exception) {
        error.printStackTrace()
        val elapsedTime = SystemClock.elapsedRealtime() - startTime
        Logger.error("BOOST", "dual-channel IPv6($speedTestId) speed test failed: $error, spend time: $elapsedTime ms, ip6: $isDualChannel")
        // Resume with whatever result was stored before the failure
        val result = resultHolder.d
        continuation.resumeWith(result)
    }
}
