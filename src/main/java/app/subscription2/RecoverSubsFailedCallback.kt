/*
 * Handles a failed purchase query during recovery by logging the code and message, then showing an
 * error toast.
 */
package app.subscription2

import app.feedback4.AppLogger
import app.ui.callbacks.ToastHelper

class RecoverSubsFailedCallback(
    private val fragment: SubscriptionDiscountFragment
) : (Int, String?) -> Unit {
    /**
     * For example, input 7 becomes 1007, while 2010 stays 2010.
     */
    override fun invoke(input: Int, defaultMsg: String?) {
        // Billing response codes are moved into the 1000 range
        val errorCode = if (input in -2..12) 1000 + input else input
        AppLogger.Logger.error("PAY", "recover subs failed cb($errorCode/$defaultMsg)")
        // The toast text is fixed, so only the code tells failures apart.
        ToastHelper.displayErrorToast(
            errorCode,
            "SUBS_QUERY",
            fragment.getString(2131886459)
        )
    }
}
