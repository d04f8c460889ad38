/*
 * A single click callback whose behaviour is chosen by kind, with owner and payload cast to the
 * types that kind expects.
 */
package app.multipath.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import app.analytics.trackProtocolSettingsClick
import app.ui.text.ActivityLauncher
import com.jalvevio.activity.VpnProtocolActivity
import com.jalvevio.web.WebViewActivity
import app.games.list.ProxyListAdapter
import app.games.list.TunnelingInfo
import app.dialog.InfoDialog

class ClickHandler(
    private val owner: Any,
    private val kind: Int,
    private val payload: Any,
) : (View) -> Unit {
    override fun invoke(v: View) {
        // Kind 0 opens payload as a URL from the VPN protocol screen, kind 1 passes payload to the
        // tunnel row's option listener, and any other kind runs owner as a callback and then
        // dismisses payload as a dialog. A wrong owner or payload type throws ClassCastException
        // on click.
        when (kind) {
            0 -> {
                trackProtocolSettingsClick("find_out_more")
                val activity = owner as VpnProtocolActivity
                val url = payload as String?
                // Falls back to the in-app web view when the link can't be opened elsewhere.
                if (!ActivityLauncher.startSafely(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url ?: "")))) {
                    WebViewActivity.launch(activity, url ?: "")
                }
            }
            1 -> {
                (owner as ProxyListAdapter.TunnelViewHolder).optionListener?.invoke(payload as TunnelingInfo)
            }
            else -> {
                (owner as () -> Unit).invoke()
                (payload as InfoDialog).dismiss()
            }
        }
    }
}
