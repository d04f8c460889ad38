/*
 * Routes one activity result callback by kind. Kind 0 treats the result as a picked Uri for a
 * MediaPicker, and any other kind treats it as the subscription screen's ActivityResult for a
 * GameBoostFragment. On a successful subscription result it either resumes boosting for a VIP user
 * or resets the boost and logs a failure event.
 */
package feedback

import android.net.Uri
import android.os.SystemClock
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.analytics2.EventLogger
import app.boost.GameUtils
import app.boost.core.AppStateHolder
import app.events.AnalyticsEvent
import app.subscription2.GameBoostFragment
import com.quameza.romsdk.RomSdkKit
import com.quameza.romsdk.model.Game
import com.jalvenex.model.VpnError
import subscription.UserSession

class ActivityResultHandler<T>(
    val kind: Int,
    val target: Any
) : ActivityResultCallback<T> {
    @Override
    override fun onActivityResult(result: T) {
        // The target must match kind, since both branches cast it; a mismatch throws
        // ClassCastException.
        when (kind) {
            0 -> handlePickUri(result as Uri?)
            else -> handleSubscriptionResult(result as ActivityResult)
        }
    }

    private fun handlePickUri(uri: Uri?) {
        val picker = target as MediaPicker
        // A null uri delivers the empty defaultPicks list; with no onPicked set, neither branch
        // does anything.
        if (uri == null || picker.onPicked == null) {
            picker.onPicked?.invoke(picker.defaultPicks)
        } else {
            picker.onPicked?.invoke(listOf(uri))
        }
    }

    private fun handleSubscriptionResult(result: ActivityResult) {
        val fragment = target as GameBoostFragment
        // -1 is Activity.RESULT_OK; any other result code is ignored.
        if (result.resultCode == -1) {
            if (UserSession.getInstance().isVip()) {
                val game = AppStateHolder.getInstance().gameState.boostingGame()
                if (game != null) {
                    fragment.startBoostInternal(game, false)
                }
                // A VIP user with no boosting game returns here without resetting or logging.
                return
            }
            VpnError(10007, "subscribe vip failed")
            fragment.resetBoost()
            val errorCode: Int? = 10007
            // Milliseconds since the boost began, e.g. startTime 1000 and now 4500 give 3500.
            val elapsedRealtime = SystemClock.elapsedRealtime() - fragment.startTime
            // The RomSdkKit game is preferred, and app state is consulted only when it returns
            // null; with neither, the id, description and extra fields are sent as empty strings.
            var activeGame: Game? = RomSdkKit.getBoostingGame()
            if (activeGame == null) {
                activeGame = AppStateHolder.getInstance().gameState.boostingGame()
            }
            var selection = ""
            if (activeGame != null) {
                val region = if (activeGame.c()) activeGame.w else "auto_select"
                selection = region ?: ""
            }
            val notVip = !UserSession.getInstance().isVip()
            val gid = activeGame?.d ?: ""
            val description = activeGame?.let { GameUtils.describeGame(it) } ?: ""
            val foreground = AppStateHolder.isForeground()
            val extra = activeGame?.O ?: ""
            EventLogger.trackEvent(
                AnalyticsEvent(
                    false, errorCode, "subscribe vip failed", false, "game_mode", null, null, null, null,
                    elapsedRealtime, notVip, false, gid, description, foreground, extra, selection
                )
            )
        }
    }
}
