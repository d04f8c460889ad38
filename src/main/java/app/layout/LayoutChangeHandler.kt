package app.layout

import android.view.View
import app.boost.core2.DeviceUtils
import app.runnables.LayoutRunnable
import app.subscription2.SubscriptionFragment
import com.google.android.material.carousel.CarouselLayoutManager
import com.jalvevio.activity.AccountCenterActivity
import com.jalvevio.activity.SignInActivity

/**
 * 按 [kind] 分派的布局变更监听。
 *
 * @param target 监听所属对象：轮播布局管理器、Activity 或 Fragment。
 * @param kind 0: 轮播尺寸变化后刷新 · 1: 大屏时调整账户中心布局 · 2: 大屏时调整登录页布局 · 其它: 按试用入口位置切换分隔线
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
            0 -> { // 轮播尺寸变化
                val manager: CarouselLayoutManager = target as CarouselLayoutManager
                // Only a change in width or height posts the refresh. A move that keeps the same
                // size does nothing.
                if (right - left != oldRight - oldLeft ||
                    bottom - top != oldBottom - oldTop
                ) {
                    // Posting runs the refresh after the current layout pass instead of during it.
                    // The view must not be null here.
                    view!!.post(LayoutRunnable(4, manager))
                }
            }

            1 -> { // 账户中心大屏适配
                val id: Int = AccountCenterActivity.DEFAULT_ID
                val activity: AccountCenterActivity = target as AccountCenterActivity
                // On screens that are not large, nothing is touched, so earlier values stay in
                // place.
                if (DeviceUtils.isLargeScreen(activity)) {
                    activity.binding.contentBinding.flexbox.setMaxElementsWrap(7)
                    // A height of 160 dp is converted to this device's pixels.
                    activity.binding.linearRoot.layoutParams.height =
                        DeviceUtils.dpToPx(activity, 160.0f)
                }
            }

            2 -> { // 登录页大屏适配
                val code: Int = SignInActivity.defaultCode
                val activity: SignInActivity = target as SignInActivity
                if (DeviceUtils.isLargeScreen(activity)) {
                    activity.binding.contentBinding.flexbox.setMaxElementsWrap(7)
                }
            }

            else -> { // 试用入口与 textEight 重叠且可见时显示分隔线
                val container: SubscriptionFragment = target as SubscriptionFragment
                val binding = container.binding
                val ringView = binding.textEight
                val contentView = binding.freetrialSignIn
                // The divider shows when the trial entry's top is above the bottom edge of
                // textEight. An INVISIBLE entry still counts, and only GONE hides the divider.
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
