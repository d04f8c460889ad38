/*
 * Runs one of three short jobs picked by taskId, casting context and arg to the types that job
 * needs, so callers must pair each id with matching objects. Id 0 stops the VPN service, id 1
 * loads a tunnel icon into a list row, and any other id closes an activity and logs an
 * announcement button click.
 */
package app.vpn.bridge

import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import app.analytics.AnnouncementClickEvent
import app.analytics2.EventLogger
import app.games.list.ProxyListAdapter
import com.bumptech.glide.request.RequestOptions
import app.network2.ImageTransform
import app.network2.NoticeManager
import com.bumptech.glide.Glide
import com.jalvenex.core.NetstackVpnService
import com.jalvenex.model.VpnError
import com.jalvevio.R
import com.jalvevio.model.ProxyTunnelingInfo
import com.jalvevio.network.response.NoticeResponse
import kotlin.jvm.internal.Ref

/**
 * UI 操作任务
 * 用于处理如停止 VPN、加载图标、关闭 Activity 等简短的操作任务。
 */
class UiActionTask(
    private val context: Any,
    private val taskId: Int,
    private val arg: Any
) : () -> Unit {
    override fun invoke() {
        when (taskId) {
            0 -> {
                val service = context as NetstackVpnService
                val holder = arg as Ref.ObjectRef<VpnError>
                
                // 等待客户端连接后停止 VPN
                val timeout = 2000
                // Polls every 100 ms for up to 2000 ms; the service is then stopped with the held
                // error whether or not the client connected.
                val endTime = SystemClock.elapsedRealtime() + timeout
                while (!service.eventListener.connected && SystemClock.elapsedRealtime() < endTime) {
                    // Sleeping blocks whichever thread runs this task for up to two seconds.
                    Thread.sleep(100)
                }
                service.stopVpnService(holder.element)
            }
            1 -> {
                val tunnel = context as ProxyTunnelingInfo
                val holder = arg as ProxyListAdapter.TunnelViewHolder
                
                // 通过 Glide 加载网络图标
                val binding = holder.binding
                // Website apps get a bitmap passed through ImageTransform, with the rounded
                // placeholder shown while loading and on failure; other icons are circle-cropped
                // with no placeholder.
                if (tunnel.isWebsiteApp == true) {
                    Glide.with(binding.imageTwo.context)
                        .asBitmap()
                        .load(tunnel.icon)
                        .placeholder(R.drawable.ic_safe_proxy_icon_rounded)
                        .transform(ImageTransform(binding.imageTwo.context))
                        .error(R.drawable.ic_safe_proxy_icon_rounded)
                        .into(binding.imageTwo)
                } else {
                    Glide.with(binding.imageTwo.context)
                        .load(tunnel.icon)
                        .apply(RequestOptions())
                        .circleCrop()
                        .into(binding.imageTwo)
                }
            }
            else -> {
                // 关闭 Activity 并上报公告按钮点击事件
                val activity = context as FragmentActivity
                val btn = arg as NoticeResponse.Button
                activity.finish()
                // The activity is finished first, then the click is logged with the button's text
                // and jump URL.
                EventLogger.trackEvent(AnnouncementClickEvent(NoticeManager.noticeSource ?: "", btn.text, btn.jumpUrl))
            }
        }
    }
}
