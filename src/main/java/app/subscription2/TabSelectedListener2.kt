/*
 * Moves the view pager to the page that matches the selected tab in the fragment's tab layout, and
 * reports each selection to the Sensors Data tracker.
 */
package app.subscription2

import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class TabSelectedListener2(private val fragment: NavBoostFragment) : TabLayout.OnTabSelectedListener {
    @SensorsDataInstrumented
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val tabLayout = fragment.binding.tabLayout
        // The position is read from the layout, not from the tab argument, which may be null.
        val index = tabLayout.selectedTabPosition
        this.fragment.binding.viewPager.currentItem = index
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        val tabLayout = fragment.binding.tabLayout
        val index = tabLayout.selectedTabPosition
        // On reselection the pager jumps without a smooth scroll.
        this.fragment.binding.viewPager.setCurrentItem(index, false)
    }
}
