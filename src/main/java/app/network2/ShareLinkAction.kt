/*
 * Shares the invite text joined by a space to the link string it receives, then may arm a fission
 * check. Unless the stored config explicitly disables fission, it marks a report as pending and
 * creates a FissionCheckCallback. That callback is added to AppState.listeners, which
 * AppForegroundObserver calls on each foreground or background switch.
 */
package app.network2

import android.app.Activity
import android.content.Intent
import app.boost.core2.MainDispatcher
import app.ui.text.ActivityLauncher
import com.jalvevio.network.response.OneLinkConfig

class ShareLinkAction(
    private val activity: Activity,
    private val config: OneLinkConfig,
    private val flag: Boolean,
) : (String) -> Unit {

    override fun invoke(invoke: String) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            val msg = "" + config.inviteText + " " + invoke
            putExtra(Intent.EXTRA_TEXT, msg)
        }
        val intent = Intent.createChooser(shareIntent, null)
        ActivityLauncher.startSafely(activity, intent)

        val rsp = AppPreferences.getConfig()
        // Only an explicit false for fissionEnable skips the check; a missing config, missing
        // switches or null flag all arm it.
        if (rsp == null || rsp.switches?.fissionEnable != false) {
            FissionHelper.fissionReportPending = true
            val callback = FissionHelper.FissionCheckCallback(flag)
            // The list is created and added to on the main thread. Because this is posted, the
            // callback joins the list later, although fissionCheckCallback is set right away.
            MainDispatcher.mainHandler.post {
                if (AppState.listeners == null) {
                    AppState.listeners = ArrayList()
                }
                AppState.listeners?.add(callback)
            }
            FissionHelper.fissionCheckCallback = callback
        }
    }
}
