/*
 * Implements several one-argument callbacks in one class: arity picks the branch, and env and
 * field3 hold the values that branch captured. Branch 0 passes a one-entry map from a game's gid
 * to the Long argument into a UiCallbackDispatcher. Branch 1 adds key and value elements to a
 * serial descriptor, and branch 2 handles a view click by logging it and opening a web page. Every
 * branch returns Unit.
 */
package app.boost

import kotlinx.coroutines.GlobalScope
import android.view.View
import app.boost4.GlobalConfigHolder
import app.ui.text.CoroutineLauncher
import app.games.list.ProxyListAdapter
import app.analytics.saveAppModeGuideClickLog
import app.subscription.UiCallbackDispatcher
import com.quameza.romsdk.model.Game
import com.sybetro.model.TProxy
import com.jalvevio.web.WebViewActivity
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import org.json.JSONException

internal class CallbackDispatcher(
    private val env: Any?,
    private val arity: Int,
    private val field3: Any?
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (arity) {
        // Each branch casts its captured values to fixed types, so if a value does not match the
        // type its arity expects, the cast throws ClassCastException.
        0 -> {
            (env as UiCallbackDispatcher).invoke(hashMapOf((field3 as Game).gid to (p1 as Long)))
            Unit
        }

        1 -> {
            val builder = p1 as ClassSerialDescriptorBuilder
            builder.element("key", (env as KSerializer<*>).descriptor)
            builder.element("value", (field3 as KSerializer<*>).descriptor)
            Unit
        }

        2 -> {
            p1 as View
            // The log write is launched on GlobalScope and not awaited, so the page opens without
            // waiting for it.
            CoroutineLauncher.launch(GlobalScope) { saveAppModeGuideClickLog(31) }
            WebViewActivity.WebViewLauncher.launch(
                (env as ProxyListAdapter.FaqViewHolder).binding.root.context,
                field3 as String
            )
            Unit
        }

        else -> {
            val exc = p1 as JSONException
            var unused = GlobalConfigHolder.reporter
            if (unused != null) {
            }
            val proxy = field3 as TProxy
            val exc2 = RuntimeException(
                "ison2rtt len:" + (env as String).length + " acc(" + proxy.ip4() + ":" + proxy.port() + ")\n\n" + exc.message
            )
            unused = GlobalConfigHolder.reporter
            if (unused != null) {
            }
            Unit
        }
    }
}
