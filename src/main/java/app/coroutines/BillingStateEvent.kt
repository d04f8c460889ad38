package app.coroutines

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** The purchase lists the billing client reports, for whoever observes them. */
object BillingStateEvent {
    /**
     * replay = 1, so a late subscriber gets the latest purchase list at once.
     */
    private val flow = MutableSharedFlow<List<Purchase>>(replay = 1)

    val purchases: SharedFlow<List<Purchase>> get() = flow

    suspend fun post(purchases: List<Purchase>) {
        flow.emit(purchases)
    }
}
