/*
 * Shows a one-time tip bubble (the activity's titleText) just above a row's right-hand icon in the
 * recycler. The run stops early if the icon is not tagged 1, is not on screen, the bubble is
 * already visible, or the show_multipath_tunneling_bubble preference is already set. The bubble's
 * top margin is measured from the recycler's top. On the first row, if the bubble would sit too
 * low, the work is handed back to activity.showBubble for the next row. After showing the bubble,
 * the flag is stored and a follow-up coroutine runs on the main thread.
 */
package app.multipath.ui

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.get
import androidx.lifecycle.lifecycleScope
import app.boost.core2.DeviceUtils
import app.network2.AppPreferences
import app.ui.binding.DetailCardBinding
import app.ui.text.CoroutineLauncher
import com.jalvevio.R
import com.jalvevio.activity.MultipathTunnelingActivity

class BubbleTipRunnable(private val holder: DetailCardBinding, private val activity: MultipathTunnelingActivity, private val position: Int) : Runnable {
    override fun run() {
        val right: View = holder.iconRight
        // Only an icon tagged with the Int 1 gets the bubble; any other tag, including none, ends
        // the run.
        if (right.getTag(R.id.tag_key) != 1) {
            return
        }
        val rect = Rect()
        right.getGlobalVisibleRect(rect)
        // A top of 0 means the icon has no visible area yet. A visible titleText means the bubble
        // is already up.
        if (rect.top != 0 && activity.binding.titleText.getVisibility() != View.VISIBLE) {
            if (AppPreferences.getPreferences().getBoolean("show_multipath_tunneling_bubble", false)) {
                return
            }
            val rect2 = Rect()
            activity.binding.recycler.getGlobalVisibleRect(rect2)
            // The offset places the bubble 46dp above the icon, relative to the recycler. For
            // example, an icon top of 600, a recycler top of 200 and 92px (46dp at density 2) give
            // 308.
            val i = rect.top - rect2.top - DeviceUtils.dpToPx(activity, 46.0f)
            // On the first attempt, move on to the next row when the bubble would sit below the first row.
            if (position < 1 && activity.binding.recycler.getChildCount() > 0 && i > activity.binding.recycler[0].getHeight()) {
                activity.showBubble(holder, position + 1)
                return
            }
            val marginLayoutParams = activity.binding.titleText.getLayoutParams() as? ViewGroup.MarginLayoutParams
            if (marginLayoutParams != null) {
                marginLayoutParams.topMargin = i
            }
            activity.binding.titleText.setVisibility(View.VISIBLE)
            AppPreferences.getMmkv().putBoolean("show_multipath_tunneling_bubble", true).commit()
            CoroutineLauncher.launchMain(activity.lifecycleScope) { MultipathTunnelingActivity.ShowBubbleCoroutine(activity).run() }
        }
    }
}
