package app.dalronor

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.event2.CountEvent
import app.scheme.KeyedSchemeHandler
import app.ui.text.ActivityLauncher
import com.jalvevio.activity.MainActivity
import org.greenrobot.eventbus.EventBus

/** Deep link to the home screen's global mode tab: brings MainActivity up and switches its boost tab to mode 1. */
class GlobalModeTab(from: String) : KeyedSchemeHandler(from) {
    override fun handleScheme(context: Context, uri: Uri): Boolean {
        val intent = Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        ActivityLauncher.startActivitySafe(context, intent)
        // NavBoostFragment.onSwitchTab selects the tab of this mode.
        EventBus.getDefault().post(CountEvent(1))
        // Always true, so the link counts as handled whatever the launch did.
        return true
    }
}
