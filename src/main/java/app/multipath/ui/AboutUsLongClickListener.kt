/*
 * Long-pressing opens a view intent for the feedback server, built from the device's local IP
 * (loopback if none) and the server's listening port, starting the server first if needed.
 */
package app.multipath.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import app.boost.core2.NetworkUtils
import app.feedback2.FeedbackServerManager
import app.ui.text.ActivityLauncher
import com.jalvevio.activity.AboutUsActivity

class AboutUsLongClickListener(private val activity: AboutUsActivity) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        val context = activity
        FeedbackServerManager.ensureStarted(context)
        val baseUrl = "http://" + (NetworkUtils.getLocalIpAddress() ?: "127.0.0.1") + ':' +
            FeedbackServerManager.server?.listeningPort
        if (baseUrl != null) {
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse(baseUrl)
            ActivityLauncher.startActivity(context, intent)
        }
        // Returning true consumes the long click.
        return true
    }
}
