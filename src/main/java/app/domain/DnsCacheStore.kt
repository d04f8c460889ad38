package app.domain

import app.httpdns2.HttpDnsReport
import app.httpdns2.HttpDnsResponse

/**
 * Receives the outcome of an HTTP DNS lookup: the response or the failure, with the per-server
 * reports when there are any.
 */
interface DnsCacheStore {
    /**
     * A failed result carries the exception, and a successful one may still hold a null response.
     * reports is null when there are none.
     */
    fun onResult(result: Result<HttpDnsResponse?>, reports: ArrayList<HttpDnsReport>?)
}
