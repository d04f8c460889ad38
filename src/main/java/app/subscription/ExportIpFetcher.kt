/*
 * Finds the public export IP for each address that the current host resolves to and collects the
 * results into AppSettings.exportIpMap. fetchExportIp queues one request per address, each with an
 * ExportIpListener that records its response and counts down a shared latch. The coroutine blocks
 * on the latch until every request has reported, then replaces the map contents in one step.
 */
package app.subscription

import app.host.HostConfig
import app.net.api.PublicIpBasicRequest
import app.network.ErrorApiResponse
import app.network.JsonData
import app.network.SessionCallback
import app.network2.AppContext
import app.ui.text.CoroutineLauncher
import com.jalvevio.network.response.PublicIpResponse
import com.android.volley.VolleyError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import http.RequestQueue
import java.net.InetAddress
import java.util.HashMap
import java.util.concurrent.CountDownLatch

object ExportIpFetcher {

    /**
     * With retry true, a second attempt is made 500 ms after resolution or queuing throws, and it
     * passes false, so there is no third. A request that merely fails leaves its address out of
     * the map.
     */
    suspend fun fetchExportIp(retry: Boolean) {
        try {
            val currentHost = HostConfig.currentHost
            val bind = "https://${currentHost.host}"

            // Strips the scheme again to resolve the bare host name. For example, a host that
            // resolves to two addresses gives two requests and a latch count of 2.
            val hosts = InetAddress.getAllByName(bind.removePrefix("https://"))
            val results = HashMap<InetAddress, PublicIpResponse>()
            val latch = CountDownLatch(hosts.size)
            for (h in hosts) {
                RequestQueue.getInstance(AppContext.getContextOrFallback()).add(
                    PublicIpBasicRequest(
                        0,
                        "$bind/a/v1/public-ip",
                        null,
                        null,
                        ExportIpListener(results, h, latch) as SessionCallback<PublicIpResponse>,
                        false
                    )
                )
            }
            // Wait until every request has either answered or failed
            latch.await()
            // Cleared and refilled only after the latch opens, so addresses that failed this round
            // drop out of the map.
            AppSettings.exportIpMap.value.apply {
                clear()
                putAll(results)
            }
        } catch (e: Exception) {
            if (retry) {
                delay(500)
                withContext(Dispatchers.IO) { fetchExportIp(false) }
            }
            e.printStackTrace()
        }
    }

    /**
     * Each of the three outcomes counts down exactly once, which is what lets the latch in
     * fetchExportIp reach zero.
     */
    class ExportIpListener(
        private val results: HashMap<InetAddress, PublicIpResponse>,
        private val address: InetAddress,
        private val latch: CountDownLatch
    ) : SessionCallback<JsonData>() {

        override fun onSuccess(data: JsonData) {
            val publicIpResponse = data as PublicIpResponse
            // Only successes are written to results, keyed by the resolved address that the
            // request was queued for.
            results[address] = publicIpResponse
            latch.countDown()
        }

        override fun onFailure(error: VolleyError) {
            error.printStackTrace()
            latch.countDown()
        }

        override fun handleErrorResponse(response: ErrorApiResponse<JsonData>): Boolean {
            latch.countDown()
            return false
        }
    }
}
