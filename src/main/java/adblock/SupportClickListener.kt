/*
 * Handles the support button in the ad-block error dialog. It opens the feedback screen with
 * source 34 when the presenter has a context. The click is tracked as "support" either way.
 */
package adblock

import android.view.View
import app.analytics.trackSafenetConfigErrorClick
import listener.ClickListener
import com.jalvevio.activity.FeedbackActivity
import com.jalvevio.extensions.safenet.AdblockExtensionView

class SupportClickListener(@JvmField val view: AdblockExtensionView) : ClickListener() {
    override fun onViewClick(v: View) {
        val adblockView = view
        val context = adblockView.presenter?.context
        if (context != null) {
            FeedbackActivity.FeedbackLauncher.launch(context, from = 34)
        }
        trackSafenetConfigErrorClick("support")
    }
}
