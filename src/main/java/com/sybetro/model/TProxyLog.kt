/*
 * Holds one log record: three addresses, protocol, direction, front and rear RTTs for each proxy,
 * the direct RTT and IP, and a cache flag.
 */
package com.sybetro.model

data class TProxyLog(
    val sproxyAddr: String,
    val tproxyAddr: String,
    val targetAddr: String,
    val protocol: String,
    val direction: String,
    val sproxyFrontRTT: Int,
    val sproxyRearRTT: Int,
    val tproxyFrontRTT: Int,
    val tproxyRearRTT: Int,
    val gid: String,
    val directRTT: Int,
    val directIp: String,
    val enableCache: Boolean
)
