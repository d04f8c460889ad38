/*
 * Carries out one of three click actions, chosen by kind, treating source, payload and the invoke
 * argument differently for each. With kind 0 it sends a signed request that registers a onelink
 * URL and its promotion, with a OneLinkShareAction as the follow-up. With kind 1 it passes the
 * ProxyLine in payload to the callback in source. With any other kind it logs a click and opens
 * payload as a URL in WebViewActivity. The casts throw a ClassCastException when the arguments do
 * not match the kind.
 */
package app.network2

import kotlinx.coroutines.GlobalScope

import android.app.Activity
import app.analytics.saveAppModeGuideClickLog
import app.host.HostConfig
import app.games.list.ProxyListAdapter
import app.network.SignedRequest
import app.network.SessionCallback
import com.jalvevio.network.response.SimpleResponse
import app.ui.text.CoroutineLauncher
import com.google.gson.JsonObject
import com.jalvevio.model.ProxyLine
import com.jalvevio.network.response.JsOneLinkConfig
import com.jalvevio.web.WebViewActivity
import http.RequestQueue

class MultiActionClickListener(
    private val source: Any?,
    private val kind: Int,
    private val payload: Any?,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any =
        when (kind) {
            0 -> {
                val config = source as JsOneLinkConfig
                val activity = payload as Activity
                val linkUrl = p1 as String
                val promotion = config.getPromotion()
                // The share action is wrapped by OneLinkRequestListener together with the
                // promotion and link, and the request's result goes to that listener.
                val onReady = OneLinkShareAction(linkUrl, activity, config)
                val client = RequestQueue.getInstance(AppContext.getContextOrFallback())
                val listener = OneLinkRequestListener(promotion, linkUrl, onReady)
                // The endpoint host is read from HostConfig on each click, so a host switch
                // applies to the next request.
                val url = "https://" + HostConfig.currentHost.host + "/a/v1/onelink"
                val body = JsonObject()
                body.addProperty("promotion", promotion)
                body.addProperty("onelink", linkUrl)
                @Suppress("UNCHECKED_CAST")
                client.add(object : SignedRequest<SimpleResponse>(1, url, null, body.toString(), listener as SessionCallback<SimpleResponse>, true) {})
                Unit
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                (source as ((ProxyLine) -> Unit)?)?.invoke(payload as ProxyLine)
                Unit
            }
            else -> {
                CoroutineLauncher.launchSafely(GlobalScope) { saveAppModeGuideClickLog(31) }
                // The context comes from the FAQ view holder's root view, so source must be that
                // holder.
                val context = (source as ProxyListAdapter.FaqViewHolder).binding.root.context
                WebViewActivity.WebViewLauncher.launch(context, payload as String)
                Unit
            }
        }
}
