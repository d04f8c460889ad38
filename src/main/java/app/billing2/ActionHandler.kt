/*
 * Dispatches one generic callback to one of several screen actions, picked by the caseIndex fixed
 * at construction. Each branch casts the target, and usually the argument, to the exact types it
 * expects, so a handler must be built with a caseIndex that matches its target and the value it
 * will receive, or the cast throws ClassCastException. The branches cover a failed purchase query,
 * deleting a tunneling line, the public IP lookup, a list retry, a dialog confirm, the game and
 * global mode entrances, a help page and the subscription button. No state is kept between calls
 * beyond the two constructor values.
 */
package app.billing2

import androidx.lifecycle.lifecycleScope
import app.analytics.HomeButtonClickEvent
import app.analytics2.EventLogger
import app.boost.GameUtils
import app.feedback4.AppLogger
import app.games.list.MultiTypeAdapter
import app.games.list.TunnelingInfo
import app.image.ImageOptions
import app.network.Resource
import app.subscription2.BoostFragment
import app.subscription2.MeTabFragment
import app.subscription2.RecentLocationSuspend
import app.ui.callbacks.DialogHelper
import app.ui.text.CoroutineLauncher
import app.ui.text.strikeThroughFrom
import app.event2.SwitchEvent
import app.util.IntentLauncher
import app.vpn.VpnManager
import com.android.billingclient.api.BillingResult
import com.bumptech.glide.Glide
import com.quameza.romsdk.model.Game
import com.jalvevio.R
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.activity.SecurityActivity
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.dialog.ConfirmDialogFragment
import com.jalvevio.fragment.GameModeConfigEntranceFragment
import com.jalvevio.fragment.GlobalModeConfigEntranceFragment
import com.jalvevio.model.ProxyLine
import com.jalvevio.network.response.PublicIpResponse
import com.jalvevio.web.WebViewActivity
import org.greenrobot.eventbus.EventBus

// Shared callback; caseIndex selects which screen's action runs on the given target.
internal class ActionHandler(private val caseIndex: Int, private val target: Any) : (Any?) -> Unit {
    /**
     * Only case 5 accepts a null argument; cases 3, 4 and 7 and the else branch ignore the
     * argument entirely.
     */
    override fun invoke(arg: Any?) {
        when (caseIndex) {
            0 -> {
                val b = arg as BillingResult
                AppLogger.log(
                    "PAY",
                    "query purchase failed,billing result code:" + b.responseCode + ", debug message:" + b.debugMessage
                )
                val self = target as FeedbackApiDispatcher
                // The caller's callback receives false before the reporter gets the same response
                // code and debug message that were just logged.
                self.callback(false)
                self.reporter.report(b.responseCode, b.debugMessage)
            }
            1 -> {
                val b = (arg as TunnelingInfo).info
                val self = target as MultipathTunnelingActivity
                // Only entries with a proxy line start a deletion, and deleteProxyInfo is set
                // before the dialog shows, so it already holds the chosen entry when the dialog
                // appears.
                if (b?.proxyLine != null) {
                    val p0 = b.tunnelingName
                    val p1 = b.proxyLine?.name ?: ""
                    EventLogger.trackEvent(HomeButtonClickEvent("tunl_delete", p0, p1))
                    self.deleteProxyInfo = b
                    self.deleteDialog.value.showSafely(self.supportFragmentManager, "delete_dialog")
                }
            }
            2 -> {
                val b = arg as Resource<PublicIpResponse>
                val self = target as SecurityActivity
                // 0 and 8 are Android's View.VISIBLE and View.GONE, so both loading animations
                // show only while the status is LOADING.
                self.binding.lottieRealIpLoading.visibility =
                    if (b.status == Resource.ConnectionStatus.LOADING) 0 else 8
                self.binding.lottieRealLocationLoading.visibility =
                    if (b.status == Resource.ConnectionStatus.LOADING) 0 else 8
                when (b.status) {
                    Resource.ConnectionStatus.LOADING -> {
                        self.binding.tvRealIp.text = ""
                        // While loading, the IP is cleared and the location format is filled with
                        // an empty string, leaving just its label.
                        self.binding.tvLocation.text = self.getString(R.string.security_location).format("")
                    }
                    Resource.ConnectionStatus.SUCCESS -> {
                        val p0 = b.data
                        // A SUCCESS with null data leaves both texts unchanged; only the
                        // animations are hidden.
                        if (p0 != null) {
                            self.binding.tvRealIp.text = p0.publicIp
                            self.binding.tvLocation.text = self.getString(R.string.security_location).format(p0.region)
                            // With the VPN connected, both values are struck through. The IP is
                            // struck from its first character, and the location from two
                            // characters past the first colon. For text like "Location: X", the
                            // colon is at 8 and striking starts at 10. With no colon, indexOf
                            // gives -1 and striking starts at 1.
                            if (VpnManager.isConnected()) {
                                self.binding.tvLocation.strikeThroughFrom(self.binding.tvLocation.text.indexOf(':') + 2)
                                self.binding.tvRealIp.strikeThroughFrom(0)
                            }
                        }
                    }
                    else -> {
                        // Any status other than LOADING or SUCCESS puts the none text in both
                        // fields and shows a request error for the lookup endpoint.
                        self.binding.tvRealIp.text = self.getString(R.string.security_none)
                        self.binding.tvLocation.text = self.getString(R.string.security_location).format(
                            self.getString(R.string.security_none)
                        )
                        DialogHelper.showRequestError(
                            null,
                            "https://whoami.vpnapp.example/whoami/v1",
                            self.getString(R.string.common_request_error)
                        )
                    }
                }
            }
            // A null retryListener makes this click do nothing.
            3 -> (target as MultiTypeAdapter.LoadingHolder).retryListener?.invoke()
            4 -> (target as ConfirmDialogFragment).handleClick(1)
            5 -> {
                val b = arg as Game?
                val self = target as GameModeConfigEntranceFragment
                if (b != null) {
                    // Only an area-graded game without automatic selection shows its subname;
                    // every other game shows the auto text.
                    if (b.isAreaGrade && !b.autoSelect)
                        self.binding.detailText.text = b.asSubName
                    else
                        self.binding.detailText.setText(R.string.game_mode_config_auto)

                    // Prefer the parent game's description, falling back to this game's own
                    val p0 = b.findParentGame()
                    // The parent's description is used when a parent exists and describeGame
                    // returns non-null for it; otherwise the game's own description is used.
                    self.binding.titleText.text =
                        (if (p0 == null) null else GameUtils.describeGame(p0)) ?: GameUtils.describeGame(b)
                    Glide.with(self.binding.shapeImage).load(GameUtils.getThumbnailUrl(b)).apply(ImageOptions.defaultOptions()).into(self.binding.shapeImage)
                } else {
                    // With no game, the texts and image fall back to the unselected defaults.
                    self.binding.detailText.setText(R.string.game_mode_unselected)
                    self.binding.titleText.setText(R.string.game_mode_config_title)
                    Glide.with(self.binding.shapeImage).load(R.drawable.shape_recommend).apply(ImageOptions.defaultOptions()).into(self.binding.shapeImage)
                }
            }
            6 -> {
                val b = arg as ProxyLine
                val self = target as GlobalModeConfigEntranceFragment
                CoroutineLauncher.launch(self.lifecycleScope, RecentLocationSuspend(b))
                val vpnConnected = GlobalModeConfigEntranceFragment.isGlobalModeActive()
                // The second argument is true only when global mode is active and the picked id
                // differs from the selected one. With mode active and current id 3, picking 5
                // gives true and picking 3 gives false.
                self.selectLine(b, !(b.id == self.selectedLine?.id) && vpnConnected, true)
                if (!vpnConnected)
                    // When global mode is inactive, a SwitchEvent(true) goes to the default
                    // EventBus.
                    EventBus.getDefault().post(SwitchEvent(true))

                // This is set on every pick, whether or not global mode was active.
                self.defaultEnabled = true
            }
            7 -> {
                val self = target as BoostFragment
                WebViewActivity.WebViewLauncher.launch(
                    self.binding.root.context,
                    "https://www.vpnapp.example/help/why-restart-streaming-apps-after-vpn-connect.html?channel=mobile"
                )
                IntentLauncher.setTipVisible(false)
            }
            else -> {
                // Any caseIndex outside 0 to 7 lands here. The click is logged with the VPN state
                // first, and the launch is skipped silently if the fragment has no activity.
                val p0 = VpnManager.isConnected()
                EventLogger.trackEvent(HomeButtonClickEvent("subscription_button", p0, null))
                val self = target as MeTabFragment
                val p1 = self.activity ?: return
                SubscriptionActivity.SubscriptionLauncher.launch(p1, 80, null)
            }
        }
    }
}
