package app.net.api

import com.jalvevio.network.response.GetHostResponse

/**
 * Result of a host lookup as (response, failed): failed when no response came back.
 */
interface HostCallback {
    fun onResult(response: GetHostResponse?, failed: Boolean)
}
