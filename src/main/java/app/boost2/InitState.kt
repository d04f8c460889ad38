package app.boost2

/** Init state of the ROM SDK; AppContext.isReady() holds from INITIALIZED (ordinal 2) on. */
enum class InitState {
    /**
     * Keep this order: readiness compares ordinals, so no state may go before INITIALIZED.
     */
    UNINITIALIZED,
    INITIALIZING,
    INITIALIZED,
    BOOSTED,
    STOPING,
}
