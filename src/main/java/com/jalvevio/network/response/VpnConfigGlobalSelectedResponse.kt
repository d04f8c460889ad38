/*
 * Wraps one ProxyLine read from the line JSON key.
 */
package com.jalvevio.network.response

import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvevio.model.ProxyLine

class VpnConfigGlobalSelectedResponse : JsonData {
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
     * A missing line makes the response invalid, and otherwise the line's own isValid decides. The
     * null check lets Kotlin smart-cast the val for the call.
     */
    override fun isValid(): Boolean
        {
            return this.line != null && this.line.isValid()
        }


}
