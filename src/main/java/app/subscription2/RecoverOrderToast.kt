/*
 * Shows an unknown payment failure as an info dialog, launched through CoroutineLauncher on the
 * main thread with the application context.
 */
package app.subscription2

import kotlinx.coroutines.GlobalScope
import app.network2.AppContext
import app.ui.callbacks.InfoDialogRequest
import app.ui.text.CoroutineLauncher
import com.jalvevio.R

class RecoverOrderToast(private val fragment: SubscriptionFragment) {

    fun show() {
        // getString throws if the fragment is not attached, so show must run while it is.
        val msg = fragment.getString(R.string.payment_fail_unknown)
        val appContext = AppContext.getContextOrFallback()
        CoroutineLauncher.launchOnMain(GlobalScope, InfoDialogRequest(appContext, msg, true, false, null))
    }

}
