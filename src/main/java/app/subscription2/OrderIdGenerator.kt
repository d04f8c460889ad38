/*
 * Supplies billing order ids by blocking the calling thread until the repository's suspending
 * generateOrderId returns.
 */
package app.subscription2

import app.billing2.OrderIdProvider
import app.subscription.SubscriptionRepository
import kotlinx.coroutines.runBlocking

class OrderIdGenerator : OrderIdProvider {
    override fun generate(offerToken: String?): Result<String> =
        runBlocking { SubscriptionRepository.generateOrderId(offerToken) }
}
