/*
 * Dispatches VPN service messages, keyed by msg.what, on the given Looper. Each case reads its
 * arguments from the message Bundle. Every case except 1 and 5 casts this to
 * VpnRemoteClient.ListenerHandler to reach its listener, so the handler must be that type for
 * those codes. handleMessage is final, so subclasses cannot change the routing.
 */
package app.vpn2

import kotlinx.coroutines.GlobalScope
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.network2.AccountLimitDialogJob
import app.ui.text.CoroutineLauncher
import app.vpn.VpnRemoteClient
import com.jalvenex.model.PingResult
import com.jalvenex.model.VpnError

abstract class VpnEventHandler(looper: Looper) : Handler(looper) {

    final override fun handleMessage(msg: Message) {
        val data = msg.data
        // Setting the class loader lets the Bundle unparcel VpnError and PingResult values.
        data.classLoader = javaClass.classLoader
        when (msg.what) {
            1 -> {
                val logLevel = data.getInt("LOG_LEVEL")
                val logMessage = data.getString("LOG_MSG")
            }
            3 -> {
                val error = data.getParcelable<VpnError>("ARG_ON_VPN_STOPPED")
                (this as VpnRemoteClient.ListenerHandler).listener.onVpnStopped(error)
            }
            7 -> {
                val error = data.getParcelable<VpnError>("ARG_ON_VPN_RELOADED")
                (this as VpnRemoteClient.ListenerHandler).listener.onVpnReloaded(error)
            }
            2 -> {
                (this as VpnRemoteClient.ListenerHandler).listener.onVpnStarted()
            }
            9 -> {
                // Missing keys fall back to false, 0 and an empty host. The listener receives them
                // in the order count, host, blocked.
                val blocked = data.getBoolean("ARG_ADBLOCK_STATUS", false)
                val count = data.getInt("ARG_ADBLOCK_TRIGGERED", 0)
                val host = data.getString("ARG_ADBLOCK_ERROR") ?: ""
                (this as VpnRemoteClient.ListenerHandler).listener.onAdblockStatus(
                    count,
                    host,
                    blocked
                )
            }
            4 -> {
                val bandwidth = data.getLongArray("ARG_BANDWIDTH")
                // A missing array skips the bandwidth callback entirely.
                if (bandwidth != null) {
                    // Index 0 is upload and index 1 is download (as UpdateBandwidthAction puts
                    // them); the array must hold at least two values.
                    val upload = bandwidth[0]
                    val download = bandwidth[1]
                    (this as VpnRemoteClient.ListenerHandler).listener.onBandwidthUpdate(
                        upload,
                        download
                    )
                }
            }
            8 -> {
                val result = data.getParcelable<PingResult>("ARG_PING_TASK_RESULT")
                // A null ping result is dropped, not forwarded.
                if (result != null) {
                    (this as VpnRemoteClient.ListenerHandler).listener.onPingResult(result)
                }
            }
            6 -> {
                // A missing list becomes an empty one, so onPingTaskComplete is still called.
                val results = data.getParcelableArrayList<PingResult>("ARG_PING_TASK_COMPLETE_RESULT") ?: ArrayList()
                (this as VpnRemoteClient.ListenerHandler).listener.onPingTaskComplete(results)
            }
            5 -> {
                // Only a false or absent result launches AccountLimitDialogJob in GlobalScope
                // through CoroutineLauncher; true does nothing.
                if (!data.getBoolean("ARG_CHECK_LIMIT_RESULT", false)) {
                    CoroutineLauncher.launch(GlobalScope, AccountLimitDialogJob(null, true, null))
                }
            }
        }
    }
}
