/*
 * Holds the green and red float thresholds decoded by Gson, both defaulting to 0; hasData always
 * returns false and isValid always returns true.
 */
package com.jalvevio.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData

data class ProxyThreshold(
    @SerializedName("green")
    @Expose
    val green: Float = 0.0f,

    @SerializedName("red")
    @Expose
    val red: Float = 0.0f
) : JsonData {

    override fun hasData(): Boolean = false

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean = true
}
