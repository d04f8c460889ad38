package app.boost.core

import android.view.View
import app.boost.ConnectionEvent
import app.boost.state.BoostStateHolder
import app.analytics3.FCountClient
import app.subscription2.GuideGameFragment
import app.feedback4.AppLogger
import app.romsdk.result.PingFailure
import com.jalvenex.model.PingResult
import app.romsdk.result.PingSuccess
import app.session.SessionIdTracker
import com.jalvevio.activity.SearchAppActivity
import com.jalvevio.extensions.safenet.AdblockExtensionView
import java.util.UUID

class CallbackDispatchRunnable(private val kind: Int, private val payload: Any?) : Runnable {

    override fun run() {
        val e = payload
        when (kind) {
            0 -> {
                val pingResult = e as PingResult
                when (pingResult) {
                    is PingSuccess -> {
                        BoostStateHolder.state().events.post(
                            ConnectionEvent(
                                pingResult.ping.value,
                                pingResult.speed.value,
                            ),
                        )
                    }
                    is PingFailure -> {
                        BoostStateHolder.state().events.post(null)
                        AppLogger.Logger.warning("ROM_SDK", "ping failed:${pingResult.code},${pingResult.message}")
                    }
                }
            }
            6 -> {
                val page = e as SearchAppActivity
                if (!page.fragmentDetached) {
                    page.setKeyboardVisible(true)
                }
            }
            7 -> {
                val tracker = e as SessionIdTracker
                val sid = (tracker.sidProvider.client as FCountClient).sessionId
                // A new random UUID is issued only when the current session id is empty; an
                // existing id is kept.
                if (sid.length == 0) {
                    val newSid = UUID.randomUUID().toString()
                    tracker.sidUpdater.invoke(newSid)
                }
            }
            8 -> (e as View).alpha = 1f
            9 -> {
                val adblockView = e as AdblockExtensionView
                // Refreshes only if a fetch was flagged as in progress, clearing the flag first so
                // the view is redrawn once.
                if (adblockView.fetching) {
                    adblockView.fetching = false
                    adblockView.refreshView()
                }
            }
            else -> (e as GuideGameFragment).setGuideVisible(true)
        }
    }
}
