/*
 * Packs many small callbacks into one Function1, where caseId picks the branch and target is the
 * object each branch works on. Each branch casts target and the invoke argument to the types it
 * expects, so a mismatched caseId and target pairing throws ClassCastException. The branches prune
 * dated preference sets, forward bridge results, deliver WebViews for new windows, log consent
 * choices, return activity results, refresh ping states and choose an SNI server. Case 11 returns
 * the chosen domain and server pair. Case 0 returns null, and every other branch returns Unit.
 */
package app.device

import android.content.Intent
import android.os.Message
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.analytics.trackProtocolSettingsClick
import app.analytics.GdprAuthEvent
import app.analytics2.EventLogger
import app.analytics4.ConsentManager
import app.boost.core2.BoostTaskFactory
import app.boost3.RouteManager
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import app.dialog.InfoDialog
import app.feedback2.BridgeState
import app.multipath.ui.SelectAppDataObserverCoroutine
import app.network2.SpeedTestHelper
import app.network2.VpnProtocolUtils
import app.prefs3.ServerHolder as SniServerHolder
import app.proxy.HybridSniServer
import app.subscription2.SearchBypassFragment
import app.subscription2.SearchTargetAppFragment
import app.ui.text.CoroutineLauncher
import com.sybetro.model.BoostRules
import com.sybetro.model.Host
import com.jalvevio.activity.CmpActivity
import com.jalvevio.activity.FeedbackActivity
import com.jalvevio.activity.SearchAppActivity
import com.jalvevio.activity.SelectAppActivity
import com.jalvevio.activity.SelectLocationActivity
import com.jalvevio.activity.VpnProtocolActivity
import com.jalvevio.model.ProxyTunnelingInfo
import java.util.Random
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.plus
import kotlinx.serialization.json.JsonElement
import net.consentmanager.sdk.CmpManager
import net.consentmanager.sdk.consentlayer.model.valueObjects.CmpButtonEvent

class EventDispatcher(
    val caseId: Int,
    val target: Any,
) : Function1<Any?, Any?> {
    override fun invoke(context: Any?): Any? {
        when (caseId) {
            0 -> {
                // Keeps only set-valued entries that contain today's day key, collapsing each to
                // just that key, and removes the others. For example, three set entries where two
                // contain today leave two entries of {today} and a count of 2.
                val p1 = context as MutablePreferences
                val store = target as EventStore
                var count = 0L
                p1.asMap().entries.iterator().forEach { entry ->
                    if (entry.value is Set<*>) {
                        val key = entry.key as Preferences.Key<Set<String>>
                        val value = entry.value as Set<String>
                        val today = store.dayKey(System.currentTimeMillis())

                        if (value.contains(today)) {
                            p1[key] = setOf(today)
                            ++count
                        } else {
                            p1.remove(key)
                        }
                    }
                }
                // A zero count removes the counter key instead of storing 0.
                if (count == 0L) {
                    p1.remove(EventStore.countKey)
                } else {
                    p1[EventStore.countKey] = count
                }

                return null
            }

            1 -> {
                // A null code is forwarded as an empty string. Nothing happens if no
                // resultCallback is set.
                val code = context as String?
                (target as BridgeState).resultCallback?.invoke(code ?: "")

                return Unit
            }

            2 -> {
                val view = context as WebView
                val resultMsg = target as Message

                // The view is handed over and the message is sent only when the message carries a
                // WebViewTransport; otherwise the message is never sent.
                val transport = resultMsg.obj as? WebView.WebViewTransport
                transport?.apply {
                    this.webView = view
                    resultMsg.sendToTarget()
                }

                return Unit
            }

            3 -> {
                val it = context as JsonElement
                val scriptPingTest = target as Ref.ObjectRef<JsonElement>
                // The element is written into the shared ObjectRef so the enclosing code can read
                // it after this callback returns.
                scriptPingTest.element = it

                return Unit
            }

            4 -> {
                val it = context as CmpButtonEvent
                // Only AcceptAll, RejectAll and Save are logged. The event combines the activity's
                // fromSource with the current enabled and disabled vendor and purpose lists.
                if (it in arrayOf(CmpButtonEvent.AcceptAll, CmpButtonEvent.RejectAll, CmpButtonEvent.Save)) {
                    val typeCode = (target as CmpActivity).fromSource

                    EventLogger.trackEvent(
                        GdprAuthEvent(
                            typeCode,
                            it.toString(),
                            CmpManager.getInstance(ConsentManager.getContext()).getEnabledVendorList(),
                            CmpManager.getInstance(ConsentManager.getContext()).getDisabledVendors(),
                            CmpManager.getInstance(ConsentManager.getContext()).getEnabledPurposeList(),
                            CmpManager.getInstance(ConsentManager.getContext()).getDisabledPurposes(),
                        ),
                    )
                }

                return Unit
            }

            5 -> {
                val result = context as ProxyTunnelingInfo

                (target as SearchAppActivity).apply {
                    // -1 is Activity.RESULT_OK. The picked tunneling info travels under
                    // "arg_result", and closing goes through the back dispatcher so registered
                    // back callbacks still run.
                    setResult(
                        -1,
                        Intent().putExtra(
                            "arg_result",
                            SearchAppActivity.Result(proxyTunnelingInfo = result),
                        ),
                    )
                    onBackPressedDispatcher.onBackPressed()
                }

                return Unit
            }

            6 -> {
                val isAdd = (context as Boolean)

                (target as SelectAppActivity).apply {
                    // Because the coroutine runs in the activity's lifecycleScope, it is cancelled
                    // when that lifecycle ends.
                    CoroutineLauncher.launch(
                        lifecycleScope + kotlinx.coroutines.Dispatchers.IO, // the coroutine queries the database
                        SelectAppDataObserverCoroutine(isAdd, this, null),
                    )
                }

                return Unit
            }

            7 -> {
                val it = context as Unit
                (target as SelectLocationActivity).apply {
                    // Each line still at state 0 takes its ping result from pingMap keyed by (ip,
                    // port), or 3 when no result is recorded. Only rows where a line changed are
                    // rebound. For example, if row 2 has one line at state 0, notifyItemChanged(2)
                    // is called.
                    allLocationAdapter.currentList.forEachIndexed { i, s ->
                        var isUpdate = false

                        s.lines.forEach { line ->
                            if (line.speedTest.state == 0) {
                                isUpdate = true
                                line.speedTest.state =
                                    SpeedTestHelper.pingMap[line.speedTest.ip to line.speedTest.port] ?: 3
                            }
                        }

                        if (isUpdate) {
                            allLocationAdapter.notifyItemChanged(i)
                        }
                    }
                }

                (target as SelectLocationActivity).apply {
                    // Resubmitting its own list is a no-op for a ListAdapter, so the rows are
                    // also marked changed to rebind with the new ping statuses.
                    recommendLocationAdapter.submitList(recommendLocationAdapter.currentList)
                    recommendLocationAdapter.notifyItemRangeChanged(0, recommendLocationAdapter.itemCount)
                }

                return Unit
            }

            8 -> {
                val it = context as View
                // Stores protocol 1 as preferred, logs the click, then refreshes the options with
                // the same value so the screen matches the stored choice.
                VpnProtocolUtils.setPreferredProtocol(1)
                trackProtocolSettingsClick("shellguard")
                (target as VpnProtocolActivity).updateProtocolOptions(1)

                return Unit
            }

            9 -> {
                val hosts = context as List<Host>
                (target as RouteManager).let {
                    // Clearing before adding replaces the contents while keeping the same list
                    // instance that other code holds.
                    it.pendingRouteHosts.clear()
                    it.pendingRouteHosts.addAll(hosts)
                }

                return Unit
            }

            10 -> {
                // The cast only checks the argument type; the view itself is not used.
                context as View
                (target as InfoDialog).dismiss()

                return Unit
            }

            11 -> {
                // For every domain and every rule that is not accTunnel and matches the domain
                // with backslashes stripped, a random SNI server is picked. Later matches
                // overwrite earlier ones, so the last qualifying pair in iteration order is
                // returned.
                val domains = context as Set<String>
                var sniConfig: Pair<String, HybridSniServer>? = null
                for (domain in domains) {
                    for (rule in (target as BoostRules).hosts) {
                        if (!rule.accTunnel && rule.match(domain.replace("\\", ""))) {
                            val servers = rule.sniServers
                            val sniServer =
                                if (!servers.isNullOrEmpty()) {
                                    servers[Random().nextInt(servers.size)]
                                } else {
                                    null
                                }
                            // The global holder is updated even when no server was found, so it
                            // can end up null.
                            SniServerHolder.server = sniServer
                            if (sniServer == null) {
                                BoostTaskFactory.logDebug("sniServer is null for domain $domain")
                                continue
                            }
                            // A server without a "443" port entry stops the search at once and
                            // returns whatever pair was found so far, possibly null. A null
                            // portMap throws.
                            if (sniServer.portMap!!["443"] == null) {
                                BoostTaskFactory.logDebug("no portMap of 443 for domain $domain")
                                return sniConfig
                            }
                            // The holder was just set to sniServer, so these fields all come from
                            // the chosen server.
                            val ip = SniServerHolder.server!!.ip
                            val port = SniServerHolder.server!!.port
                            val encrypt = SniServerHolder.server!!.encrypt
                            val key = SniServerHolder.server!!.key
                            sniConfig =
                                domain to
                                HybridSniServer(
                                    ip,
                                    port,
                                    encrypt,
                                    key,
                                    LinkedHashMap<String, Int>().apply {
                                        // The port map is copied, so the returned config does not
                                        // share the server's map.
                                        putAll(SniServerHolder.server!!.portMap!!)
                                    },
                                )
                        }
                    }
                }
                return sniConfig
            }

            12 -> {
                val it = context as Unit
                val fragment = target as SearchBypassFragment
                // The feedback screen opens only while the fragment has a context, but
                // sendBypassList(98, null) runs either way.
                fragment.context?.apply {
                    FeedbackActivity.FeedbackLauncher.launchNewTopic(this, "global_mode")
                }
                fragment.sendBypassList(98, null)

                return Unit
            }

            else -> {
                // This branch handles every caseId outside 0 to 12. It hides system apps by
                // setting the LiveData to false, and setValue has to run on the main thread.
                context as View
                ((target as SearchTargetAppFragment).viewModel.isShowAllSystemAppLiveData as MutableLiveData<Boolean>).setValue(false)

                return Unit
            }
        }
    }
}
