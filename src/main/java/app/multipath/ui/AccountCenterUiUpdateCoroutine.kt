/*
 * Sets the account card for the current user. Config values are read first, and all view changes
 * then run in one block passed to CoroutineLauncher.withMain. VIP and non-VIP users get a
 * different background, footer text and colouring, and different visibility for the label, the
 * recover option (valueOne) and valueThree. When the limit-free switch is on, most of the upsell
 * views are hidden. The device-limit line shows only when a VPN config exists.
 */
package app.multipath.ui

import com.jalvevio.R

import android.view.View
import androidx.core.content.ContextCompat
import app.network2.AppPreferences
import app.subscription.SubscriptionRepository
import app.ui.text.CoroutineLauncher
import app.ui.text.setGradientColors
import com.jalvevio.activity.AccountCenterActivity
import subscription.UserSession

// Reads the config off the main flow, then updates the account card views.
suspend fun updateUI(activity: AccountCenterActivity) {
    val config = AppPreferences.getConfig()
    // A missing config or missing switches counts as limit-free being off.
    val isLimitFreeEnable = config?.switches?.isLimitFreeEnable() ?: false
    // maxDevice is null only when there is no VPN config. With a config but no VIP benefit or
    // limit, it falls back to 5, so the text reads with 5 devices.
    val maxDevice = AppPreferences.getVpnConfig()?.let {
        it.getCurrentVipBenefit()?.simultaneousAccLimit ?: 5
    }
    // Nothing below runs until the reads above are done; every binding change is made inside this
    // block.
    CoroutineLauncher.withMain {
        if (null != maxDevice) {
            activity.binding.descText.text = activity.getString(R.string.account_max_device, maxDevice)
            activity.binding.descText.visibility = View.VISIBLE
        } else {
            activity.binding.descText.visibility = View.GONE
        }
        if (UserSession.getInstance().isVip()) {
            val d = ContextCompat.getDrawable(activity, R.drawable.account_bj_vip)
            d?.let { activity.binding.linearRoot.background = it }
            activity.binding.footerText.text = activity.getString(R.string.setting_account_subscribe_desc)
            activity.binding.footerText.setGradientColors(
                ContextCompat.getColor(
                    activity.binding.footerText.context,
                    R.color.orange
                ),
                ContextCompat.getColor(
                    activity.binding.footerText.context,
                    R.color.text_color_spanis
                )
            )
            // The label shows only for a VIP with limit-free off and a manage-subscription URL
            // that is not empty. For example, a null membership makes the URL check true, so the
            // label is hidden.
            activity.binding.labelText.visibility =
                if (isLimitFreeEnable || UserSession.getInstance()
                        .getMembership()?.manageSubscriptionUrl.isNullOrEmpty()
                ) View.GONE else View.VISIBLE
            // VIP users never see valueThree or the recover entry.
            activity.binding.valueThree.visibility =
                View.GONE
            activity.binding.valueOne.visibility =
                View.GONE
        } else {
            val drawable =
                ContextCompat.getDrawable(activity, R.drawable.account_bj)
            drawable?.let { activity.binding.linearRoot.background = it }
            activity.binding.footerText.text = activity.getString(R.string.setting_account_z_logged_desc)
            // The non-VIP branch sets a plain colour, which replaces the gradient set for VIP
            // users if the same view was drawn as VIP earlier.
            activity.binding.footerText.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.transparent_white_50
                )
            )
            activity.binding.footerText.visibility =
                if (isLimitFreeEnable) View.GONE else View.VISIBLE
            // This runs after the device-limit block above, so for non-VIP users limit-free mode
            // hides descText even when maxDevice was set. With maxDevice = 5 and limit-free on,
            // the text is set and then hidden. VIP users keep it.
            if (activity.binding.descText.visibility == View.VISIBLE && isLimitFreeEnable) {
                activity.binding.descText.visibility = View.GONE
            }
            activity.binding.labelText.visibility =
                View.GONE
            activity.binding.valueThree.visibility =
                if (isLimitFreeEnable) View.GONE else View.VISIBLE
            // Recover is hidden while purchases are disabled, as AccountCenterActivity does.
            activity.binding.valueOne.visibility =
                if (SubscriptionRepository.isPurchaseDisabled()) View.GONE else View.VISIBLE
        }
    }
}
