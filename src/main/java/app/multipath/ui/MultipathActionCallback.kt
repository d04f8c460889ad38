/*
 * An action callback whose type picks the work. Type 0 logs a "wantmore" click and opens the
 * feedback screen on the /add page, or shows a network error toast when offline; it returns Unit.
 * Any other type only builds and returns a ConfirmDialogFragment for the upgrade prompt, so the
 * caller must show it.
 */
package app.multipath.ui

import android.content.Intent
import app.analytics.HomeButtonClickEvent
import app.analytics2.EventLogger
import app.boost.core2.NetworkUtils
import app.ui.callbacks.ToastHelper
import app.ui.text.ActivityLauncher
import com.jalvevio.R
import com.jalvevio.activity.FeedbackActivity
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.dialog.ConfirmDialogFragment

class MultipathActionCallback(private val activity: MultipathTunnelingActivity, val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                EventLogger.trackEvent(HomeButtonClickEvent("wantmore"))
                val context = activity.binding.getRoot().getContext()
                // Offline, the feedback screen is not opened; an error toast keyed "FEEDBACK_/add"
                // is shown instead.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastHelper.displayErrorToast(
                        null,
                        "FEEDBACK_/add",
                        context.getString(R.string.network_error)
                    )
                } else {
                    val intent = Intent(context, FeedbackActivity::class.java)
                    intent.putExtra("page_path", "/add")
                    // The topic extra is put explicitly as a null String.
                    intent.putExtra("topic", null as String?)
                    ActivityLauncher.startActivity(context, intent)
                }
                // Unit is returned so the type 0 branch also yields a value for the Any? result.
                Unit
            }

            else -> {
                ConfirmDialogFragment.create(activity.getString(R.string.free_upgrade_to_unlimited), activity.getString(R.string.no_limits_on_data_transfer_and_more), activity.getString(R.string.upgrade_now))
            }
        }
    }
}
