/*
 * Collects the results of one speed test run that several listeners may share, and resumes a
 * coroutine with them. pendingCounter and remaining are shared countdowns: the call that brings
 * pendingCounter to zero runs onComplete, and the result or error report that brings remaining to
 * zero computes the lossless rate and resumes the continuation. Results from each listener are
 * appended under a lock on resultHolder.
 */
package app.boost2

import android.os.SystemClock
import app.feedback.Logger
import listener.SpeedTestListener
import com.ps.speedometer.model.BaseResult
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation

class SpeedTestCallback(
    @JvmField val pendingCounter: AtomicInteger,
    @JvmField val onComplete: (() -> Unit)?,
    @JvmField val startTime: Long,
    @JvmField val ipv6: Boolean,
    @JvmField val remaining: AtomicInteger,
    @JvmField val resultHolder: SpeedTestResult,
    @JvmField val continuation: Continuation<SpeedTestResult>,
    @JvmField val expectedResults: java.util.ArrayList<BaseResult>
) : SpeedTestListener<BaseResult> {
    override fun onLastRoundSent() {
        // Only the decrement that reaches exactly zero runs onComplete; later calls go negative
        // and do nothing.
        if (pendingCounter.decrementAndGet() == 0) {
            onComplete?.invoke()
        }
    }

    override fun onResults(results: java.util.ArrayList<BaseResult>) {
        synchronized(resultHolder) {
            resultHolder.results.addAll(results)
        }
        // Errors decrement remaining too, so a failed task still counts toward completion and the
        // continuation is resumed with success either way.
        val left = remaining.decrementAndGet()
        if (left == 0) {
            val spent = SystemClock.elapsedRealtime() - startTime
            Logger.debug("BOOST", "speed test success: spend time: $spent ms, ip6: $ipv6")
            // A size mismatch is only logged; the rate below divides by retryCount, not by the
            // expected count.
            if (resultHolder.results.size != expectedResults.size) {
                Logger.info(
                    "BOOST",
                    "speed test results size exception: " + resultHolder.results.size + " to " + expectedResults.size
                )
            }
            // Share of distinct tasks that reported no packet loss
            val noLossCount = resultHolder.results
                .distinctBy { "${it.task.dest.host}:${it.task.dest.port}" }
                .count { it.lossRate == 0.0f }
            val summary = resultHolder.extras
            // Tasks are counted once per endpoint key; for example 3 lossless endpoints out of a
            // retryCount (task count) of 4 give 0.75. A retryCount of 0 gives NaN or infinity, not an exception.
            summary.rate = noLossCount * 1.0f / summary.retryCount
            continuation.resumeWith(Result.success(resultHolder))
        }
    }

    override fun onError(error: Exception) {
        error.printStackTrace()
        val spent = SystemClock.elapsedRealtime() - startTime
        Logger.info("BOOST", "speed test failed: $error, spend time: $spent ms, ip6: $ipv6")
        // An error adds no results, so if it is the last report the rate uses only the results
        // other calls added.
        val left = remaining.decrementAndGet()
        if (left == 0) {
            val noLossCount = resultHolder.results
                .distinctBy { "${it.task.dest.host}:${it.task.dest.port}" }
                .count { it.lossRate == 0.0f }
            val summary = resultHolder.extras
            summary.rate = noLossCount * 1.0f / summary.retryCount
            continuation.resumeWith(Result.success(resultHolder))
        }
    }

    override fun isReady(): Boolean {
        return false
    }
}
