package app.model

/**
 * Why a billing step failed, as written into the logs.
 */
enum class BillingErrorCode {
    QueryPurchaseNull,
}
