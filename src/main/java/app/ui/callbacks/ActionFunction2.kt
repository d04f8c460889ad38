/*
 * Dispatches a two-argument callback by kind. Kind 0 forwards the URL to the captured dispatcher.
 * Kind 1 finishes a pending game selection when the dialog reports button 1. Any other kind logs a
 * policy-link click and opens the URL in a web screen.
 */
package app.ui.callbacks

import android.widget.TextView
import app.analytics.GeneralPolicyClickEvent
import app.analytics2.EventLogger
import app.login.callbacks.CallbackDispatcher
import com.jalvevio.activity.SelectGameServerActivity
import com.jalvevio.web.WebViewActivity
import galbevo.ConfirmDialog

// 按 kind 分派的双参数回调
class ActionFunction2(
    val kind: Int,
    val captured: Any?
) : Function2<Any?, Any?, Any?> {
    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        return when (kind) {
            0 -> {
                // The first argument is cast but not used, so a null or non-String still throws
                // ClassCastException before the dispatcher runs.
                arg1 as String
                val url = arg2 as String
                (captured as CallbackDispatcher?)?.invoke(url)
                Unit
            }
            1 -> {
                arg1 as ConfirmDialog
                val which = arg2 as Int
                if (which == 1) {
                    val activity = captured as SelectGameServerActivity
                    val game = activity.pendingGame
                    if (game != null) {
                        activity.selectGame(game)
                        // pendingGame is cleared after selection, so a repeated callback selects
                        // nothing.
                        activity.pendingGame = null
                    }
                }
                Unit
            }
            else -> {
                val text = arg1 as String
                val url = arg2 as String
                EventLogger.trackEvent(GeneralPolicyClickEvent(24, text, url))
                val context = (captured as TextView).context
                WebViewActivity.start(context, url)
                Unit
            }
        }
    }
}
