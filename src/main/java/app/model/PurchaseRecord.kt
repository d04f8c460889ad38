package app.model

/**
 * A row of the purchase_order table: one Play purchase as stored after it was verified.
 */
class PurchaseRecord(
    @JvmField val purchaseOrderId: String,
    @JvmField val uuid: String,
    @JvmField val orderId: String,
    @JvmField val signature: String,
    @JvmField val originJson: String,
    @JvmField val purchaseTime: Long
)
