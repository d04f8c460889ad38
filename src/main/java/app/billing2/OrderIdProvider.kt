package app.billing2

/** Gives the account id (uuid) a purchase is made under, from the last purchase token if any. */
interface OrderIdProvider {
    /**
     * Failure comes back inside the Result instead of being thrown; offerToken may be null.
     */
    fun generate(offerToken: String?): Result<String>
}
