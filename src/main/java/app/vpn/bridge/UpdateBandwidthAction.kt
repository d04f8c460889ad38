/*
 * Publishes the latest upload and download volumes in two ways: as a what-4 message to the event
 * listener, and as the text of the service's notification. The notification is rebuilt and posted
 * in a Default-dispatcher coroutine in the service scope, so the caller does not wait for it.
 */
package app.vpn.bridge

import android.os.Bundle
import android.os.Message
import androidx.core.app.NotificationManagerCompat
import com.jalvenex.core.NetstackVpnService
import com.jalvenex.util.BandwidthFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 带宽更新任务
 * 接收上下行带宽，更新 UI 和系统通知栏流量统计
 */
class UpdateBandwidthAction(
    private val service: NetstackVpnService,
    private val upVolume: Long,
    private val downVolume: Long
) {
    suspend fun invoke() {
        // 向 UI 发送带宽数据
        var msg = Message.obtain().apply {
            what = 4
            data = Bundle().apply {
                // The array order is upload, then download; receivers must index it that way.
                putLongArray("ARG_BANDWIDTH", longArrayOf(upVolume, downVolume))
            }
        }
        service.eventListener.send(msg)

        // 更新通知栏流量文字
        val downSpeed = BandwidthFormatter.formatBandwidth(downVolume)
        val downText = "${downSpeed.first} ${downSpeed.second}"
        val upSpeed = BandwidthFormatter.formatBandwidth(upVolume)
        val upText = "${upSpeed.first} ${upSpeed.second}"
        // The notification text lists download before upload, the reverse of the message array.
        val style = service.notificationBuilder.setContentText(
            "$downText↓ $upText↑"
        )
        service.scope.launch(
            Dispatchers.Default
        ) {
            try {
                val notificationManager = service.messenger.value as NotificationManagerCompat
                // notificationConfig 未初始化时会抛出异常，由下方 catch 处理
                NetstackVpnService.notificationConfig
                val builtNotification = style.build()
                // Reusing the same null tag and id replaces the earlier notification rather than
                // adding another.
                notificationManager.notify(null, 2131297316, builtNotification)
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }
    }
}
