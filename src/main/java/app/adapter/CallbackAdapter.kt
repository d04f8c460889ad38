/*
 * Reacts to a host lookup for a waiting GuideWelcomeFragment by dismissing its loading dialog,
 * then either opening the auth step with the response's guide flag or, when the lookup failed and
 * the fragment is still attached, showing a one-option alert sheet.
 */
package app.adapter

import app.dialog.AlertDialogBuilder
import app.feedback2.FeedbackServerManager
import app.net.api.HostCallback
import android.view.View
import com.jalvevio.activity.FeedbackActivity
import listener.ClickListener
import app.subscription2.GuideWelcomeFragment
import com.jalvevio.network.response.GetHostResponse

/**
 * Host-lookup result of the guide page: target is the [GuideWelcomeFragment] that waits on it.
 */
class CallbackAdapter(val target: Any?) : HostCallback {

    override fun onResult(response: GetHostResponse?, isError: Boolean) {
        // Throws if target is null or of another type, so the adapter must be built with the
        // waiting fragment.
        val welcomeFragment = target as GuideWelcomeFragment
        welcomeFragment.loadingDialog.dismiss()
        // Only a null response together with isError reaches the error branches; a null response
        // with isError false still opens the auth step, with the guide flag false.
        if (response != null || !isError) {
            GuideWelcomeFragment.showAuthFragment(welcomeFragment, if (response != null) response.isGuideEnable() else false)
        } else if (welcomeFragment.context == null) {
            // A detached fragment has no context, so nothing is shown.
            return
        } else {
            FeedbackServerManager.ensureStarted(welcomeFragment.requireContext())
            val requireContext = welcomeFragment.requireContext()
            val alertDialogBuilder = AlertDialogBuilder(requireContext)
            alertDialogBuilder.setTitleRes(2131886586)
            // The one option ("contact support") closes the sheet and opens the feedback page.
            alertDialogBuilder.addOption(2131886438, object : ClickListener() {
                override fun onViewClick(v: View) {
                    FeedbackActivity.FeedbackLauncher.launch(welcomeFragment.requireContext())
                }
            }, true)
            alertDialogBuilder.show()
        }
    }
}
