/*
 * Pairs an optional app with a proxy line, read from the app and line JSON keys.
 */
package com.jalvevio.network.response

import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvevio.model.AppModeAppInfo
import com.jalvevio.model.ProxyLine

class VpnConfigAppSelected : JsonData {
    @SerializedName("app")
    @Expose

    val app: AppModeAppInfo? = null

    @SerializedName("line")
    @Expose
    val line: ProxyLine? = null

    override fun parseJson(jsonString: String) {
        super.parseJson(jsonString)
    }

    override val hasData: Boolean
        get() {
            return false
        }

    /**
     * app may be null but must be valid if present, while line is required and must be valid.
     * Example: a null app with a valid line gives true, but a valid app with a null line gives
     * false.
     */
    override fun isValid(): Boolean
        {
            return  (this.app == null || this.app.isValid()) && (this.line != null && this.line.isValid())
        }
}
