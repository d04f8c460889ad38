package com.jalvevio.extensions.safenet

/** The three states the ad-block card shows: off, loading rules, working. */
enum class AdblockState {
    OFF,
    /**
     * Rules are still loading; the card is neither off nor working.
     */
    LOADING,
    WORKING,
}
