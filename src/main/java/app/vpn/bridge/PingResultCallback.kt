/*
 * Forwards ping outcomes from PingPacketCodec to the service's event listener through the
 * PingNativeListener of the current DividerLib. Batch results and errors both go out as what-6
 * completion messages, an error as an empty list, while single results go out as what-8 messages.
 * When VpnHolder.lib is null, every callback drops its data.
 */
package app.vpn.bridge

import android.os.Bundle
import android.os.Message
import com.jalvenex.model.PingResult
import app.speedtest.ping.PingPacketCodec

/**
 * Ping 结果回调
 * 接收 PingPacketCodec 的 Ping 结果，经 DividerLib 的 Native 监听器转发
 */
class PingResultCallback : PingPacketCodec.PingListener {

    override fun onError(e: Exception) {
        val lib = VpnHolder.lib
        if (lib != null) {
            val result = ArrayList<PingResult>()
            (lib.onNativeListener as PingNativeListener).sendPingComplete(result)
        }
    }

    override fun onResults(results: List<PingResult>) {
        val lib = VpnHolder.lib
        if (lib != null) {
            (lib.onNativeListener as PingNativeListener).sendPingComplete(results as ArrayList<PingResult>)
        }
    }

    override fun onResult(result: PingResult) {
        val lib = VpnHolder.lib
        if (lib != null) {
            val listener = lib.onNativeListener as PingNativeListener
            val msg = Message.obtain()
            msg.what = 8
            val bundle = Bundle()
            bundle.putParcelable(
                "ARG_PING_TASK_RESULT",
                result
            )
            msg.data = bundle
            listener.service.eventListener.send(msg)
        }
    }

    override fun onProcess(progress: Int) {
    }
}
