package adblock

import android.view.View
import app.analytics.SafenetTracker
import listener.ClickListener
import com.jalvevio.activity.FeedbackActivity
import com.jalvevio.extensions.safenet.AdblockExtensionView

class SupportClickListener(@JvmField val view: AdblockExtensionView) : ClickListener() {
    override fun onViewClick(v: View) {
        val adblockView = view
        // No screen opens without a context; the click is still tracked.
        val context = adblockView.presenter?.context
        if (context != null) {
            FeedbackActivity.FeedbackLauncher.launch(context, null, null, 34, 6)
        }
        SafenetTracker.trackSafenetConfigErrorClick("support")
    }
}
