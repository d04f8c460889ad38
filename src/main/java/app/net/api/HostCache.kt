package app.net.api

import app.httpdns2.HttpDnsReport
import app.httpdns2.HttpDnsResponse
import app.network2.HostCallback as GetHostCallback
import com.jalvevio.network.response.GetHostResponse

/**
 * HostChecker's shared state: the last host query's result and the callbacks waiting on a running
 * query. HostChecker locks on this object for every access of the bookkeeping.
 */
class HostCache {
    @JvmField var hostResponse: GetHostResponse? = null
    @JvmField var domainResponse: HttpDnsResponse? = null
    @JvmField var reports: ArrayList<HttpDnsReport>? = null
    @JvmField val pendingCallbacks = ArrayList<GetHostCallback>()
    @JvmField var lastAttemptTime: Long = 0
    @JvmField var attempts: Int = 0
    @JvmField var lastUpdateTime: Long = 0
}
