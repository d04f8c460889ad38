/*
 * Packs a list of ping results into a message with what 6 under ARG_PING_TASK_COMPLETE_RESULT and
 * sends it through the service's event listener; PingResultCallback reaches this listener through
 * VpnHolder.lib.
 */
package app.vpn.bridge

import android.os.Bundle
import android.os.Message
import app.vpn.listener.NativeListener
import com.jalvenex.core.NetstackVpnService
import com.jalvenex.model.PingResult

/**
 * Native 监听器
 * 持有 VPN 服务，将 Ping 任务的完成结果发送给事件监听器
 */
class PingNativeListener(
    val service: NetstackVpnService,
    val reconnecting: Boolean
) : NativeListener {

    fun sendPingComplete(results: ArrayList<PingResult>) {
        val service = service
        val msg = Message.obtain()
        msg.what = 6
        val bundle = Bundle()
        bundle.putParcelableArrayList(
            "ARG_PING_TASK_COMPLETE_RESULT",
            results
        )
        msg.data = bundle
        service.eventListener.send(msg)
    }
}
