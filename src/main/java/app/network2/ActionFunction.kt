/*
 * Runs one of nine small UI, network or navigation actions as a no-argument function, picked by
 * caseIndex and applied to target. Each branch casts target to the one type it works on, so a
 * target of the wrong type throws ClassCastException before the branch does anything. Branches 0,
 * 6 and 7 build and return a confirm dialog without showing it; every other branch acts and
 * returns Unit. Branch 1 blocks its thread in a receive loop and branch 2 blocks until a process's
 * output ends, so both belong on a worker thread, not the main thread.
 */
package app.network2

import android.os.Bundle
import app.analytics.HomeButtonClickEvent
import app.analytics2.EventLogger
import app.feedback.Logger
import app.feedback4.AppLogger
import app.games.list.AreaAdapter
import app.speedtest.SpeedTestRunner
import app.subscription2.BoostFragment
import app.subscription2.GameBoostFragment
import app.subscription2.NavBoostFragment
import app.subscription2.SubscriptionDiscountFragment
import app.subscription2.VpnConnectFragment
import com.ps.booster.traceroute.TraceRoute
import com.jalvevio.activity.MainActivity
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.activity.SelectGameActivity
import com.jalvevio.dialog.ConfirmDialogFragment
import speedtest2.PingHistory
import subscription.UserSession
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.text.Charsets

/**
 * caseIndex and target are fixed at construction, so one instance always repeats the same action
 * on the same object; any index outside 0 to 8 falls through to the discount-fragment branch.
 */
class ActionFunction(@JvmField val caseIndex: Int, @JvmField val target: Any) : Function0<Any> {
    override fun invoke(): Any {
        return when (caseIndex) {
            0 -> {
                // The two dialog branches differ only in the four string resource ids they read.
                val activity = target as MainActivity
                // The shared session is created on first use by getInstance.
                // Subscribed and unsubscribed users get the same dialog layout, only the four
                // string resources differ.
                if (UserSession.getInstance().isVip()) {
                    val negationText = activity.getString(2131886308)
                    val positiveText = activity.getString(2131886307)
                    val content = activity.getString(2131886306)
                    val title = activity.getString(2131886309)
                    // The fragment is returned to the caller; nothing in this branch attaches or
                    // shows it.
                    ConfirmDialogFragment().apply {
                        arguments = Bundle().apply {
                            putString("arg_negation_text", negationText)
                            putString("arg_positive_text", positiveText)
                            putString("arg_content", content)
                            putString("arg_title", title)
                            // These three int options are the same for both user kinds.
                            putInt("arg_title_lines", 1)
                            putInt("arg_icon_mode", 1)
                            putInt("arg_button_orientation", 1)
                        }
                    }
                } else {
                    val negationText = activity.getString(2131886304)
                    val positiveText = activity.getString(2131886303)
                    val content = activity.getString(2131886302)
                    val title = activity.getString(2131886305)
                    ConfirmDialogFragment().apply {
                        arguments = Bundle().apply {
                            putString("arg_negation_text", negationText)
                            putString("arg_positive_text", positiveText)
                            putString("arg_content", content)
                            putString("arg_title", title)
                            putInt("arg_title_lines", 1)
                            putInt("arg_icon_mode", 1)
                            putInt("arg_button_orientation", 1)
                        }
                    }
                }
            }
            1 -> {
                val runner = target as SpeedTestRunner<*>
                // The loop runs until running turns false, handling one batch of replies per pass;
                // the try sits inside the loop, so a failed pass does not end it.
                while (runner.running) {
                    try {
                        // With no socket, replies is null and nothing is matched, but the
                        // dispatchQuickly notice below still fires with the unchanged round count.
                        val replies = runner.ipv4Socket?.receiveReplies()
                        // finishedRound starts at the runner's round count and only rises: with
                        // roundCount 3 and matched replies from rounds 2 and 5, it ends at 5.
                        var finishedRound = runner.roundCount
                        if (replies != null) {
                            for (reply in replies) {
                                // pop matches the reply to a pending task by sequence number; null
                                // means no pending task has that sequence, and the reply is only
                                // logged.
                                val task = runner.packetBuilder.pop(reply.sequence, reply.receivedAt, reply.ok)
                                if (task == null) {
                                    Logger.i("Speedometer", "receive $replies, but task cannot found")
                                } else {
                                    (runner.taskStates[task.sendData.taskKey] as PingHistory?)?.storeResult(reply.source, task, false)
                                    finishedRound = Math.max(finishedRound, task.sendData.round)
                                }
                            }
                        }
                        // When dispatchQuickly is set, listeners hear of progress after every
                        // pass, even a pass with no replies.
                        if (runner.config.dispatchQuickly) {
                            runner.notifyRoundCompleted(finishedRound, false, false)
                        }
                    } catch (error: Exception) {
                        // An exception thrown after running has turned false is not logged; the
                        // loop test then ends the loop.
                        if (runner.running) {
                            Logger.i("Speedometer", "ip4 receive error: $error")
                            error.printStackTrace()
                        }
                    }
                }
                Unit
            }
            2 -> {
                val traceRoute = target as TraceRoute
                val process = traceRoute.process
                // With no process there is nothing to read and the branch returns at once.
                if (process != null) {
                    try {
                        // use closes the stream when reading ends or fails; read errors are
                        // swallowed by the catch below.
                        process.inputStream.use { stream ->
                            val reader = BufferedReader(InputStreamReader(stream, Charsets.UTF_8), 8192)
                            var line: String?
                            // Output is read and dropped to the end of the stream, running or stopped;
                            // nothing here takes the lines.
                            do {
                                line = reader.readLine()
                            } while (line != null)
                        }
                    } catch (ignored: Exception) {
                    }
                }
                Unit
            }
            3 -> {
                // The click is logged before the back navigation so it is recorded even if the
                // activity then finishes.
                EventLogger.trackEvent(HomeButtonClickEvent(buttonName = "done", tunlApp = null, lineSelection = null, domainName = null))
                (target as MultipathTunnelingActivity).onBackPressedDispatcher.onBackPressed()
                Unit
            }
            4 -> {
                (target as SelectGameActivity).gameRepository(true)
                Unit
            }
            5 -> {
                val binding = (target as AreaAdapter.CollectionViewHolder).binding
                // 8 is View.GONE, so the divider and the list are removed from layout, not just
                // made invisible.
                binding.divider.setVisibility(8)
                binding.recycler.setVisibility(8)
                Unit
            }
            6 -> {
                val fragment = target as VpnConnectFragment
                // Branches 6 and 7 build the same single-button dialog from the same resource ids;
                // only the fragment that supplies the strings differs.
                ConfirmDialogFragment.create(
                    title = fragment.getString(2131886211),
                    content = fragment.getString(2131886293),
                    positive = fragment.getString(2131886294),
                    negation = null,
                )
            }
            7 -> {
                val fragment = target as GameBoostFragment
                ConfirmDialogFragment.create(
                    title = fragment.getString(2131886211),
                    content = fragment.getString(2131886293),
                    positive = fragment.getString(2131886294),
                    negation = null,
                )
            }
            8 -> {
                val boostFragment = target as BoostFragment
                // The parent can be null or of another type; in both cases the cast-check below
                // yields null and nothing happens.
                val parentFragment = boostFragment.getParentFragment()
                val homeTabsFragment =
                    if (parentFragment is NavBoostFragment) parentFragment else null
                // The mode switch only happens when the parent is a NavBoostFragment; otherwise
                // nothing changes.
                if (homeTabsFragment != null) {
                    homeTabsFragment.switchMode(2)
                }
                Unit
            }
            else -> {
                // activity is null once the fragment is detached; then the log line is still
                // written but nothing is finished.
                AppLogger.Logger.info("PAY", "subs discount countdown finished")
                (target as SubscriptionDiscountFragment).activity?.finish()
                Unit
            }
        }
    }
}
