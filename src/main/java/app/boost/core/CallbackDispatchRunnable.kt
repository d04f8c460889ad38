/*
 * Runs one of several follow-ups chosen by the integer kind, casting the payload to the type that
 * branch needs. A ping result becomes a connection event, a search page shows its keyboard, a view
 * becomes fully opaque, or an ad-block view leaves its fetching state.
 */
package app.boost.core

import android.view.View
import app.boost.ConnectionEvent
import app.boost5.AppStateHolder
import app.feedback4.AppLogger
import api.PingError as PingFailure
import api.PingResult
import api.PingSuccess
import com.jalvevio.activity.SearchAppActivity
import com.jalvevio.extensions.safenet.AdblockExtensionView

class CallbackDispatchRunnable(private val kind: Int, private val payload: Any?) : Runnable {

    override fun run() {
        val e = payload
        when (kind) {
            0 -> {
                // A success posts its ping and speed values; a failure posts null, so observers
                // see that no measurement exists, and logs the message.
                val pingResult = e as PingResult
                when (pingResult) {
                    is PingSuccess -> {
                        AppStateHolder.boostState.events.postValue(
                            ConnectionEvent(
                                pingResult.ping.value,
                                pingResult.speed.value,
                            ),
                        )
                    }
                    is PingFailure -> {
                        AppStateHolder.boostState.events.postValue(null)
                        AppLogger.Logger.warning("ROM_SDK", "ping failed:${pingResult.message}")
                    }
                }
            }
            6 -> {
                val page = e as SearchAppActivity
                // The keyboard is shown only while the page's fragment is still attached.
                if (!page.fragmentDetached) {
                    page.setKeyboardVisible(true)
                }
            }
            8 -> (e as View).alpha = 1f
            9 -> {
                val adblockView = e as AdblockExtensionView
                // The view is refreshed only when it was fetching, so repeated runs do not redraw
                // it.
                if (adblockView.fetching) {
                    adblockView.fetching = false
                    adblockView.refreshView()
                }
            }
            else -> Unit
        }
    }
}
