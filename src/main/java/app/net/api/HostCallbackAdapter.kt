package app.net.api

import android.os.Handler
import android.os.Looper
import app.httpdns2.HttpDnsReport
import app.httpdns2.HttpDnsResponse
import com.jalvevio.network.response.GetHostResponse

/**
 * Hands the result of HostChecker.getHost to a HostCallback on the main thread, as
 * (response, failed): failed when no response came back.
 */
class HostCallbackAdapter(private val callback: HostCallback) : app.network2.HostCallback {

    override fun onHostResult(response: GetHostResponse?, dnsResponse: HttpDnsResponse?, targetIpList: ArrayList<HttpDnsReport>?) {
        Handler(Looper.getMainLooper()).post { callback.onResult(response, response == null) }
    }
}
