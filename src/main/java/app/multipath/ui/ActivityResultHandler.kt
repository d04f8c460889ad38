/*
 * Sends an activity result to one of three handlers picked by someId, casting target to the screen
 * that owns that case. Case 0 reopens MainActivity on a page for a logged-in VIP after an OK
 * result. Case 1 lets the add-website screen confirm or close. Any other id drives the boost
 * fragment: it starts the VPN for a VIP, or, after a non-OK result with a pending connect, offers
 * a free-connect choice dialog. Every branch casts the result to ActivityResult, so T must be that
 * type.
 */
package app.multipath.ui

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.dialog.ChoiceDialog
import app.network2.ActionFunction
import app.network2.AppPreferences
import app.speedtest.SpeedTestAction
import com.jalvenex.model.VpnError
import com.jalvevio.activity.AccountCenterActivity
import com.jalvevio.activity.AddWebsiteActivity
import com.jalvevio.activity.MainActivity
import com.jalvevio.database.AppDatabase
import subscription.UserSession
import app.subscription2.BoostFragment
import app.ui.text.ActivityLauncher

class ActivityResultHandler<T>(private val someId: Int, private val target: Any) : ActivityResultCallback<T> {

    override fun onActivityResult(result: T) {
        when (someId) {
            0 -> {
                result as ActivityResult
                // -1 is Activity.RESULT_OK. Both VIP status and login are required as well.
                if (result.resultCode == -1 &&
                    UserSession.getInstance().isVip() && UserSession.getInstance().isLoggedIn()
                ) {
                    val activity = target as AccountCenterActivity
                        val s = Intent(activity, MainActivity::class.java)
                    s.putExtra("open_page", 25)
                    val linkUrl: String? = null
                    s.putExtra("link_url", linkUrl)
                    s.addFlags(67108864)
                    s.addFlags(536870912)
                    // Using the current time as the action makes each intent differ from earlier
                    // ones.
                    s.setAction("${System.currentTimeMillis()}")
                    ActivityLauncher.startActivity(activity, s)
                }
            }
            1 -> handleResult(result)
            else -> {
                // The default branch assumes target is a BoostFragment.
                val fragment = target as BoostFragment
                result as ActivityResult
                if (result.resultCode == -1) {
                    if (UserSession.getInstance().isVip()) {
                        fragment.startVpn()
                    } else {
                        fragment.setBoostState(
                            VpnError(10007, "subscribe vip failed")
                        )
                    }
                } else if (fragment.connectPending &&
                    AppPreferences.getConfig()?.switches?.isLimitFreeEnable() == true) {
                        // The dialog is shown only when the local VPN history has at least one
                        // entry.
                        val count = AppDatabase.instance.vpnHistoryDao().count()
                    if (count > 0) {
                        // Cleared before the dialog, so one pending connect leads to at most one
                        // dialog.
                        fragment.connectPending = false
                        val lineName = fragment.configEntranceFragment
                            .selectedLine
                            ?.name
                            .orEmpty()

                        EventLogger.trackEvent(
                            Breadcrumb("globalmode_freeconnect_popup_expose_app", arrayOf("line_selection" to lineName), true, false)
                        )

                        val context = fragment.binding.root.context
                        // Both actions are built before the dialog and run only from its
                        // listeners.
                        val onConfirm = SpeedTestAction(
                            5,
                            fragment
                        )
                        val onCancel = ActionFunction(
                            8,
                            fragment
                        )
                        ChoiceDialog(
                            type = 0,
                            context = context,
                            positiveListener = { onConfirm() },
                            negativeListener = { onCancel() },
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Only an OK result from a VIP confirms. A non-OK result or a non-VIP closes the screen.
     */
    private fun handleResult(result: Any?) {
        val activity = target as AddWebsiteActivity
        result as ActivityResult
        if (result.resultCode == -1) {
            if (UserSession.getInstance().isVip()) {
                activity.confirm()
            } else {
                activity.finish()
            }
        } else {
            activity.finish()
        }
    }
}
