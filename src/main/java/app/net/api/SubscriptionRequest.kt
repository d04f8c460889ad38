/*
 * Builds a signed request for the pay products list on the current host. A store_country param is
 * attached only when a non-empty country is given. Outside release builds an offset read from
 * local storage is also sent.
 */
package app.net.api

import app.host.HostConfig
import app.http.RequestParam
import app.network.SessionCallback
import app.network.SignedRequest
import app.network2.MmkvStore
import com.jalvevio.network.response.SubscriptionResponse
import com.jalvevio.BuildConfig
/**
 * Request class for fetching subscription products (pay/products).
 * Uses auth and adds optional store_country and, outside release builds, offset query params.
 */
class SubscriptionRequest(
    storeCountry: String?,
    listener: SessionCallback<SubscriptionResponse>
) : SignedRequest<SubscriptionResponse>(
    method = 0,
    url = run {
        /**
         * The host is read once, when the request is built, so later host changes don't reach this
         * request.
         */
        val host = HostConfig.current.host
        val sb = StringBuilder()
        sb.append("https://")
        sb.append(host)
        sb.append("/a/v1/pay")
        sb.append("/products")
        sb.toString()
    },
    params = run {
        // A null or empty country sends no params at all, so the offset is dropped even outside
        // release builds.
        if (storeCountry.isNullOrEmpty()) {
            null
        } else {
            val bt = BuildConfig.BUILD_TYPE
            if (bt == "release") {
                arrayOf<RequestParam>(RequestParam("store_country", storeCountry))
            } else {
                // For non-release: also add offset param
                val offset = MmkvStore.of("safeshell_qa_group")
                    .getLong("pay_products_offset", 0L)
                // The offset defaults to 0 when never stored; a stored 25 with country "US" sends
                // store_country=US and offset=25.
                arrayOf<RequestParam>(
                    RequestParam("store_country", storeCountry),
                    RequestParam("offset", offset.toString())
                )
            }
        }
    },
    body = null,
    listener = listener,
    gzipBody = true
)
