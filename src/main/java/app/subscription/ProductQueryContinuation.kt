/*
 * Asks the billing data source held by SubscriptionRepository for details of the listed product
 * ids. It passes the result to UiCallbackDispatcher kind 0, which caches the result and posts it
 * to resultLiveData.
 */
package app.subscription

import app.network.Resource
import kotlinx.coroutines.CoroutineScope

class ProductQueryContinuation(
    @JvmField val products: ArrayList<String>,
    @JvmField val resultLiveData: androidx.lifecycle.MutableLiveData<Resource<List<com.android.billingclient.api.ProductDetails>>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val billingDataSource = SubscriptionRepository.billingDataSource
        billingDataSource.queryProductDetails(products) { UiCallbackDispatcher(0, resultLiveData).invoke(it) }
    }
}
