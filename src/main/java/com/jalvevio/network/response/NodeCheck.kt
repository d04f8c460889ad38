/*
 * Represents one node check result with an ip, a port, an optional app id and a valid flag.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

data class NodeCheck(
    @Expose
    @SerializedName("ip")
    private val ip: String,

    @Expose
    @SerializedName("port")
    private val port: Int,

    @Expose
    @SerializedName("app_id")
    private val appId: String? = null,

    @Expose
    @SerializedName("valid")
    private val valid: Boolean = false
) : JsonData {

    fun getAppId(): String? {
        return appId
    }

    fun getIp(): String {
        return ip
    }

    fun getPort(): Int {
        return port
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    /**
     * Only ip is checked for emptiness. The port is not range-checked, and the valid flag has no
     * getter here and does not affect this result.
     */
    override fun isValid(): Boolean {
        return ValidationUtils.isNotEmpty(ip)
    }
}
