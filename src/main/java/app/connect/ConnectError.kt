package app.connect

/** Why a main-link TLS login failed; its ordinal is reported as "reason" of MAINLINK_TLS_LOGIN. */
enum class ConnectError {
    /**
     * Reported by ordinal, so keep this order; NONE is 0.
     */
    NONE,
    TSL_HAND_SHAKE_EXP,
    CONNECT_TIMEOUT,
    IO_TIMEOUT
}
