package app.network2

import android.content.Context
import android.content.Intent
import app.scheme2.UrlSchemeHandler
import app.ui.text.ActivityLauncher
import com.jalvevio.activity.SchemeActivity
import com.jalvevio.web.WebViewActivity

/**
 * Button click handler
 * Notifies the callback and opens the button's URL, if any
 * @param handler Callback notified of each click
 * @param context Android context
 */
class ButtonClickHandler(
    private val handler: NoticeCallback,
    private val context: Context
) : Function2<String, String?, Unit> {

    override fun invoke(buttonText: String, url: String?) {
        handler.onNotice(buttonText, url)
        // The callback is always notified, even when there is no URL to open.
        if (!url.isNullOrEmpty()) {
            // Scheme URLs go through SchemeActivity; everything else opens in the web view.
            if (UrlSchemeHandler.isSafeShellUrl(url)) {
                val schemeIntent = Intent(context, SchemeActivity::class.java).apply {
                    putExtra("url", url)
                }
                ActivityLauncher.launchActivity(context, schemeIntent)
            } else {
                WebViewActivity.WebViewLauncher.launch(
                    context = context,
                    url = url
                )
            }
        }
    }
}
