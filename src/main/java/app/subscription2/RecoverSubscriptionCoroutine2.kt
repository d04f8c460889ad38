/*
 * Starts subscription recovery: it shows loading, stamps openTime for later duration reporting,
 * then queries purchases, with success going to the dispatcher and failure to the failed callback.
 */
package app.subscription2

import android.os.SystemClock
import app.subscription.SubscriptionRepository
import app.subscription.UiCallbackDispatcher

fun SubscriptionDiscountFragment.recoverSubscription() {
    showLoading(true, false)
    openTime = SystemClock.elapsedRealtime()

    SubscriptionRepository.queryPurchase(
        successCallback = { UiCallbackDispatcher(15, this).invoke(it) },
        failedCallback = RecoverSubsFailedCallback(this)
    )
}
