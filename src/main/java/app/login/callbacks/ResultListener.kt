/*
 * Implements four SDK listener interfaces with one class. Each method casts the single stored
 * context to a different type: a GoogleLoginCallback for one-tap failure, a Boolean function for
 * the purchase query, a one-argument function for task success and a no-argument function for
 * consent close. An instance works only for the listener its context fits; any other method throws
 * ClassCastException.
 */
package app.login.callbacks

import app.account.GoogleLoginCallback
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import app.feedback4.AppLogger
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.jalvevio.login.google.GoogleLoginManager
import net.consentmanager.sdk.common.callbacks.OnCloseCallback

/**
 * Listener shared by several SDK callbacks; each callback reads [context] as the type it needs.
 */
class ResultListener(val context: Any) : OnFailureListener, PurchasesResponseListener, OnCloseCallback,
    OnSuccessListener<Any?> {
    override fun onFailure(exception: Exception) {
        AppLogger.Logger.warning("LOGIN", "[Google] signInWithOneTap failed: $exception")
        GoogleLoginManager.rollBackToGoogleSignIn(context as GoogleLoginCallback)
    }

    override fun onQueryPurchasesResponse(result: BillingResult, historyRecordList: List<Purchase>) {
        @Suppress("UNCHECKED_CAST") val callback = context as (Boolean) -> Unit
        // Response code 0 reports whether any purchase came back; any other code logs it and
        // reports false, which looks the same as an empty history.
        if (result.responseCode == 0) {
            AppLogger.Logger.info("PAY", "check history purchase size: ${historyRecordList.size}")
            callback.invoke(historyRecordList.isNotEmpty())
        } else {
            AppLogger.Logger.error("PAY", "check history purchase failed: ${result.responseCode}")
            callback.invoke(false)
        }
    }

    override fun onSuccess(result: Any?) {
        @Suppress("UNCHECKED_CAST") (context as (Any?) -> Unit).invoke(result)
    }

    override fun onConsentLayerClosed() {
        AppLogger.Logger.info("UI", "[CMP] init: closeListener called.")
        (context as Function0<*>).invoke()
    }
}
