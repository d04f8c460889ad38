/*
 * Handles a failed subscription recovery: it shifts low codes up, logs the result, then reports it
 * as a dialog through the fragment or as a toast.
 */
package app.subscription2

import app.feedback4.AppLogger
import app.ui.callbacks.ToastHelper
import com.jalvevio.R

class RecoverSubsCallback(private val fragment: SubscriptionFragment,
                          private val showErrorDialog: Boolean) : (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        var error = code
        // Codes -2 through 12 become 998 through 1012, so 3 becomes 1003; other values, such as 13
        // or -3, pass through unchanged.
        if (-2 <= error && error < 13) {
            // offset codes -2..12 by 1000
            error += 1000
        }

        AppLogger.Logger.info("PAY", "recover subs failed cb($error/$msg)")
        if (showErrorDialog) {
            fragment.onSubscriptionFailed(msg, error)
        } else {
            val err = fragment.getString(R.string.subscription_failed_title)
            ToastHelper.displayErrorToast(error, "SUBS_QUERY", err)
        }
    }
}
