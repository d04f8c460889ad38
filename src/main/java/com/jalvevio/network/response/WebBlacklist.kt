/*
 * Holds an optional payment string read from the payment JSON key.
 */
package com.jalvevio.network.response

import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WebBlacklist : JsonData {
    @SerializedName("payment")
    @Expose
    val payment: String? = null


    override fun parseJson(jsonString: String) {
        super.parseJson(jsonString)
    }

    override val hasData: Boolean
        get() {
            return false
        }

    /**
     * Accepts every instance, including one whose payment is null.
     */
    override fun isValid(): Boolean
        {
            return true
        }


}
