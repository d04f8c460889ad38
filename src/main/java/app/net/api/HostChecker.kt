/*
 * Resolves the API host through ApiHostChecker and LocalProxyManager2, and lets callers share one
 * running query. getHost answers from a valid cached result when it can. Otherwise it queues the
 * callback in cache, and only a caller that finds the last attempt more than three minutes old
 * starts a query. When the query finishes, a failure may send one feedback report, the result is
 * stored in cache and every queued callback is answered. refreshHost first drops the persisted,
 * configured and cached responses and resolves the host again, so the getHost call it makes cannot
 * be served from cache.
 */
package app.net.api

import android.content.Context
import android.net.ConnectivityManager
import app.boost.core2.MainDispatcher
import app.boost.core2.NetworkUtils
import app.boost.core2.ValidationUtils
import app.feedback.Logger as AppLogger
import app.feedback4.FeedbackHelper as FeedbackUtils
import app.host.HostConfig
import app.httpdns2.HttpDnsReport
import app.httpdns2.HttpDnsResponse
import app.network2.ApiHostChecker
import app.network2.AppContext
import app.network2.AppPreferences
import app.network2.HostCallback as GetHostCallback
import app.network2.NetworkTypeUtils
import app.network2.NoSniManager
import app.network2.UploadExceptionJob
import app.proxy2.LocalProxyManager2
import app.ui.text.CoroutineLauncher
import app.vpn.VpnManager
import com.jalvevio.network.response.GetHostResponse
import io.sentry.Sentry
import kotlinx.coroutines.Dispatchers

object HostChecker {

    /**
     * Every write to this shared state here happens under synchronized(cache). It holds the last
     * result, the queued callbacks and the attempt times.
     */
    @JvmField
    val cache = HostCache()

    /**
     * Set on the first failure handled while the network is up, so later failures are only logged.
     * Nothing in this object clears it.
     */
    @JvmField
    var noSniReported = false

    @JvmStatic
    fun refreshHost(callback: HostCallback) {
        val context = AppContext.getContextOrFallback()

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onResult(null, true)
            return
        }
        AppLogger.d("DATA", "clean host cache")
        // Clearing the persisted copy, HostConfig's copy and the cache together makes the getHost
        // call below start a query instead of returning the old response.
        AppPreferences.getMmkv().remove("host_response").apply()
        HostConfig.hostResponse = null
        synchronized(cache) { cache.hostResponse = null }
        // The host is resolved again before its host and cname are read, so NoSniManager and the
        // listener both see the new choice.
        HostConfig.currentHost = HostConfig.resolveCurrentHost()
        HostConfig.optionalHosts = HostConfig.resolveOptionalHosts()
        val hostname = HostConfig.currentHost.host
        val cname = HostConfig.currentHost.cname
        NoSniManager.updateCname(hostname, cname)

        HostConfig.listener?.onDomainChanged(HostConfig.currentHost)

        // 20001 is the code this path passes on; it appears in the failure log and in any feedback
        // report.
        getHost(
            object : GetHostCallback {
                override fun onHostResult(
                    hostResponse: GetHostResponse?,
                    domainResponse: HttpDnsResponse?,
                    reports: ArrayList<HttpDnsReport>?
                ) {
                    // Only null counts as an error here, so a non-null but invalid response is
                    // passed on with false.
                    MainDispatcher.mainHandler.post { callback.onResult(hostResponse, hostResponse == null) }
                }
            },
            20001
        )
    }

    @JvmStatic
    fun getHost(callback: GetHostCallback, code: Int) {
        // A cached response is reused only while isValid holds. A stored null or invalid result
        // falls through to the queue.
        val cachedResponse = cache.hostResponse
        if (cachedResponse != null && cachedResponse.isValid()) {
            callback.onHostResult(cachedResponse, cache.domainResponse, cache.reports)
            return
        }
        val now = System.currentTimeMillis()
        // A new query starts only if the previous attempt is older than 3 minutes;
        // otherwise the callback waits for the running one.
        val shouldExecute = synchronized(cache) {
            // The callback is queued even when this call starts the query, so the starter is
            // answered in the same pending loop as every other caller.
            cache.pendingCallbacks.add(callback)
            // Example: an attempt started at 1,000,000 ms and a call at 1,100,000 ms differ by
            // 100,000 ms, which is below 180,000, so the second call only queues.
            val execute = now - cache.lastAttemptTime > 3 * 60 * 1000L
            if (execute) {
                cache.lastAttemptTime = now
                cache.lastUpdateTime = now
            }
            execute
        }
        // A caller that only queued returns here and is answered when the running query completes.
        if (!shouldExecute) {
            AppLogger.d("NETWORK", "pending ApiHostChecker")
            return
        }
        val apiChecker = ApiHostChecker(object : GetHostCallback {
            override fun onHostResult(
                hostResponse: GetHostResponse?,
                domainResponse: HttpDnsResponse?,
                reports: ArrayList<HttpDnsReport>?
            ) {
                // Only valid responses are saved to HostConfig; a null or invalid one takes the
                // failure path.
                if (hostResponse != null && hostResponse.isValid()) {
                    HostConfig.saveHostResponse(hostResponse)
                } else {
                    val ctx = AppContext.getContextOrFallback()
                    // With no network the failure is only logged, and no report is sent.
                    if (NetworkUtils.isNetworkAvailable(ctx)) {
                        val details = HttpDnsReport.ReportUtils.joinReports(reports)
                        val errorDescription = HttpDnsReport.ReportUtils.summarizeErrors(reports)
                        AppLogger.w(
                            "NETWORK",
                            "report getHost failed: $code, details=$details $errorDescription"
                        )
                        if (!noSniReported) {
                            noSniReported = true
                            val noSniError = NoSniError(code, errorDescription, details)
                            val switches = AppPreferences.getConfig()?.switches
                            // A missing config or switches object leaves feedback on; only
                            // autoFeedbackEnable set to false turns it off.
                            val feedbackDisabled = switches != null && !switches.autoFeedbackEnable
                            val tokenValid = ValidationUtils.isNotEmpty(FeedbackUtils.accessToken)
                            val state = getConnectivityState(AppContext.getContextOrFallback())
                            AppLogger.d(
                                "DATA",
                                "networkErrorFeedback $state $noSniError ${!feedbackDisabled} $tokenValid"
                            )
                            if (!feedbackDisabled) {
                                // Without an access token, the details go to Sentry as breadcrumbs
                                // and an upload job named after the code runs on the IO
                                // dispatcher. With a token, the error is posted through
                                // FeedbackUtils instead.
                                if (!tokenValid) {
                                    Sentry.addBreadcrumb(details, "NETWORK")
                                    Sentry.addBreadcrumb(state, "NETWORK")
                                    Sentry.addBreadcrumb(errorDescription, "NETWORK")
                                    val eventName = code.toString()
                                    val errorFile = UploadFile(eventName)
                                    val job = UploadExceptionJob(errorFile)
                                    CoroutineLauncher.launch(Dispatchers.IO, job)
                                } else {
                                    FeedbackUtils.postErrorCode(
                                        "nosni_strategy_error",
                                        8,
                                        "[auto] nosni_strategy_error [code=$code] $errorDescription",
                                        code.toString()
                                    )
                                }
                            }
                        }
                    } else {
                        AppLogger.w(
                            "NETWORK",
                            "Network not available!" + HttpDnsReport.ReportUtils.summarizeErrors(reports) + " " + HttpDnsReport.ReportUtils.joinReports(
                                reports
                            )
                        )
                    }
                }

                // Hand the result to every callback queued while the query was running.
                val pending = ArrayList<GetHostCallback>()
                synchronized(cache) {
                    // Resetting the attempt time lets the next getHost that misses the cache start
                    // a query at once, without waiting out the three minutes.
                    cache.lastAttemptTime = 0
                    // Null or invalid results are stored too, but the isValid check at the top of
                    // getHost keeps them from being served.
                    cache.hostResponse = hostResponse
                    cache.domainResponse = domainResponse
                    cache.reports = reports
                    // The list is copied and cleared under the lock, and the callbacks are called
                    // outside it. A callback that calls getHost again is therefore queued for a
                    // new query rather than added to the list being looped over.
                    pending.addAll(cache.pendingCallbacks)
                    cache.pendingCallbacks.clear()
                }
                for (item in pending) {
                    item.onHostResult(hostResponse, domainResponse, reports)
                }
            }
        })
        LocalProxyManager2.queryDomains(apiChecker)
    }

    /**
     * Builds a one-line summary of the form network=…,wifi=…,mobile=…,vpnState=<ethernet
     * state>/<vpn connected>,ssVpn=…,process=…. It is used in the feedback log and as a Sentry
     * breadcrumb.
     */
    private fun getConnectivityState(context: Context): String {
        val builder = StringBuilder("network=").append(NetworkUtils.isNetworkAvailable(context))
            .append(",wifi=").append(NetworkTypeUtils.getWifiState())
            .append(",mobile=").append(NetworkUtils.isMobileDataEnabled(context))
            .append(",vpnState=").append(NetworkTypeUtils.getEthernetState()).append('/')
        // A null ConnectivityManager or missing network info makes vpnConnected false.
        val connectivityManager = context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        // 17 is ConnectivityManager.TYPE_VPN
        val vpnConnected = connectivityManager?.getNetworkInfo(17)?.isConnectedOrConnecting == true
        return builder.append(vpnConnected)
            .append(",ssVpn=")
            .append(if (AppContext.isVpnProcess()) VpnManager.connectionState() else VpnManager.connectionState())
            .append(",process=")
            .append(AppContext.processName)
            .toString()
    }
}
