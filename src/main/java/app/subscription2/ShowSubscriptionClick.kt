package app.subscription2

import android.view.View
import com.tencent.mmkv.MMKV
import listener.ClickListener

/**
 * OK of the app-mode "limited free ended" tips dialog: the dialog is shown only once, so the flag
 * is cleared, and the tap goes on to connect.
 */
internal class ShowSubscriptionClick(
    private val store: MMKV,
    private val fragment: VpnConnectFragment,
) : ClickListener() {
    override fun onViewClick(v: View) {
        // Cleared before connecting, so the flag stays cleared whatever startConnect does.
        store.encode("show_limit_free_end_dialog", false)
        fragment.startConnect()
    }
}
