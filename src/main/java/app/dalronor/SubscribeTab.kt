package app.dalronor

import android.content.Context
import android.net.Uri
import app.scheme.KeyedSchemeHandler
import com.jalvevio.activity.SubscriptionActivity

/** Deep link to the subscription page (source 242, "subscription"). */
class SubscribeTab(from: String) : KeyedSchemeHandler(from) {
    override fun handleScheme(context: Context, uri: Uri): Boolean {
        SubscriptionActivity.SubscriptionLauncher.launch(context, 242)
        // Always handled; the URI's contents are not read.
        return true
    }
}
