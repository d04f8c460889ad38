/*
 * Represents one line check result with a line id, an optional app id and a valid flag.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

data class LineCheck(
    @Expose
    @SerializedName("line_id")
    private val lineId: String,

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

    fun getLineId(): String {
        return lineId
    }

    fun isLineValid(): Boolean {
        return valid
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    /**
     * Only checks that lineId is non-empty. The server's valid flag is read separately through
     * isLineValid, so an entry with valid false still passes here.
     */
    override fun isValid(): Boolean {
        return ValidationUtils.isNotEmpty(lineId)
    }
}
