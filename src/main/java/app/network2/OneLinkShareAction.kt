/*
 * A Boolean callback that, when true, opens the system share chooser with the configured invite
 * text, logging before and after. When false it only logs.
 */
package app.network2

import android.app.Activity
import android.content.Intent
import app.feedback4.AppLogger
import app.ui.text.ActivityLauncher
import com.jalvevio.network.response.JsOneLinkConfig

class OneLinkShareAction(
    private val linkUrl: String,
    private val activity: Activity,
    private val config: JsOneLinkConfig,
) : (Boolean) -> Unit {


    override fun invoke(invoke: Boolean) {
        AppLogger.Logger.info("AD", "onelink v2 is ready to share ${invoke} $linkUrl")
        if (invoke) {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                // Only getInviteText() is shared; linkUrl appears only in the log line.
                putExtra(Intent.EXTRA_TEXT, config.getInviteText())
            }
            val intent = Intent.createChooser(shareIntent, null)
            // The launch result is logged, not returned.
            val result = ActivityLauncher.startSafely(activity, intent)
            AppLogger.Logger.info("AD", "onelink v2 share result $result")
        }
    }
}
