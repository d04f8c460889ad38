/*
 * Adjusts layout whenever the observed view is laid out again, with kind choosing how target is
 * cast and which bindings change. Kind 1 touches the account center only on large screens,
 * limiting tag wrapping and fixing the root height in dp converted to pixels. Any other kind
 * toggles the subscription divider from the bound views' current positions and ignores the passed
 * coordinates.
 */
package app.layout

import android.view.View
import app.boost.core2.DeviceUtils
import app.subscription2.SubscriptionFragment
import com.jalvevio.activity.AccountCenterActivity

/**
 * 按 [kind] 分派的布局变更监听。
 *
 * @param target 监听所属对象：Activity 或 Fragment。
 * @param kind 1: 大屏时调整账户中心布局 · 其它: 按试用入口位置切换分隔线
 */
internal class LayoutChangeHandler(val kind: Int, val target: Any) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        when (kind) {
            1 -> { // 账户中心大屏适配
                val id: Int = AccountCenterActivity.DEFAULT_ID
                // Kind 1 requires target to be an AccountCenterActivity, and every other kind
                // requires a SubscriptionFragment, otherwise the cast throws.
                val activity: AccountCenterActivity = target as AccountCenterActivity
                if (DeviceUtils.isLargeScreen(activity)) {
                    activity.binding.contentBinding.tagFlow.setMaxElementsWrap(7)
                    activity.binding.linearRoot.layoutParams.height =
                        DeviceUtils.dpToPx(activity, 160.0f)
                }
            }

            else -> { // 试用入口与 textEight 重叠且可见时显示分隔线
                val container: SubscriptionFragment = target as SubscriptionFragment
                val binding = container.binding
                val ringView = binding.textEight
                val contentView = binding.freetrialSignIn
                // Example: textEight top 100 and height 40 give a bottom edge of 140, so a visible
                // sign-in view with top 120 shows the divider, while top 150 or GONE hides it.
                if (contentView.top < ringView.top + binding.textEight.height &&
                    contentView.visibility != View.GONE
                ) {
                    binding.dividerOne.visibility = View.VISIBLE
                } else {
                    binding.dividerOne.visibility = View.GONE
                }
            }
        }
    }
}
