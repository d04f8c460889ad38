/*
 * Dispatches one deferred action on kind, casting target to the type that branch expects. Kind 0
 * drives a runner's send loop: it opens sockets, starts receiving once, sends each task's probes
 * round by round with optional pauses, and reports round completion and errors to the runner's
 * listener. Kinds 1 to 3 and the fallback are UI actions: a confirm dialog, consent completion,
 * opening feedback, or launching the subscription screen. Only kind 1 returns a value.
 */
package app.speedtest

import android.content.Intent
import android.system.OsConstants
import android.view.View
import app.boost.core2.NetworkUtils
import app.bootstrap.SelectedAppRepository
import app.feedback.Logger
import app.network2.AppPreferences
import app.subscription2.BoostFragment
import app.ui.callbacks.ToastHelper
import app.ui.text.ActivityLauncher
import com.jalvevio.activity.AccountCenterActivity
import com.jalvevio.activity.CmpActivity
import com.jalvevio.activity.FeedbackActivity
import com.jalvevio.activity.SelectGameActivity
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.dialog.ConfirmDialogFragment
import com.jalvevio.fragment.AppModeConfigEntranceFragment
import subscription.UserSession
import java.net.UnknownHostException

class SpeedTestAction(val kind: Int, val target: Any) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                (target as SpeedTestRunner<*>).run {
                    try {
                        // Nothing is sent unless the sockets for all tasks open; on failure the
                        // runner stops and reports an invalid file descriptor.
                        if (prepareSockets(taskStates.keys)) {
                            // This label is used only in log lines; an unexpected protocol throws
                            // here, and the outer catch reports it as an error.
                            val type = when (protocol) {
                                OsConstants.IPPROTO_UDP -> "UDP"
                                OsConstants.IPPROTO_ICMP -> "ICMP"
                                OsConstants.IPPROTO_ICMPV6 -> "ICMP6"
                                10000 -> "TR"
                                else -> throw IllegalArgumentException("protocol: $protocol")
                            }

                            Logger.log("Speedometer", "$type SpeedTest start send")
                            // The loop keeps starting rounds until running turns false; in this
                            // block, only an unknown host clears it.
                            while (running) {
                                // The round number is captured before the increment below, so
                                // every task and the final notification in one pass see the same
                                // value.
                                roundCount.let { round ->
                                    var groupPingCount = 0
                                    taskStates.keys.forEach { task ->
                                        try {
                                            // The completed flag makes receiving start exactly
                                            // once, on the first task of the first round and after
                                            // the sockets are open.
                                            if (!completed) {
                                                completed = true
                                                startReceiving()
                                            }
                                            // A task sends only in rounds where round minus 1 is a
                                            // multiple of retryCount; with retryCount 3 it sends
                                            // in rounds 1, 4, 7. A retryCount of 0 makes the
                                            // modulo throw, and the outer catch reports that.
                                            if (task.isActive && (round - 1) % task.retryCount == 0) {
                                                sendProbes(task)
                                                groupPingCount += task.pingTimes

                                                //累计发送次数达到阈值后休眠一段时间
                                                config.run {
                                                    // groupPingCount sums pingTimes across tasks within
                                                    // one round and starts again at 0 each round. With a
                                                    // threshold of 10 and tasks of 4 pings each, the
                                                    // third task brings it to 12, which triggers the
                                                    // sleep and a reset.
                                                    if (groupGapSleepTime > 0 && groupPingCount >= groupGapThreshold) {
                                                        Thread.sleep(groupGapSleepTime)
                                                        groupPingCount = 0
                                                    }
                                                }
                                            }
                                        } catch (e: UnknownHostException) {
                                            // An unresolvable host aborts the whole test;
                                            // return@run leaves the runner block, and the finally
                                            // still releases the sockets.
                                            e.printStackTrace()
                                            running = false
                                            listener?.onError(e)
                                            return@run
                                        }

                                    }

                                    //最后一轮所有任务发送完成后通知监听者
                                    if (currentRound + 1 >= config.roundCount) {
                                        // This fires when currentRound + 1 reaches
                                        // config.roundCount; with roundCount 5 it fires at
                                        // currentRound 4.
                                        listener?.onLastRoundSent()
                                    }
                                    roundCount++
                                    Logger.log("Speedometer", "$type current round(${currentRound}) SpeedTest all task sent.")
                                    notifyRoundCompleted(round, false, true)

                                }
                            }
                        } else {
                            running = false
                            release()
                            listener?.onError(Exception("FileDescriptor invalid."))
                        }
                    } catch (e: Exception) {
                        // Any other failure stops the loop and is reported. The finally releases
                        // sockets on every path out of this block.
                        e.printStackTrace()
                        running = false
                        listener?.onError(e)
                    } finally {
                        release()
                    }

                }
            }
            1 -> {
                // This is the only branch whose result is returned, so the caller receives the
                // created dialog.
                return (target as AccountCenterActivity).run {
                    ConfirmDialogFragment.create(
                        title = getString(2131886211),
                        content = getString(2131886841),
                        positive = getString(2131886842),
                        negation = getString(2131886843)
                    )
                }
            }
            2 -> {
                (target as CmpActivity).finishWithConsent()
            }
            3 -> {
                (target as SelectGameActivity).binding.rootLayout.context.let {
                    // Feedback opens only when the network is available; otherwise an error toast
                    // is shown under the tag FEEDBACK_/add.
                    if (NetworkUtils.isNetworkAvailable(it)) {
                        Intent(it, FeedbackActivity::class.java).let { intent ->
                            intent.putExtra("page_path", "/add")
                            // The cast selects the String overload of putExtra, so the topic extra
                            // is stored as a null string.
                            intent.putExtra("topic", null as String?)
                            ActivityLauncher.startActivityForResult(it, intent)
                        }
                    } else {
                        ToastHelper.displayErrorToast(
                            null, "FEEDBACK_/add", it.getString(2131886588)
                        )
                    }
                }
            }
            else -> {
                (target as BoostFragment).run {
                    // This is the fallback branch for any kind other than 0 to 3.
                    subscriptionLauncher.launch(SubscriptionActivity.ContractInput(from = 104), null)
                }
            }
        }
        // Every branch except kind 1 ends here and returns Unit.
        return Unit
    }
}
