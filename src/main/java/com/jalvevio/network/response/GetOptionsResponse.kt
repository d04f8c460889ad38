/*
 * Holds the cmp_enabled flag from a JSON response; isValid always returns true, so a missing flag
 * is accepted and reads as its initial false.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData

class GetOptionsResponse : JsonData {

    /**
     * CMP开关，true-开，false-关
     */
    @Expose
    @SerializedName("cmp_enabled")
    private var cmpEnabled: Boolean = false

    fun isCmpEnabled(): Boolean {
        return cmpEnabled
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        return true
    }
}
