package app.config2

/**
 * Result code of the ROM SDK's boost results (result.BaseResult2.config). RomSdkKit.toErrorCode maps
 * it to the public api.ErrorCode by ORDINAL (0 success, 1..29), so the order matters. The names the
 * code uses are kept; the other slots are named after the public error their ordinal maps to (ERR_*, as ERR_STATE_ERROR). Where
 * each boost/main-link code stands among them is a reconstruction from those mappings.
 */
enum class ResultCode {
    /**
     * Append only: inserting or reordering shifts every later ordinal and the public code it maps
     * to. SUCCESS must stay at 0.
     */
    SUCCESS,
    ERR_INTERNAL,
    ERR_SDK_NOT_READY,
    ERR_SDK_INITIALIZED,
    ERR_SDK_INITIALIZING,
    ERR_SETTER,
    MIUI_ERROR,
    ERR_GETTER,
    ACC_NETWORK_ERROR,
    ERR_NO_DATA,
    ERR_EMPTY_DATA,
    ERR_NETWORK,
    ACC_NETWORK_FAILED,
    ERR_NO_GAME_LIST,
    MAIN_LINK_TLS_LOGIN_FAILED,
    LOGIN_SESSION_ERROR,
    ERR_SEARCH_LIST,
    SPEED_TEST_ERROR,
    DIVIDER_ERROR,
    BOOST_CONFIG_INVALID,
    ACC_LIMIT_NETWORK_ERROR,
    ERR_USER_ID,
    ERR_STATE_ERROR,
    VPN_ESTABLISH_ERROR,
    MAIN_LINK_VIP_REQUIRED,
    MAIN_LINK_ACCOUNT_REVOKED,
    LOGIN_SPROXY_OVERLOAD,
    MAIN_LINK_OTHER_ERROR,
    START_VPN_SERVICE_FAILED,
    START_VPN_PROCESS_ERROR,
}
