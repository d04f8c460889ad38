package app.network2

import android.content.Context
import com.jalvevio.web.WebViewActivity

/** Opens the help (wiki) page the app config names under [key] ("ad_block", "auto_select"...); nothing when it names none. */
object AutoSelectTracker {
    fun open(context: Context, key: String) {
        val url = AppPreferences.getConfig()?.wiki?.get(key)
        if (!url.isNullOrEmpty()) {
            WebViewActivity.WebViewLauncher.launch(context, url)
        }
    }
}
