package api

/** Public error of the ROM SDK that RomSdkKit.toErrorCode maps a ResultCode to. */
enum class ErrorCode {
    /**
     * Order matters: code is ordinal + 1, so ERR_INTERNAL is "1", and inserting an entry renumbers
     * every later one.
     */
    ERR_INTERNAL,
    ERR_SDK_NOT_READY,
    ERR_SDK_INITIALIZED,
    ERR_SDK_INITIALIZING,
    ERR_SETTER,
    ERR_PACKAGE,
    ERR_GETTER,
    ERR_NO_NETWORK,
    ERR_NO_DATA,
    ERR_EMPTY_DATA,
    ERR_NETWORK,
    ERR_SERVER,
    ERR_NO_GAME_LIST,
    ERR_AUTH,
    ERR_SIGN,
    ERR_SEARCH_LIST,
    ERR_BOOST,
    ERR_BOOST_INTERNAL,
    ERR_OTHER,
    ERR_USER_ID,
    ERR_BOOST_STATE,
    ERR_IPV6,
    ERR_VIP_NEED,
    ERR_AUTH_INIT_FAILED,
    ERR_BOOST_CREATE_FAILED,
;

    /** The error's number as text (its position in this list, from 1), as reported in analytics. */
    val code: String
        get() = (ordinal + 1).toString()

    /**
     * The enum constant's name itself, e.g. "ERR_SERVER".
     */
    val message: String
        get() = name
}
