/*
 * Reacts to VPN lifecycle callbacks on MainActivity. Preparing shows the disable mask; starting
 * and stopping hide it, swap the account-limit check job and toggle the VPN badge. Start stores
 * boost_start_time in app_exit_reason_group, while stop clears it and posts VpnStateChanged. Other
 * callbacks are ignored.
 */
package app.multipath.ui

import android.view.View
import app.event2.VpnStateChanged
import app.network2.MmkvStore
import app.subscription2.ExtensionFragment
import app.vpn.VpnListener
import com.jalvenex.model.PingResult
import com.jalvenex.model.VpnError
import com.jalvevio.activity.MainActivity
import org.greenrobot.eventbus.EventBus

/**
 * 根据 VPN 状态切换遮罩、角标并记录加速开始时间。
 */
internal class VpnStateListener(
    private val activity: MainActivity,
) : VpnListener {

    override fun onPingResult(result: PingResult) {}

    override fun onVpnConnecting() {}

    override fun onVpnStopped(error: VpnError?) {
        val binding = activity.binding
        binding.disableMask.visibility = View.GONE
        // Stopping restarts the account-limit check that onVpnStarted cancels.
        activity.startAccountLimitCheckJob()
        activity.updateVpnBadge(false)
        MmkvStore.get("app_exit_reason_group").remove("boost_start_time")
        EventBus.getDefault().post(VpnStateChanged())
    }

    override fun onPingResults(result: ArrayList<PingResult>) {}

    override fun onVpnReloaded(error: VpnError?) {}

    override fun onAdblockStatus(code: Int, msg: String, enabled: Boolean) {}

    override fun onVpnStarted() {
        activity.binding.disableMask.visibility = View.GONE
        activity.cancelAccountLimitCheckJob()
        activity.updateVpnBadge(true)
        // The tools new mark follows extension availability, checked each time the VPN starts.
        val showVpnTemp = ExtensionFragment.ExtensionGate.isExtensionAvailable()
        activity.updateToolsNewMark(showVpnTemp)
        // This start time stays stored until onVpnStopped removes it.
        val currentTime = System.currentTimeMillis()
        val store = MmkvStore.get("app_exit_reason_group")
        store.putLong("boost_start_time", currentTime)
    }

    override fun onVpnPreparing() {
        activity.binding.disableMask.visibility = View.VISIBLE
    }

    override fun onTrafficUpdate(upload: Long, download: Long) {}
}
