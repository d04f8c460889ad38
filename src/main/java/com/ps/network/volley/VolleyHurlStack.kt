/*
 * Extends the HurlStack HTTP transport so each request can go through a proxy and, for non-default
 * network types, be bound to a specific network. executeRequest picks the network type and stores
 * the resolved proxy in an instance field. It binds the network when needed, runs the base request
 * with at most one retry, and unbinds in finally. createConnection is called by the base request
 * code and opens each connection through that stored proxy, so the two methods share the proxy and
 * networkType fields.
 */
package com.ps.network.volley

import androidx.annotation.Keep
import u2.Request
import u9.ProxyHelper
import v2.HttpResponse
import v2.HurlStack
import w9.NetworkRequest
import x9.NetworkType
import z9.NetworkBinder
import java.io.IOException
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL

class VolleyHurlStack : HurlStack() {
    /**
     * Written by executeRequest before the base request runs, and read by createConnection.
     */
    var proxy: Proxy? = null

    var networkType = NetworkType.DEFAULT

    @Throws(IOException::class)
    override fun executeRequest(request: Request<*>, additionalHeaders: Map<String, String>?): HttpResponse {
        try {
            // Requests that are not NetworkRequest instances always use DEFAULT.
            networkType = if (request is NetworkRequest) {
                request.networkType()
            } else {
                NetworkType.DEFAULT
            }
            proxy = ProxyHelper.getProxy(networkType, request.p())
            // Without a proxy, a non-default network type fails with an IOException. The default
            // type logs the problem and falls back to a direct connection through NO_PROXY.
            if (proxy == null) {
                if (networkType != NetworkType.DEFAULT) {
                    throw IOException("request network failed for " + request.url)
                } else {
                    com.google.gson.internal.b_2.b?.log(
                        TAG,
                        "request to " + request.url + " without proxy, because start proxy failed"
                    )
                    proxy = Proxy.NO_PROXY
                }
            } else {
                // With a proxy and a non-default type, the shared helper must bind to that
                // network. A false result aborts the request.
                if (networkType != NetworkType.DEFAULT) {
                    val shared = ProxyHelper.Shared.get()
                    val result = NetworkBinder.bind(
                        shared,
                        request.p(),
                        networkType
                    )
                    if (!result) {
                        throw IOException(
                            "request need bind network, but get network(" + networkType + ") failed: " + request.url
                        )
                    }
                }
            }
            val response = try {
                super.executeRequest(request, additionalHeaders)
            } catch (e: Throwable) {
                // A retryable error repeats the request once and uses its result; others are rethrown.
                if (ProxyHelper.shouldRetry(request.url, e)) {
                    super.executeRequest(request, additionalHeaders)
                } else {
                    throw e
                }
            }
            return response
        } finally {
            // Runs on every exit path, including the IOExceptions thrown above. For non-default
            // types it unbinds even when binding itself failed.
            if (networkType != NetworkType.DEFAULT) {
                val shared = ProxyHelper.Shared.get()
                NetworkBinder.unbind(shared)
            }
        }
    }

    @Throws(IOException::class)
    @Keep
    override fun createConnection(url: URL): HttpURLConnection {
        val urlConnection: HttpURLConnection = url.openConnection(proxy) as HttpURLConnection
        // Copies the process-wide follow-redirects default onto this single connection.
        urlConnection.instanceFollowRedirects = HttpURLConnection.getFollowRedirects()
        return urlConnection
    }

    companion object {
        private val TAG = "VolleyHurlStack"
    }
}
