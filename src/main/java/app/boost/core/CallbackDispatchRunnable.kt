package app.boost.core

import android.util.Log
import android.view.View
import androidx.appcompat.widget.M_2
import app.boost.ConnectionEvent
import app.boost.state.BoostStateHolder
import app.analytics3.FCountClient
import app.subscription2.GuideGameFragment
import app.feedback4.AppLogger
import app.romsdk.result.PingFailure
import com.jalvenex.model.PingResult
import app.romsdk.result.PingSuccess
import app.session.SessionIdTracker
import com.appsflyer.internal.AFj1oSDK
import com.jalvevio.activity.SearchAppActivity
import com.jalvevio.extensions.safenet.AdblockExtensionView
import io.sentry.b2_2
import java.util.UUID
import org.chromium.net.impl.k_2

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
                        AppLogger.warn("ROM_SDK", "ping failed:${pingResult.code},${pingResult.message}")
                    }
                }
            }
            // Increments the counter w on the given object.
            1 -> (e as k_2).w++
            2 -> {
                val info = e as k_2.b_2
                try {
                    val request = info.`this$0`
                    request.t.e(request.s, info.a())
                } catch (e: RuntimeException) {
                    // Failures while logging traffic info are logged and swallowed so they do not
                    // crash the dispatching thread.
                    Log.i("k", "Error while trying to log CronetTrafficInfo: ", e)
                }
            }
            3 -> {
                (e as M_2).c(false)
            }
            4 -> {
                AFj1oSDK.a(e as AFj1oSDK)
            }
            5 -> {
                (e as b2_2).loadLazyFields()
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
