/*
 * Holds two private limits with defaults of 1800 and 3 unless deserialization overwrites them;
 * only isValid reads them.
 */
package com.jalvevio.network.response

import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Rate  : JsonData {

    @SerializedName("activation_duration")
    @Expose
    private val activationDuration : Int = 1800

    @SerializedName("inactivation_max_count")
    @Expose
    private val inactivationMaxCount : Int = 3

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        // Both values must be strictly positive, so zero or a negative value from the server fails
        // validation.
        return inactivationMaxCount > 0 && activationDuration > 0
    }

    override fun hasData(): Boolean {
        return false
    }

}
