package app.prefs3

import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import android.content.Intent
import android.view.View
import com.sybetro.model.BanList
import com.jalvevio.activity.VpnProtocolActivity
import app.ui.text.ActivityLauncher
import app.network2.VpnProtocolUtils

// kind 0 tells whether a ban list belongs to the region packet protocol; any other kind opens the protocol screen.
class ProtocolHandler(val kind: Int) : Function1<Any?, Any?> {
  /**
   * The cast is unchecked, so a value of the wrong type throws ClassCastException.
   */
  override fun invoke(value: Any?): Any? {
    when (kind) {
      0 -> {
        val list = value as BanList
        return list.protocol == "region_packet"
      }
      else -> {
        val view = value as View
        // The click is logged with the current protocol name before the screen opens.
        EventLogger.trackEvent(Breadcrumb("extensions_page_protocol_click_app", arrayOf("selected_protocol" to VpnProtocolUtils.getProtocolName()), true, false))
        val ctx = view.context
        ActivityLauncher.startActivity(ctx, Intent(ctx, VpnProtocolActivity::class.java))
        return Unit
      }
    }
  }
}
