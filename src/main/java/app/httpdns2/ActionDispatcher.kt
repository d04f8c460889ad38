/*
 * A function object that picks its behaviour from the integer action code given at construction.
 * invoke casts its untyped input to the type that action expects, so input of any other type
 * throws ClassCastException. Action 0 turns an HttpDnsReport into one line of text, and
 * ReportUtils.joinReports uses it as its join transform. Action 2 returns false for a Socket.
 * Action 3 hands IPv6 network preferences to a speed-test task. Action 4 records a toast-text
 * event, and every other code, 1 included, opens the about screen from a View.
 */
package app.httpdns2

import app.analytics.FeedbackEvent
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.feedback.Logger
import app.ui.text.ActivityLauncher
import android.content.Intent
import android.view.View
import com.sybetro.task.AccEchoResult
import com.jalvevio.activity.AboutUsActivity
import java.net.Socket
import speedtest.BoostSpeedTestManager

class ActionDispatcher(
    val action: Int
) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        when (action) {
            0 -> {
                val report = input as HttpDnsReport
                return "${report.config} target=${report.domain} code=${report.code},time=${report.usingTime}ms cause=${report.details}"
            }
            2 -> {
                // The cast still runs, so a non-Socket input throws before false is returned.
                input as Socket
                return false
            }
            3 -> {
                val result = input as AccEchoResult?
                if (result != null) {
                    val ipNetworks = result.ip6BetterNetworks()
                    // The task is looked up by tag 2 while a current task exists, otherwise by tag
                    // 3; with no tester or no matching task, nothing is prepared.
                    val tag = if (BoostSpeedTestManager.currentTask != null) 2 else 3
                    BoostSpeedTestManager.currentSpeedTester?.findTaskByTag(tag)?.let { task ->
                        for ((network, better) in ipNetworks) {
                            Logger.log(
                                "Speedometer",
                                "Curve speed test\uff0cnetwork($network) change to $better"
                            )
                            // Each network/preference pair from ip6BetterNetworks is applied in
                            // turn, with one log line per pair.
                            task.dest.prepare(network, better)
                        }
                    }
                }
                return Unit
            }

            4 -> {
                val msg = input as String
                EventLogger.trackEvent(
                    Breadcrumb(
                        "general_toast_expose_app",
                        arrayOf(Pair("text", msg)),
                        true,
                        false
                    )
                )
                return Unit
            }

            else -> {
                val view = input as View
                EventLogger.trackEvent(FeedbackEvent("about_us"))
                ActivityLauncher.launchActivity(
                    view.context,
                    Intent(view.context, AboutUsActivity::class.java)
                )
                return Unit
            }
        }
    }
}
