/*
 * Answers a game-trial scheme by sending a signed request to the trial endpoint, and returns true
 * at once, before any reply. GameTrialCallback then acts on the response. A type-one reply shows a
 * single-button dialog, but only when the context is a live Activity. Any other reply with a
 * non-blank toast shows an info dialog through the app context. Error responses return false, and
 * network failures are ignored.
 */
package app.dalronor

import android.app.Activity
import android.content.Context
import android.net.Uri
import app.dialog.SingleButtonDialog
import app.host.HostConfig
import app.network.SignedRequest
import http.RequestQueue
import com.android.volley.VolleyError
import app.network.ErrorApiResponse
import app.network.SessionCallback
import app.network2.AppContext
import app.scheme.KeyedSchemeHandler
import app.ui.callbacks.InfoDialogRequest
import app.ui.text.ActivityLauncher
import app.ui.text.CoroutineLauncher
import com.jalvevio.network.response.GameTrialResponse
import kotlinx.coroutines.GlobalScope

class GameTrialUriHandler(from: String) : KeyedSchemeHandler(from) {
    override fun handleScheme(context: Context, uri: Uri): Boolean {
        val apiRequest = SignedRequest<GameTrialResponse>(
            0,
            HostConfig.getFullResourceUrl("/a/v1/game/trial"),
            null,
            null,
            GameTrialCallback(context),
            true
        )

        RequestQueue.getInstance(context).add(apiRequest)

        return true
    }

    class GameTrialCallback(val context: Context): SessionCallback<GameTrialResponse>() {
        override fun onSuccess(resp: GameTrialResponse) {
            if (resp.isTypeOne()) {
                // A non-Activity context stops here, as does an Activity that is no longer alive,
                // so the dialog only ever attaches to a live screen.
                val activity = context as? Activity ?: return
                if (!ActivityLauncher.isAlive(activity)) {
                    return
                }
                SingleButtonDialog(activity).show()
                return
            } else {
                val toast = resp.toast
                if (toast.isNullOrBlank()) {
                    return
                }
                val appContext = AppContext.context()
                // Launched in GlobalScope with the application context, so this path works even
                // when the caller's context is not an Activity.
                CoroutineLauncher.launch(GlobalScope, InfoDialogRequest(appContext, toast, true, false, null))
            }
        }

        override fun handleErrorResponse(errorResponse: ErrorApiResponse<GameTrialResponse>): Boolean {
            return false
        }

        override fun onFailure(error: VolleyError) {
            // DO NOTHING
        }
    }
}
