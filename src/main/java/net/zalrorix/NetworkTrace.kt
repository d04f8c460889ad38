package net.zalrorix

/**
 * 单个 host 的网络请求追踪信息。
 */
internal data class NetworkTrace(
    val host: String,
    var defaultDnsResult: String = "",
    var httpDnsOrIpDirectResult: String = "",
    var domainResponseCode: Int = -1,
    var domainResponseMessage: String = "",
    var ipResponseCode: Int = -1,
    var ipResponseMessage: String = "",
    var result: Boolean = false
)
