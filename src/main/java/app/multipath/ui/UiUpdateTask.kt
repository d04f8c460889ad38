/*
 * Performs one of two UI updates chosen by mode. Mode 0 finds the child tagged vpn_tools_badge in
 * a ViewGroup and sets its visibility from enabled. If the badge is enabled but missing, it adds a
 * white "free" label on a red background near the top center. Any other mode copies enabled into
 * both recent-location adapters' expanded flags, marks the header inVipList when the payload list
 * is non-empty, and refreshes both adapters.
 */
package app.multipath.ui

import android.graphics.Color
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.boost.core2.DeviceUtils
import app.ui.text.isRtl
import com.jalvevio.R
import com.jalvevio.activity.MainActivity
import com.jalvevio.activity.SelectLocationActivity

/**
 * mode 0：在 ViewGroup 中显示/隐藏工具角标，不存在时新建；
 * 其他：同步最近地点面板的展开状态并刷新。
 */
internal class UiUpdateTask(
    private val target: KeyEvent.Callback,     // ViewGroup 或 SelectLocationActivity
    private val enabled: Boolean,
    private val payload: Any,                  // MainActivity 或最近地点列表
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // ── 分支 1：badge 切换 + 首次增组件 ──
                val vg = target as ViewGroup
                val n = vg.childCount
                var found = false
                var i = 0
                // Stops at the first tagged child, so with duplicate badges only the first one is
                // toggled.
                while (i < n) {
                    val cv = vg.getChildAt(i)
                    if (cv.tag == "vpn_tools_badge") {
                        found = true
                        cv.visibility = if (enabled) View.VISIBLE else View.GONE
                        break
                    }
                    i++
                }
                // A new badge is created only when it should be shown; hiding when no badge exists
                // does nothing.
                if (enabled && !found) {
                    val tv = TextView(vg.context).apply {
                        tag = "vpn_tools_badge"
                        text = vg.context.getString(R.string.label_free)
                        setTextColor(Color.WHITE)
                        textSize = 13f
                        setBackgroundResource(R.drawable.bg_red_dot)
                        val px = DeviceUtils.dpToPx(vg.context, 4f)
                        setPadding(px, 0, px, 0)
                    }
                    val flp = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                        val root = (payload as MainActivity).binding.root
                        // The 22dp side margin goes on the right in right-to-left layouts and on
                        // the left otherwise, with a 6dp top margin in both cases; the direction
                        // comes from the MainActivity root, so payload must be a MainActivity
                        // here.
                        if (root.isRtl()) {
                            setMargins(0, DeviceUtils.dpToPx(vg.context, 6f), DeviceUtils.dpToPx(vg.context, 22f), 0)
                        } else {
                            setMargins(DeviceUtils.dpToPx(vg.context, 22f), DeviceUtils.dpToPx(vg.context, 6f), 0, 0)
                        }
                    }
                    vg.addView(tv, flp)
                }
            }
            else -> {
                // ── 分支 2：最近地点面板状态同步 ──
                val act = target as SelectLocationActivity
                act.recentLocationHeaderAdapter.expanded = enabled
                act.recentLocationExpandAdapter.expanded = enabled
                // inVipList depends only on whether the list is empty, not on what it holds.
                act.recentLocationHeaderAdapter.inVipList = (payload as ArrayList<*>).isNotEmpty()
                act.recentLocationHeaderAdapter.notifyDataSetChanged()
                act.recentLocationExpandAdapter.notifyDataSetChanged()
            }
        }
    }
}
