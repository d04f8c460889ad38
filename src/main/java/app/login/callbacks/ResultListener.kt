package app.login.callbacks

import app.account.GoogleLoginCallback
import app.billing.PurchaseHistoryCallback
import app.callback.ScopeHandler
import com.google.android.gms.tasks.OnSuccessListener
import app.core.BillingStateEvent
import app.feedback4.AppLogger
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.appsflyer.internal.AFa1uSDK
import com.appsflyer.internal.AFf1nSDK
import com.appsflyer.internal.AFf1oSDK
import com.jalvevio.login.google.GoogleLoginManager
import io.sentry.b2_2
import io.sentry.util.g_2
import net.consentmanager.sdk.common.callbacks.OnCloseCallback

/**
 * Listener shared by several SDK callbacks; each callback reads [context] as the type it needs.
 */
class ResultListener(val context: Any) : ScopeHandler, PurchasesResponseListener, AFf1nSDK, g_2.a_2<Any?>, OnCloseCallback,
    OnSuccessListener<Any?> {
    override fun onRemoteConfigUpdateFinished(sdk: AFf1oSDK?) {
        AFa1uSDK.f(context as AFa1uSDK, sdk)
    }

    override fun onFailure(exception: Exception) {
        AppLogger.Logger.Default.warn("LOGIN", "[Google] signInWithOneTap failed: $exception")
        GoogleLoginManager.rollBackToGoogleSignIn(context as GoogleLoginCallback)
    }

    override fun onQueryPurchasesResponse(result: BillingResult, historyRecordList: List<Purchase>) {
        val callback = context as PurchaseHistoryCallback
        // A code of 0 counts as success; any other code, or an empty history, reports false.
        if (result.responseCode == 0) {
            AppLogger.Logger.info("PAY", "check history purchase size: ${historyRecordList.size}")
            callback.invoke(historyRecordList.isNotEmpty())
        } else {
            AppLogger.Logger.error("PAY", "check history purchase failed: ${result.responseCode}")
            callback.invoke(false)
        }
    }

    override fun onSuccess(result: Any?) {
        (context as BillingStateEvent).invoke(result)
    }

    override fun d(): Any? {
        return b2_2.c(context as b2_2)
    }

    /**
     * The stored function runs after the close is logged.
     */
    override fun onConsentLayerClosed() {
        AppLogger.Logger.info("UI", "[CMP] init: closeListener called.")
        (context as Function0<*>).invoke()
    }
}
