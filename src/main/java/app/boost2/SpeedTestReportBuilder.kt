/*
 * Builds one line per echo result with the server's address and its IPv4 and IPv6 delays, loss and
 * scores, and logs only the first five lines directly. Every line also goes into one buffer. That
 * buffer is bzip2-compressed, base64-encoded and wrapped in a single "echo | base64 --decode |
 * bzip2 -cd" command, which is logged as the full result. If compression throws, only those first
 * five lines appear.
 */
package app.boost2

import android.util.Base64
import com.sybetro.task.Acc6EchoResult
import com.sybetro.task.AccEchoResult
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream
import app.feedback.Logger
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * Logs the speed test result of each server (the first five one by one) and then all of them as a
 * bzip2-compressed, base64-encoded shell command.
 */
class SpeedTestReportBuilder(
    private val results: ArrayList<AccEchoResult>,
    private val useMinDelay: Boolean,
) {
    fun build() {
        val msgbuf = StringBuilder()
        for ((index, result) in results.withIndex()) {
            val acc = result.acc
            // The headline IPv4 delay follows the builder's useMinDelay flag, while the IPv6 one
            // below follows each result's own useMinDelay.
            val dly1 = if (useMinDelay) result.ipDelay.minDelay else result.ipDelay.avgDelay
            val minDelay = result.ipDelay.minDelay
            val maxDelay = result.ipDelay.maxDelay
            val avgDelay = result.ipDelay.avgDelay
            val lossRate = result.ipDelay.lossRate
            val vali = result.ipDelay.score
            val dly2 = if (result is Acc6EchoResult) {
                if (result.useMinDelay) result.ip6Delay().minDelay else result.ip6Delay().avgDelay
            } else -1
            val leastDelayMs2 = if (result is Acc6EchoResult) result.ip6Delay().minDelay else -1
            val maxDelay2 = if (result is Acc6EchoResult) result.ip6Delay().maxDelay else -1
            val avgDelay2 = if (result is Acc6EchoResult) result.ip6Delay().avgDelay else -1
            val lossRate2 = if (result is Acc6EchoResult) result.ip6Delay().lossRate else 1.0
            val vali2 = if (result is Acc6EchoResult) result.ip6Delay().score else 0

            val report = StringBuilder()
                .append("SProxy(")
                .append(acc.ip)
                .append(":")
                .append(acc.port)
                .append(")(")
                .append(acc.ip6)
                .append(") speed test results (IPV4/IPV6 first half: ")
                .append(dly1)
                .append("/")
                .append(dly2)
                .append("), max/min/avg/loss(IPV4): ")
                .append(maxDelay)
                .append("/")
                .append(minDelay)
                .append("/")
                .append(avgDelay)
                .append("/")
                .append(lossRate)
                .append(", Final score(IPV4): ")
                .append(vali)
                .append(", max/min/avg/loss(IPV6): ")
                .append(maxDelay2)
                .append("/")
                .append(leastDelayMs2)
                .append("/")
                .append(avgDelay2)
                .append("/")
                .append(lossRate2)
                .append(", Final score(IPV6): ")
                .append(vali2)
                .append(") => ")
                .append(acc.asFeedbackString())
                .toString()

            // Only indexes 0 to 4 are logged here: with seven results, five are logged and all
            // seven go into the compressed summary.
            if (index < 5) Logger.info("BOOST", report)
            msgbuf.append(report)
            msgbuf.append('\n')
        }

        // Base64 NO_WRAP keeps the encoded text on one line, so the whole command is a single log
        // entry.
        val payloadString = try {
            val compressed = ByteArrayOutputStream().use {
                BZip2CompressorOutputStream(it).use { bzip2 ->
                    bzip2.write(msgbuf.toString().toByteArray())
                }
                // Closing the bzip2 stream first writes its trailer. Closing a
                // ByteArrayOutputStream has no effect, so its bytes can still be read afterwards.
                it
            }
            "echo ${Base64.encodeToString(compressed.toByteArray(), Base64.NO_WRAP)} | base64 --decode | bzip2 -cd"
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        msgbuf.setLength(0)

        payloadString?.let {
            Logger.info("BOOST", "Full speed test results:")
            Logger.info("BOOST", it)
        }
    }
}
