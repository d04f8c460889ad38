/*
 * Groups the codes used by boosting: Boost lists the outcomes a boost attempt can report and Close
 * lists three close kinds. The companion maps numeric Error codes from the main link onto Boost
 * values.
 */
package com.sybetro.model

class Code {
    enum class Boost {
        SUCCESS,  // 加速链路正常路建立
        STATE_ERROR,  // 一些预备查询阶段的错误
        MAIN_LINK_ERROR,
        DIVIDER_ERROR,  // 加速前准备阶段错误
        VPN_ESTABLISH_ERROR,  // VPN连接失败
        START_VPN_FAILED,
        VPN_INCOMPLETE_FUNCTION,
        MIUI_ERROR,
        SDK_ERROR,
        START_VPN_SERVICE_FAILED,
        PARAMS_ERROR,
        VPN_PERMISSION_CANCEL,
        SPEED_TEST_ERROR,
        SPEED_TEST_RESULT_EMPTY,
        LOGIN_SPROXY_OVERLOAD,  // 以下登录用户权限限制类返回码(对应登录状态返回码):
        LIMIT_STATUS_VIP_REQUIRED,
        LIMIT_STATUS_ACCOUNT_REVOKED,
        LOGIN_SESSION_ERROR,
        MAIN_LINK_OTHER_ERROR,  // 主链路错误(对应error_code)：
        MAIN_LINK_CONNECT_TIMEOUT,
        MAIN_LINK_TLS_LOGIN_FAILED,
        LIMIT_STATUS_UNKNOWN,  // 以下登录用户权限限制类返回码(对应登录状态返回码):
        LIMIT_STATUS_LOGIN_REQUIRED,
        BASE_DATA,  // 数据清洗阶段的错误
        INIT_FIRST_ERROR,
        USER_CANCEL,
        VPN_ESTABLISH_ERROR_IN_DUAL_APP,
        CONTENT_PROVIDER_START_ERROR
    }

    enum class Close {
        ACTIVE_CLOSE, VPN_REVOKE, PASSIVE_CLOSE
    }

    companion object {
        // 将主链路返回的error_code转换为内部errorCode
        fun convertFromMainLinkError(errorCode: Int, loginFailed: Boolean): Boost {
            // Six codes get a specific mapping; for example CONNECT_TIMEOUT (10) or
            // TLS_HAND_SHAKE_EXP (11) become MAIN_LINK_TLS_LOGIN_FAILED when loginFailed is true
            // and MAIN_LINK_CONNECT_TIMEOUT otherwise, while IO_ERROR (7) or any unlisted number
            // falls through to MAIN_LINK_OTHER_ERROR.
            when (errorCode) {
                Error.LOGIN_SPROXY_OVERLOAD -> return Boost.LOGIN_SPROXY_OVERLOAD
                Error.LOGIN_SESSION_ERROR -> return Boost.LOGIN_SESSION_ERROR
                Error.LOGIN_NEED_VIP -> return Boost.LIMIT_STATUS_VIP_REQUIRED
                Error.LOGIN_NEED_ACCOUNT -> return Boost.LIMIT_STATUS_ACCOUNT_REVOKED
                Error.TLS_HAND_SHAKE_EXP, Error.CONNECT_TIMEOUT -> return if (loginFailed) Boost.MAIN_LINK_TLS_LOGIN_FAILED else Boost.MAIN_LINK_CONNECT_TIMEOUT
            }
            return Boost.MAIN_LINK_OTHER_ERROR
        }
    }
}
