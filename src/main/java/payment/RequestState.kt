package payment

/** State of the ROM-SDK payment-info request chain (user info, then pay tips). */
enum class RequestState {
    /**
     * The only named state; no failure value is defined here.
     */
    SUCCESS
}
