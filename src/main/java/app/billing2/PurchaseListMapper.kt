/*
 * Maps Play purchases to PurchaseRecord rows and inserts them all in one insertAll call. Each row
 * uses the order id, or the purchase token when the order id is null.
 */
package app.billing2

import com.android.billingclient.api.Purchase
import com.jalvevio.database.AppDatabase
import app.model.PurchaseRecord

/**
 * 把新的订单通过映射, 保存到本地数据库
 */
private class PurchaseListMapper(
    private val purchases: List<Purchase>,
) {
    fun map() {
        purchases.map {
            // accountIdentifiers may be null, and then both the account and profile ids are stored
            // as empty strings.
            val orderHolder = it.accountIdentifiers
            PurchaseRecord(
                orderId = it.orderId ?: it.purchaseToken,
                obfuscatedAccountId = orderHolder?.obfuscatedAccountId.orEmpty(),
                obfuscatedProfileId = orderHolder?.obfuscatedProfileId.orEmpty(),
                signature = it.signature,
                originalJson = it.originalJson,
                purchaseTime = it.purchaseTime
            )
        }.also {
            AppDatabase.instance.recentLocationsDao().insertAll(it)
        }
    }
}
