/*
 * Runs the subscription purchase query from BillingDataSource and, on success, asks
 * OrderIdProvider to generate the final Result.
 */
package app.billing2

import app.feedback4.AppLogger

class GetUuidCoroutine(
    private val dataSource: BillingDataSource,
    private val callback: OrderIdProvider,
) {
    suspend fun invokeSuspend(): Result<String> {
        var r = dataSource.queryHistoryPurchases()
        if (!r.isFailure) {
            AppLogger.Logger.info("PAY", "purchaseToken:${r.getOrNull()}")
            // An empty string is passed to generate as null, and a failed query Result is returned
            // unchanged.
            return callback.generate(r.getOrNull()?.ifEmpty { null })
        }
        return r
    }
}
