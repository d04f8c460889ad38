/*
 * Declares the Int error codes 1 through 13 that a main link reports, as an IntDef annotation so
 * Int values marked with @Error are checked against this set.
 */
package com.sybetro.model

import androidx.annotation.IntDef

@IntDef(Error.LOGIN_OTHER, Error.LOGIN_SPROXY_OVERLOAD, Error.LOGIN_BAD_PARAM, Error.LOGIN_SESSION_ERROR,
        Error.LOGIN_NEED_ACCOUNT, Error.LOGIN_NEED_VIP, Error.IO_ERROR, Error.UNKNOWN_ERROR, Error.SPROXY_RESTART,
        Error.CONNECT_TIMEOUT, Error.TLS_HAND_SHAKE_EXP, Error.KEEP_ALIVE_TIMEOUT, Error.LOGIN_TIMEOUT)
/**
 * SOURCE retention keeps the annotation out of compiled classes, so the check happens only at
 * build time. At runtime these are plain Int constants, which Code.convertFromMainLinkError
 * matches directly.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class Error {
    companion object {
        const val LOGIN_OTHER = 1 // 其它，sproxy内部错误
        const val LOGIN_SPROXY_OVERLOAD = 2 // sproxy节点排队中
        const val LOGIN_BAD_PARAM = 3 // 请求参数错误
        const val LOGIN_SESSION_ERROR = 4 // session不合法
        const val LOGIN_NEED_ACCOUNT = 5 // 需要有效帐号
        const val LOGIN_NEED_VIP = 6 // 需要VIP
        const val IO_ERROR = 7 // io错误或者是tls log出错
        const val UNKNOWN_ERROR = 8 // 服务器那边自主的写入个错误码
        const val SPROXY_RESTART = 9 // sproxy重启
        const val CONNECT_TIMEOUT = 10 // 连接超时
        const val TLS_HAND_SHAKE_EXP = 11 // tls握手失败
        const val KEEP_ALIVE_TIMEOUT = 12
        const val LOGIN_TIMEOUT = 13
    }
}
