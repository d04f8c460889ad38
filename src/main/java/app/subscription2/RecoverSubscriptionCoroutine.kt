/*
 * Recovers an existing subscription for the subscription screen. run turns loading on, stamps the
 * view start time and asks the repository for purchases, with one callback for results and one for
 * recovery. PurchaseRecoveryCoroutine then handles a single purchase. An acknowledged one gets a
 * confirm dialog whose button recovers the order, and an unacknowledged one is verified with its
 * result observed. A missing purchase or activity reports failure, and forceRecover picks a failed
 * flow or a toast.
 */
package app.subscription2

import android.os.SystemClock
import android.view.View
import app.dialog.MessageDialog
import app.feedback4.AppLogger
import app.model.BillingErrorCode
import app.subscription.SubscriptionRepository
import app.ui.callbacks.ToastHelper
import app.ui.callbacks.MultiActionFunction
import listener.ClickListener
import com.android.billingclient.api.Purchase
import com.jalvevio.R
import kotlinx.coroutines.CoroutineScope

class RecoverSubscriptionCoroutine(
    private val fragment: SubscriptionFragment,
    private val forceRecover: Boolean
) {

    fun run() {
        fragment.setLoading(true)
        fragment.viewStartTime = SystemClock.elapsedRealtime()
        val recoverSubsCallback = RecoverSubsCallback(fragment, forceRecover)
        SubscriptionRepository.queryPurchase(
            { PurchaseResultCallback2(fragment, forceRecover).invoke(it) },
            recoverSubsCallback
        )
    }

    class PurchaseRecoveryCoroutine(
        private val scope: CoroutineScope,
        private val fragment: SubscriptionFragment,
        private val purchase: Purchase?,
        private val forceRecover: Boolean
    ) {
        fun run() {
            fragment.setLoading(false)
            // A null purchase stops here, after the loading indicator has already been cleared.
            val purchaseRecord = purchase ?: return reportRecoveryFailure()
            
            AppLogger.Logger.info("PAY", "recover account,isAcknowledged:${purchaseRecord.isAcknowledged}")
            if (purchaseRecord.isAcknowledged) {
                val activity = fragment.activity
                // Without an attached activity no dialog is built, so control falls through to the
                // failure report below.
                if (activity != null) {
                    val dialog = MessageDialog(activity)
                    dialog.setTitle(R.string.tips_dialog_title)
                    dialog.setMessage(R.string.recover_subscription_tips)
                    dialog.setPositive(
                        R.string.confirm,
                        RecoverDialogClickListener(fragment, purchaseRecord,),
                        true
                    )
                    dialog.show()
                    return
                }
            } else {
                fragment.setLoading(true)
                fragment.billingStartTime = -1
                // Loading comes back on for verification, and only the purchase's first product id
                // goes to the result callback.
                val productId = purchaseRecord.products[0]
                SubscriptionRepository
                    .verifyPurchase(null, purchaseRecord).observe(fragment.viewLifecycleOwner, FunctionObserver(
                        PurchaseResultCallback(fragment,null, purchaseRecord, productId)
                    ))
                return
            }
            reportRecoveryFailure()
        }
        
        private fun reportRecoveryFailure() {
            AppLogger.Logger.error("PAY", "recover subs failed:${BillingErrorCode.QueryPurchaseNull}")
            // With forceRecover the fragment is told of the failure with code 2010. Otherwise a
            // toast with the same code is shown, and nothing is shown if the fragment has no
            // context.
            if (forceRecover) {
                fragment.onSubscriptionFailed("query purchase result is null", 2010)
            } else {
                val message = fragment.context?.getString(R.string.tips_unknown) ?: return
                ToastHelper.displayErrorToast(2010, "SUBS_QUERY", message)
            }
        }

        class RecoverDialogClickListener(private val fragment: SubscriptionFragment,private val purchase: Purchase) : ClickListener() {
            override fun onViewClick(v: View) {
                fragment.setLoading(true)
                fragment.viewStartTime = SystemClock.elapsedRealtime()
                // Loading is set and the start time stamped before this check, so a purchase
                // already in progress leaves the indicator on and skips recovery.
                if (fragment.purchaseInProgress) {
                    return
                }
                SubscriptionRepository.recoverOrder(purchase).observe(
                    fragment,
                    FunctionObserver { MultiActionFunction(12, fragment)(it) }
                )
            }

        }
    }
}
