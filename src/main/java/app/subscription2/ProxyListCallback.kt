package app.subscription2

import app.base.BaseFragment
import app.common.ListCommitCallback
import app.vpn.RecentProxyMatcher
import com.jalvevio.fragment.GlobalModeConfigEntranceFragment
import galbevo.ConfirmDialog

/**
 * Shared two-argument callback; type selects which fragment owner and which argument types are
 * expected, so a mismatch fails at the casts.
 */
class ProxyListCallback(
    val owner: BaseFragment,
    val type: Int
) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        when (type) {
            0 -> {
                handleFreeProxyUpdate(p1 as List<com.jalvevio.model.ProxyLine>, p2 as List<com.jalvevio.model.ProxyLine>)
            }

            else -> {
                handleProxyListUpdate(p1 as ConfirmDialog, p2 as Int)
            }
        }
    }

    private fun handleFreeProxyUpdate(recent: List<com.jalvevio.model.ProxyLine>, proxyLineGroupList: List<com.jalvevio.model.ProxyLine>) {
        val fragment = owner as GlobalModeConfigEntranceFragment
        // The list needs at least two entries, because the first one is dropped below.
        var recentExists = recent.size > 1
        if (recentExists) {
            // The first recent entry is skipped; only the older ones are listed
            val matched = RecentProxyMatcher.matchRecentProxies(proxyLineGroupList, recent.subList(1, recent.size))
            // The section stays hidden when none of the older recent lines match a current group.
            recentExists = matched.isNotEmpty()
            fragment.recentAdapter.submitList(matched, ListCommitCallback(fragment, 5, matched))
        }
        // 0 is View.VISIBLE.
        fragment.binding.recentContainer.visibility = if (recentExists) 0 else android.view.View.GONE
        fragment.binding.recentDivider.visibility = if (recentExists) 0 else android.view.View.GONE
        return
    }

    private fun handleProxyListUpdate(dialog: ConfirmDialog, which: Int) {
        val fragment = owner as SearchTargetAppFragment
        // Only button 1 clears the proxy config of the pending item; every other button just drops
        // the pending item.
        if (which == 1) {
            fragment.pendingDeleteInfo?.let {
                it.proxyConfig = null
                val liveData = fragment.viewModel.infoLiveData.value as androidx.lifecycle.MutableLiveData<com.jalvevio.model.ProxyTunnelingInfo>
                liveData.setValue(it)
            }
            fragment.pendingDeleteInfo = null
        }
        fragment.pendingDeleteInfo = null
        return
    }
}
