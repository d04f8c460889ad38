/*
 * Gson response carrying an account limit status code and an optional app response string. isValid
 * accepts only status codes in a fixed range.
 */
package com.quameza.romsdk.internal.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class AccLimitResponse : NetworkResponse() {

    @SerializedName("limit_status")
    @Expose
    val limitStatus = 0

    @SerializedName("app_resp")
    @Expose
    val appResp: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccLimitResponse) return false

        if (limitStatus != other.limitStatus) return false
        if (appResp != other.appResp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = limitStatus
        result = 31 * result + (appResp?.hashCode() ?: 0)
        return result
    }

    override fun isValid(): Boolean {
        // The range is inclusive: 0, 1, 2 and 3 are valid, while -1 or 4 makes the response
        // invalid.
        return limitStatus in 0..3
    }

    override fun toString(): String {
        return "AccLimitResponse(limitStatus=$limitStatus, appResp=$appResp)"
    }

    companion object
}
