/*
 * Handles a queried purchase during subscription recovery. A null purchase is logged and shown as
 * an error toast. An unacknowledged purchase goes straight to verification. An acknowledged one
 * first shows a dialog, and its positive button asks the repository to recover the order.
 */
package app.subscription2

import android.os.SystemClock
import android.view.View
import app.dialog.MessageDialog
import app.feedback4.AppLogger
import app.model.BillingErrorCode
import app.subscription.ActionRouter
import app.subscription.SubscriptionRepository
import app.ui.callbacks.ToastHelper
import listener.ClickListener
import com.android.billingclient.api.Purchase

fun SubscriptionDiscountFragment.processPurchase(purchase: Purchase?) {
    showLoading(false, false)
    if (purchase != null) {
        AppLogger.Logger.info(
            "PAY",
            "recover account,isAcknowledged:" + purchase.isAcknowledged
        )
        if (purchase.isAcknowledged) {
            // With no activity, no dialog is shown and control falls through to the error log and
            // toast below.
            activity?.let {
                val builder = MessageDialog(it)
                builder.setTitleRes(2131886636)
                builder.setMessage(2131886211)
                builder.setPositive(2131886633, object : ClickListener() {
                    override fun onViewClick(view: View) {
                        showLoading(true, false)
                        openTime = SystemClock.elapsedRealtime()
                        // While an order is in progress, a click only restarts loading and the
                        // timer and does not request recovery again.
                        if (orderInProgress) {
                            return
                        }
                        SubscriptionRepository.recoverOrder(purchase)
                            .observe(viewLifecycleOwner, SubscriptionDiscountFragment.LiveDataObserver(ActionRouter(8, this@processPurchase)))
                    }
                }, true)
                builder.show()
                return
            }
        } else {
            showLoading(true, false)
            // -1 marks a recovery: SubscriptionVerifyCallback logs the purchase event only when
            // this time is positive.
            purchaseStartTime = -1L
            verifyPurchase(null, purchase)
            return
        }
    }
    AppLogger.Logger.error(
        "PAY",
        "recover subs failed:" + BillingErrorCode.QueryPurchaseNull
    )
    ToastHelper.displayErrorToast(
        2010, "SUBS_QUERY",
        getString(2131886459)
    )
}
