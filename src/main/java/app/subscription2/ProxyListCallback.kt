package app.subscription2

import app.base.BaseFragment
import androidx.lifecycle.lifecycleScope
import app.ui.text.CoroutineLauncher
import com.jalvevio.database.AppDatabase
import galbevo.ConfirmDialog

/**
 * Answer of the delete-line dialog of the app search (SearchTargetAppFragment); the other kind of
 * this merged group (a global-mode recent-lines list) has no caller in the tree.
 */
class ProxyListCallback(
    val owner: BaseFragment,
    val type: Int
) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        // Only the delete-line dialog of the app search uses this callback.
        handleProxyListUpdate(p1 as ConfirmDialog, p2 as Int)
    }

    private fun handleProxyListUpdate(dialog: ConfirmDialog, which: Int) {
        val fragment = owner as SearchTargetAppFragment
        // Only button 1 clears the proxy line of the pending item; every other button just drops
        // the pending item.
        if (which == 1) {
            fragment.pendingDeleteInfo?.let {
                it.proxyLine = null
                // The app leaves the selected list, then the results are searched again.
                CoroutineLauncher.launch(fragment.lifecycleScope) {
                    CoroutineLauncher.withIoContext {
                        AppDatabase.instance.selectedAppInfoDao().deleteByNameAndType(it.tunnelingType, it.getTunnelingName())
                    }
                    SearchKeywordCoroutine(fragment).run()
                }
            }
            fragment.pendingDeleteInfo = null
        }
        fragment.pendingDeleteInfo = null
        return
    }
}
