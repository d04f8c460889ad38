/*
 * Runs one of two actions chosen by mode when invoked. Mode 0 expects a Boolean and opens the
 * subscription page on false, passing the Intent's link_url extra. Any other mode expects a View,
 * has the banner fragment open the offer page, and logs an offer_entrance click with the current
 * VPN connection state.
 */
package app.multipath.ui

import android.content.Intent
import android.view.View
import app.analytics.HomeButtonClickEvent
import app.analytics2.EventLogger
import app.vpn.VpnManager
import com.jalvevio.activity.MainActivity
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.fragment.NoticeBannerFragment
import com.jalvevio.network.response.SubsDiscountResponse

/**
 * mode 0：结果为 false 时打开订阅页；其他：点击优惠横幅。
 */
internal class ActionInvoker(
    private val owner: Any,   // 上下文宿主
    private val mode: Int,
    private val data: Any     // Intent 或 SubsDiscountResponse
) : Function1<Any?, Unit> {

    override fun invoke(p0: Any?) {
        when (mode) {
            0 -> {
                // A true result does nothing; in this branch owner must be a MainActivity and data
                // an Intent.
                val success = p0 as Boolean
                if (!success) {
                    SubscriptionActivity.launch(
                        owner as MainActivity,
                        240,
                        (data as Intent).getStringExtra("link_url")
                    )
                }
            }
            else -> {
                val v = p0 as View
                val d = data as SubsDiscountResponse
                (owner as NoticeBannerFragment).exposeOfferPage(101, d)
                val connected = VpnManager.isConnected()
                EventLogger.log(
                    HomeButtonClickEvent("offer_entrance", connected)
                )
            }
        }
    }
}
