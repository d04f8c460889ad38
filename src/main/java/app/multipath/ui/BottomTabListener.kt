/*
 * Logs the item id of the bottom menu entry matching each selected pager page, so every pager
 * position needs a menu item at that index.
 */
package app.multipath.ui

import androidx.viewpager2.widget.ViewPager2
import app.boost.core2.BoostTaskFactory
import com.jalvevio.activity.MainActivity

internal class BottomTabListener(
    private val activity: MainActivity,
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        val navItem = activity.binding.bottomNav.menu.getItem(position)
        BoostTaskFactory.logDebug("[UI] select bottom tab: ${navItem.itemId}")
    }
}
