package app.httpdns3

import app.domain.DnsCacheStore
import app.httpdns2.HttpDnsReport
import app.httpdns2.HttpDnsResponse

/**
 * Gathers the results of [count] lookups run at once: the first success goes to onSuccess; once
 * every lookup has failed, onFailure gets all their reports. Either is called once.
 */
abstract class ActionDispatcher(private val count: Int) : DnsCacheStore {
    private val reports = ArrayList<HttpDnsReport>()
    private var failures = 0
    private var done = false

    override fun onResult(result: Result<HttpDnsResponse?>, reports: ArrayList<HttpDnsReport>?) {
        val resp = result.getOrNull()
        val all = synchronized(this) {
            if (done) return
            if (resp == null) {
                reports?.let { this.reports.addAll(it) }
                failures++
                if (failures < count) return
            }
            done = true
            ArrayList(this.reports)
        }
        if (resp != null) onSuccess(resp) else onFailure(all)
    }

    abstract fun onSuccess(resp: HttpDnsResponse)

    abstract fun onFailure(reports: ArrayList<HttpDnsReport>)
}
