/*
 * Holds process-wide network state for the subscription screens: a per-proxy cache of public IP
 * lookups, LiveData holders that publish region and proxy results, and a map of export IPs keyed
 * by resolved server address. Requests go onto the shared RequestQueue, and their callbacks write
 * results back into these lazily created holders, using postValue so observers get the updates on
 * the main thread. fetchProxyIp does work only while the VPN reports connected, and it drops
 * answers that arrive after the VPN disconnects. updateLocalExportIp runs on an IO coroutine and
 * can pin the process to the physical network. It then hands off to ExportIpFetcher, restores the
 * binding and logs the collected map.
 */
package app.subscription

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.MutableLiveData
import app.boost.core2.NetworkUtils
import app.feedback4.AppLogger
import app.net.api.RegionCheckRequest
import app.net.api.PublicIpRequest
import app.net.api.PublicIpBasicRequest
import app.network.ErrorApiResponse
import app.network.JsonData
import app.network.Resource
import app.network.SessionCallback
import app.network2.AppContext
import app.network2.LocalStore
import app.network2.NetworkTypeUtils
import app.ui.text.CoroutineLauncher
import app.vpn.VpnManager
import com.jalvevio.model.TLSProxy
import com.jalvevio.network.response.PublicIpResponse
import com.jalvevio.utils.NetworkStateMonitor
import com.android.volley.VolleyError
import kotlinx.coroutines.Dispatchers
import http.RequestQueue
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.channels.SocketChannel
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

object AppSettings {

    /**
     * Keyed by the proxy's (ip, port) pair. Entries are added only on a successful lookup made
     * while connected, and nothing in this object removes them.
     */
    val proxyIpCache = lazy { HashMap<Pair<String?, Int?>, PublicIpResponse>() }
    /**
     * Carries the LOADING, success or failure state of fetchLocalRegion, but only for calls made
     * with showLoading true.
     */
    val regionStateLiveData = lazy { MutableLiveData<Resource<PublicIpResponse>>() }
    /**
     * Publishes the proxyIpCache map object itself rather than a snapshot, so observers holding it
     * also see later insertions.
     */
    val proxyIpLiveData = lazy { MutableLiveData<HashMap<Pair<String?, Int?>, PublicIpResponse>>() }
    val regionLazy = lazy { MutableLiveData<Any?>() }
    val settingsLazy = lazy { MutableLiveData<Any?>() }
    /**
     * A concurrent map, so the logging loop in updateLocalExportIp can iterate it while
     * ExportIpFetcher clears and refills it.
     */
    val exportIpMap = lazy { ConcurrentHashMap<InetAddress, PublicIpResponse>() }

    /**
     * Keeps updateLocalExportIp runs from overlapping. It is set before the coroutine starts and
     * cleared after the fetch, and it is volatile so that the reset made on the IO thread is
     * visible to callers on other threads.
     */
    @Volatile
    var updatingExportIp: Boolean = false

    /** True until LaunchActivity has opened the main screen once in this process. */
    private var firstOpen: Boolean = true

    fun isFirstOpen(): Boolean = firstOpen

    fun setFirstOpen(firstOpen: Boolean) {
        this.firstOpen = firstOpen
    }

    /**
     * Sends a single region check whose outcome is handled by RegionRestrictCallback, not by any
     * holder in this object.
     */
    fun initRegionListener() {
        RequestQueue.getInstance(AppContext.getContextOrFallback())
            .add(
                RegionCheckRequest(RegionRestrictCallback())
            )
    }

    fun getProxyIpMap(): HashMap<Pair<String?, Int?>, PublicIpResponse> {
        return proxyIpCache.value
    }

    /**
     * With retry true, exactly one follow-up request is allowed, because both failure paths call
     * back in with retry false, which stops further attempts.
     */
    fun fetchProxyIp(tlsProxy: TLSProxy, orderId: String?, retry: Boolean) {
        if (!VpnManager.isConnected()) return
        val ip = tlsProxy.ip
        val port = tlsProxy.port
        val key = Pair(ip, port)
        // A cached answer is republished at once so observers can show it right away, and the
        // request below is still sent to refresh it. This path uses setValue, so it must be called
        // on the main thread.
        if (getProxyIpMap()[key] != null) proxyIpLiveData.value.also {
            it.value = getProxyIpMap()
        }

        RequestQueue.getInstance(AppContext.getContextOrFallback()).add(
            PublicIpRequest(tlsProxy, orderId, object : SessionCallback<PublicIpResponse>() {

                override fun onSuccess(data: PublicIpResponse) {
                    val publicIpResponse = data as PublicIpResponse
                    val isConnected = VpnManager.isConnected()
                    // Connection is checked again because the VPN may have stopped while the
                    // request was in flight, and a stale result is only logged, not cached.
                    if (isConnected) {
                        AppLogger.Logger.info(
                            "NETWORK",
                            "proxy:${tlsProxy.ip}/${tlsProxy.port} public:${publicIpResponse.publicIp}/${publicIpResponse.region}"
                        )
                        getProxyIpMap()[key] = publicIpResponse
                        // postValue delivers the update on the main thread, whichever thread this
                        // callback runs on.
                        proxyIpLiveData.value.postValue(getProxyIpMap())
                    } else {
                        AppLogger.Logger.info(
                            "UI",
                            "drop public ip result[${publicIpResponse.publicIp}:${publicIpResponse.region}] of proxy node[${tlsProxy.ip}:${tlsProxy.port}], cause by current vpn is not running"
                        )
                    }
                }

                override fun onFailure(error: VolleyError) {
                    if (retry) {
                        fetchProxyIp(tlsProxy, orderId, false)
                    }
                    error.printStackTrace()
                }

                override fun handleErrorResponse(response: ErrorApiResponse<PublicIpResponse>): Boolean {
                    if (retry) {
                        fetchProxyIp(tlsProxy, orderId, false)
                    }
                    return false
                }
            })
        )
    }

    /**
     * Stores the region reported by the whoami endpoint under "latest_region". Every failure path
     * writes null there, so an earlier region does not linger, and with showLoading false that
     * stored value is the only output.
     */
    fun fetchLocalRegion(showLoading: Boolean) {
        if (showLoading) regionStateLiveData.value.postValue(
            Resource(null, Resource.ConnectionStatus.LOADING, "Loading")
        )

        RequestQueue.getInstance(AppContext.getContextOrFallback()).add(
            // The "backend.host" setting points whoami at the stand-in server on this machine.
            PublicIpBasicRequest(0, "https://" + System.getProperty("backend.host", "whoami.service.example") + "/whoami/v1", null, null, object :
                SessionCallback<PublicIpResponse>() {
                override fun onSuccess(data: PublicIpResponse) {
                    val publicIpResponse = data
                    val region = publicIpResponse.region
                    LocalStore.kvStore.edit().putString("latest_region", region).apply()
                    if (showLoading)
                        regionStateLiveData.value.postValue(Resource.success(publicIpResponse))
                }

                override fun onFailure(error: VolleyError) {
                    LocalStore.kvStore.edit().putString("latest_region", null).apply()
                    if (showLoading) regionStateLiveData.value.postValue(Resource.error())
                    error.printStackTrace()
                }

                override fun handleErrorResponse(response: ErrorApiResponse<PublicIpResponse>): Boolean {
                    LocalStore.kvStore.edit().putString("latest_region", null).apply()
                    if (showLoading) regionStateLiveData.value.postValue(
                        Resource(null, Resource.ConnectionStatus.FAILED, response.message ?: "", -1)
                    )
                    return false
                }
            }, false)
        )
    }

    /**
     * bindProcess forces traffic onto the physical network while the fetch runs. The method
     * returns at once, and logs nothing, if a run is already in progress or no network is
     * available.
     */
    fun updateLocalExportIp(bindProcess: Boolean) {
        if (updatingExportIp) return
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContextOrFallback())) return
        updatingExportIp = true
        CoroutineLauncher.launchSafe(Dispatchers.IO) {
            val connectivityManager =
                AppContext.getContextOrFallback().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            // Example: with bindProcess false, an active network that is a VPN with internet, and
            // our tunnel off, use becomes true.
            var use = bindProcess
            // Another VPN is active while ours is not running: use the underlying network
            if (networkCapabilities != null &&
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && !VpnManager.isConnected()
            ) {
                use = true
            }
            if (use) {
                // Prefers Wi-Fi and falls back to cellular; if both are null, this call clears any
                // binding instead.
                connectivityManager.bindProcessToNetwork(
                    NetworkStateMonitor.wifiNetwork ?: NetworkStateMonitor.cellularNetwork
                )
            }
            // Probe IPv6 support by binding a socket to the IPv6 loopback address
            var ipv6Supported = false
            var socketChannel: SocketChannel? = null
            try {
                socketChannel = SocketChannel.open()
                (NetworkStateMonitor.wifiNetwork ?: NetworkStateMonitor.cellularNetwork)?.bindSocket(
                    socketChannel.socket()
                )
                // Binding to ::1 on port 0 succeeds only if the stack accepts IPv6 addresses. The
                // result is used only in the log line below.
                socketChannel.socket().bind(InetSocketAddress("::1", 0))
                ipv6Supported = true
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Closed on every path, so the probe leaves no socket open.
                socketChannel?.close()
            }
            // This suspends until every resolved address has reported, so the unbinding below
            // happens only after all export requests have finished.
            CoroutineLauncher.withIoContext {
                ExportIpFetcher.fetchExportIp(true)
            }
            if (use) {
                // Undoes the binding made above so that later traffic follows the system default
                // network again.
                connectivityManager.bindProcessToNetwork(null)
            }
            // Cleared before logging, so a new run may start while these log lines are being
            // written.
            updatingExportIp = false
            AppLogger.Logger.info(
                "NETWORK",
                "Support IPv6: $ipv6Supported, vpnState: ${NetworkTypeUtils.getEthernetState()}, acme tunnel is running: ${VpnManager.isConnected()}, bindProcessToNetwork: $use"
            )

            // Logs one line per resolved server address, together with the response stored for it.
            exportIpMap.value.forEach {
                AppLogger.Logger.info(
                    "NETWORK",
                    "Get Export IP: ${it.key} -> ${it.value}"
                )
            }
        }
    }
}
