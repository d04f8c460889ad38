/*
 * Packs eight unrelated callbacks into one function object. The constructor's kind picks a branch
 * of invoke, and target carries the object that branch casts to and acts on. The argument p is the
 * value handed in by whoever calls the lambda. Each branch casts p and target to its own types, so
 * a kind paired with the wrong target fails with a ClassCastException only when invoked. Kind 0 is
 * the only branch that returns a computed value; the others return Unit after updating a screen or
 * launching a coroutine. Any kind outside 0 to 7 falls into the last branch.
 */
package app.callbacks

import android.view.View
import androidx.lifecycle.lifecycleScope
import net.zalrorix.NoSniConfig2
import app.network.Resource
import app.subscription2.BypassResultUpdate
import app.subscription2.SearchBypassFragment
import app.subscription2.SubscriptionDiscountFragment
import app.ui.text.CoroutineLauncher
import app.ui.text.showKeyboard
import app.vpn.VpnManager
import com.jalvevio.activity.AddWebsiteActivity
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.activity.SearchAppActivity
import com.jalvevio.activity.SelectAppActivity
import com.jalvevio.activity.SelectAppRefreshCoroutine
import com.jalvevio.network.response.PublicIpResponse

class CallbackHandler(val kind: Int, val target: Any?): (Any?) -> Any?{
    override fun invoke(p: Any?): Any? {
        when (kind) {
            0 -> {
                var result = p as String
                val cfg = target as NoSniConfig2?
                if (cfg != null) {
                    // When the config maps the host, the mapped value replaces it. A null config
                    // or a null mapping returns p unchanged.
                    cfg.resolveHost(result)?.let { result = it }
                }
                return result
            }
            1 -> {
                val fn = target as com.gzsll.jsbridge.b_2
                fn.a(p as String)
                return Unit
            }
            2 -> {
                val builder = p as W8.a_2
                val sink = target as Y8.R0_2
                // Passes the builder and three fixed labels, each paired with a value read from
                // target, in the order first, second, third.
                W8.a_2.a(builder, "first", sink.a.a())
                W8.a_2.a(builder, "second", sink.b.a())
                W8.a_2.a(builder, "third", sink.c.a())
                return Unit
            }
            3 -> {
                p as View
                val target_ = target as AddWebsiteActivity
                // Clears the URL field before raising the keyboard, so the user starts from empty
                // input; the clicked view itself is not used.
                target_.binding.websiteUrlEdit.setText("")
                target_.binding.websiteUrlEdit.showKeyboard()
                return Unit
            }
            4 -> {
                val results = p as Map<*, *>
                // Results are dropped unless VpnManager reports a connection for 2, and then no
                // row changes.
                if (!VpnManager.isConnectedFor(2)) {
                    return Unit
                }
                val target_ = target as MultipathTunnelingActivity
                // A row is skipped unless it has tunneling info, a proxy line, a cached TLS proxy
                // for that line id, and a response under its address. A matching row takes the
                // public IP as its label, and only that row is redrawn.
                target_.adapter.currentList.forEachIndexed { index, item ->
                    val tl = item.proxyTunnelingInfo ?: return@forEachIndexed
                    val line = tl.proxyLine ?: return@forEachIndexed
                    val cached = VpnManager.tlsProxies[line.id] ?: return@forEachIndexed
                    // The results map is keyed by a Pair of ip and port, so the key is built the
                    // same way for equals to match.
                    val key = cached.ip to cached.port
                    val resp = results[key] as PublicIpResponse? ?: return@forEachIndexed
                    line.label = resp.publicIp
                    target_.adapter.notifyItemChanged(index)
                }
                return Unit
            }
            5 -> {
                val resource = p as Resource<*>
                val target_ = target as SearchAppActivity
                when (resource.status) {
                    // Only LOADING shows the dialog; any other status hides it and then updates
                    // the empty view.
                    Resource.ConnectionStatus.LOADING -> target_.showLoadingDialog(isShow = true)
                    else -> {
                        target_.showLoadingDialog(isShow = false)
                        val emptyContainer = target_.binding.emptyContainer
                        // Null data counts as no results, the same as an empty collection.
                        val items = resource.data as Collection<*>?
                        // The empty view shows only when there are no results for a non-blank query.
                        val showEmpty = (items == null || items.isEmpty()) && !target_.binding.inputField.text.isBlank()
                        emptyContainer.visibility = if (showEmpty) View.VISIBLE else View.GONE
                    }
                }
                return Unit
            }
            6 -> {
                val selectedList = p as List<*>
                val target_ = target as SelectAppActivity
                // An empty selection is ignored once the app source has loaded successfully,
                // keeping the current selection. Otherwise the list is replaced in place and a
                // refresh coroutine runs in the activity's lifecycle scope.
                if (selectedList.isEmpty() && target_.vpnConfigAppSource?.isSuccess() == true) {
                    return Unit
                }
                target_.selectedApps.clear()
                target_.selectedApps.addAll(selectedList)
                CoroutineLauncher.launchInLifecycle(target_.lifecycleScope, SelectAppRefreshCoroutine(target_, null))
                return Unit
            }
            7 -> {
                // Null data launches nothing; only a present list starts the bypass update.
                val apps = (p as Resource<*>).data as List<*>?
                if (apps != null) {
                    val target_ = target as SearchBypassFragment
                    CoroutineLauncher.launchInLifecycle(target_.lifecycleScope, BypassResultUpdate(apps, target_, null))
                }
                return Unit
            }
            else -> {
                val success = p as Boolean
                val target_ = target as SubscriptionDiscountFragment
                // When the view lifecycle scope comes back null, the store-loading coroutine is
                // not launched.
                val scope = CoroutineLauncher.viewLifecycleScope(target_)
                if (scope != null) {
                    CoroutineLauncher.launch(scope, SubscriptionDiscountFragment.GpStoreLoadingCoroutine(target_, success, null))
                }
                return Unit
            }
        }
    }
}
