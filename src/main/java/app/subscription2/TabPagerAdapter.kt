/*
 * Supplies one page for each entry in the fragment's vpnModes list and builds the page fragment
 * that matches each mode value. The mode values also serve as item ids, so getItemId and
 * containsItem let the pager keep or drop pages when the list changes.
 */
package app.subscription2

import android.os.Bundle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.base.BaseFragment

class TabPagerAdapter(private val fragment: NavBoostFragment) :
    FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return fragment.vpnModes.size
    }

    override fun getItemId(position: Int): Long {
        return fragment.vpnModes[position].toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return fragment.vpnModes.contains(itemId.toInt())
    }

    override fun createFragment(position: Int): BaseFragment {
        val type = fragment.vpnModes[position]
        // 1 builds BoostFragment, 2 builds VpnConnectFragment and 3 builds GameBoostFragment, each
        // with an empty bundle. Any other value throws.
        when (type) {
            1 -> {
                val bundle = Bundle()
                val fragment = BoostFragment()
                fragment.arguments = bundle
                return fragment
            }
            2 -> {
                val bundle = Bundle()
                val fragment = VpnConnectFragment()
                fragment.arguments = bundle
                return fragment
            }
            3 -> {
                val bundle = Bundle()
                val fragment = GameBoostFragment()
                fragment.arguments = bundle
                return fragment
            }
            else -> throw IllegalStateException("unknown type")
        }
    }
}
