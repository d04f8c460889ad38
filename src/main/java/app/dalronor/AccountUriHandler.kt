/*
 * Handles an account scheme URI only when it carries a non-blank from parameter, and returns false
 * otherwise. A signed-in user with no callback goes to the account center. A signed-in user with a
 * callback has it posted as a MessageEvent on the default EventBus. A signed-out user is sent to
 * sign-in, with the scheme origin and callback as extras.
 */
package app.dalronor

import org.greenrobot.eventbus.EventBus

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.event2.MessageEvent
import app.scheme.KeyedSchemeHandler
import subscription.UserSession
import app.ui.text.ActivityLauncher
import com.jalvevio.activity.AccountCenterActivity
import com.jalvevio.activity.SignInActivity

class AccountUriHandler(from: String) : KeyedSchemeHandler(from) {
    override fun handleScheme(context: Context, uri: Uri): Boolean {
        return uri.getQueryParameter("from")?.takeIf { it.isNotBlank() }?.let { fromScheme ->
            val callback = uri.getQueryParameter("callback")

            val userSession = UserSession.getInstance()
            // Null user info, a null uid and an empty uid all count as signed out.
            val isLogged = !userSession.getUserInfo()?.uid.isNullOrEmpty()
            if (isLogged) {
                if (callback.isNullOrBlank()) {
                    val intent = Intent(context, AccountCenterActivity::class.java)
                    ActivityLauncher.startActivitySafe(context, intent)
                } else {
                    EventBus.getDefault().post(MessageEvent(callback))
                }
            } else {
                val intent = Intent(context, SignInActivity::class.java).apply {
                    putExtra("from", 109)
                    putExtra("scheme_from", fromScheme)
                    putExtra("callback", callback)
                }
                ActivityLauncher.startActivitySafe(context, intent)
            }
            return true
        } ?: false
    }
}
