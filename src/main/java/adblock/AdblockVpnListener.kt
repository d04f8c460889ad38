/*
 * Reacts to VPN lifecycle and ad-block status callbacks by updating an AdblockExtensionView. Each
 * UI step is launched in the presenter fragment's lifecycleScope, and nothing runs when the
 * presenter is null. The state callbacks act only while the view's switch is checked and
 * lastEnabled is true. onAdblockStatus turns the running total into new hits and splits them at
 * random into ad and tracker counts, which are persisted under MMKV keys. It also shows an error
 * dialog when ad-block reports itself disabled with a message.
 */
package adblock

import androidx.lifecycle.lifecycleScope
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.boost.core2.BoostTaskFactory
import androidx.core.content.ContextCompat
import app.analytics.trackSafenetConfigErrorClick
import app.dialog.MessageDialog
import app.network2.AppPreferences
import app.ui.text.CoroutineLauncher
import app.vpn.VpnListener
import app.vpn.VpnManager
import com.jalvenex.model.PingResult
import com.jalvenex.model.VpnError
import com.jalvevio.R
import com.jalvevio.extensions.safenet.AdblockExtensionView
import java.util.ArrayList
import kotlin.random.Random

class AdblockVpnListener(@JvmField val view: AdblockExtensionView) : VpnListener {
    override fun onPingResult(result: PingResult) {
    }

    override fun onVpnStarted() {
        val adblockView = view
        // lastEnabled is compared to true, so a null value counts as disabled and the callback
        // does nothing.
        if (adblockView.switchChecked && adblockView.lastEnabled == true) {
            val fragment = adblockView.presenter
            if (fragment != null) {
                // Tying the work to the fragment's lifecycleScope cancels it once the fragment is
                // destroyed, so a stale view is not refreshed.
                CoroutineLauncher.launch(fragment.lifecycleScope) {
                    BoostTaskFactory.logDebug("adblock, adblock enabled when user turn on the switch")
                    view.fetchRules(true, false)
                    view.refreshView()
                }
            }
        }
    }

    override fun onVpnReloaded(error: VpnError?) {
        val adblockView = view
        if (adblockView.switchChecked && adblockView.lastEnabled == true) {
            val fragment = adblockView.presenter
            if (fragment != null) {
                CoroutineLauncher.launch(fragment.lifecycleScope) {
                    view.refreshView()
                }
            }
        }
    }

    override fun onVpnConnecting() {
        val adblockView = view
        if (adblockView.switchChecked && adblockView.lastEnabled == true) {
            val fragment = adblockView.presenter
            if (fragment != null) {
                CoroutineLauncher.launch(fragment.lifecycleScope) {
                    view.refreshView()
                }
            }
        }
    }

    override fun onVpnStopped(error: VpnError?) {
        val adblockView = view
        if (adblockView.switchChecked && adblockView.lastEnabled == true) {
            val fragment = adblockView.presenter
            if (fragment != null) {
                CoroutineLauncher.launch(fragment.lifecycleScope) {
                    // Stopping the VPN resets both counters in memory and under the same MMKV keys
                    // that onAdblockStatus writes, so a restored count starts at zero.
                    val blockStats = view.blockStats
                    blockStats.blockCount = 0
                    blockStats.trackerCount = 0
                    val mmkv = AppPreferences.getMmkv()
                    mmkv.putInt("adblock_count_block", 0)
                    mmkv.putInt("adblock_count_tracker", 0).apply()
                    view.refreshView()
                }
            }
        }
    }

    override fun onPingResults(result: ArrayList<PingResult>) {
    }

    /**
     * totalCount is a running total, so only its increase since the last report is counted as new
     * hits.
     */
    override fun onAdblockStatus(totalCount: Int, errorMessage: String, enabled: Boolean) {
        BoostTaskFactory.logDebug("adblock" + " onAdblockResult: " + enabled + ", triggered: " + totalCount)
        val adblockView = view
        val fragment = adblockView.presenter
        if (fragment != null) {
            CoroutineLauncher.launch(fragment.lifecycleScope) {
                val blockStats = view.blockStats
                val lastTotal = blockStats.lastTotal
                // With lastTotal 10 and totalCount 13, diff is 3. If the total falls, for example
                // from 13 to 5, diff is -8, so nothing is added, but lastTotal becomes 5 and later
                // increases are measured from there.
                val diff = totalCount - lastTotal
                blockStats.lastTotal = totalCount
                var blockHit = 0
                var trackerHit = 0
                if (diff > 0) {
                    // Each new hit counts as an ad when a random draw is within the threshold, else as a tracker
                    for (i in 0 until diff) {
                        // The threshold is drawn in SwitchCheckListener when the switch is turned
                        // on. With a threshold of 0.7, about 70% of new hits count as ads and the
                        // rest as trackers.
                        if (Random.nextDouble() <= blockStats.threshold) {
                            blockHit++
                        } else {
                            trackerHit++
                        }
                    }
                    // Each counter is held within 0..99,999,999 before it is stored and shown.
                    val blockCount = ((blockStats.blockCount + blockHit).coerceAtLeast(0)).coerceAtMost(99999999)
                    blockStats.blockCount = blockCount
                    val blockHit2 = ((blockStats.trackerCount + trackerHit).coerceAtLeast(0)).coerceAtMost(99999999)
                    blockStats.trackerCount = blockHit2
                    val mmkv = AppPreferences.getMmkv()
                    mmkv.putInt("adblock_count_block", blockCount)
                    mmkv.putInt("adblock_count_tracker", blockHit2).apply()
                }
                // The switch state is saved and the view refreshed on every status report, even
                // one with no new hits.
                view.saveUserSwitch(enabled)
                view.refreshView()
                // The error dialog appears only when ad-block reports itself disabled and the
                // message is non-empty; the message itself is only logged, not shown.
                if (!enabled && errorMessage.length > 0) {
                    val presenter = view.presenter
                    if (presenter != null) {
                        val context = presenter.context
                        if (context != null) {
                            val builder = MessageDialog(context)
                            builder.setTitle(R.string.setting_ads_error_title)
                            builder.setMessage(R.string.setting_ads_error_content)
                            // The negative button opens the feedback screen through
                            // SupportClickListener, and the positive button posts the reactivate
                            // event through ReactivateClickListener.
                            builder.setNegative(context.getString(R.string.contact_support), ContextCompat.getColor(context, R.color.feedback_text), SupportClickListener(view), true, R.drawable.ic_feedback)
                            builder.setPositive(R.string.setting_ads_error_disable, ReactivateClickListener(), true)
                            builder.setCancelable(true)
                            builder.setCanceledOnTouchOutside(true)
                            // Dismissing the dialog without a button click is tracked as "close".
                            builder.dismissAction = { trackSafenetConfigErrorClick("close") }
                            builder.show()
                            val mode = VpnManager.getTunnelMode()
                            // The exposure event records the current tunnel mode as
                            // connection_mode.
                            EventLogger.trackEvent(Breadcrumb("safenet_configerror_popup_expose_app", arrayOf(Pair("connection_mode", mode)), true, false))
                        }
                    }
                    BoostTaskFactory.logDebug("adblock error occurs $errorMessage")
                }
            }
        }
    }

    override fun onTrafficUpdate(sentBytes: Long, receivedBytes: Long) {
    }

    override fun onVpnPreparing() {
        val adblockView = view
        if (adblockView.switchChecked && adblockView.lastEnabled == true) {
            val fragment = adblockView.presenter
            if (fragment != null) {
                CoroutineLauncher.launch(fragment.lifecycleScope) {
                    view.refreshView()
                }
            }
        }
    }
}
