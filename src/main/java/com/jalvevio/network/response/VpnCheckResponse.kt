/*
 * Holds a username and password pair read from the username and password JSON keys.
 */
package com.jalvevio.network.response

import app.boost.core2.ValidationUtils
import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VpnCheckResponse : JsonData {
    @SerializedName("username")
    @Expose
    val username: String = ""

    @SerializedName("password")
    @Expose
    val password: String = ""

    override fun parseJson(jsonString: String) {
        super.parseJson(jsonString)
    }

    override val hasData: Boolean
        get() {
            return false
        }

    /**
     * Valid only when allArgsNotEmpty accepts both username and password. No other field exists to
     * check.
     */
    override fun isValid(): Boolean
        {
            return ValidationUtils.allArgsNotEmpty(this.username, this.password)
        }
}
