/*
 * Holds an ID token and auth code from the server; both can only be set by deserialization, and
 * isValid requires both to be non-empty.
 */
package com.jalvevio.network.response

import app.boost.core2.ValidationUtils
import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OAuthCheckResponse : JsonData {

    @SerializedName("id_token")
    @Expose
    lateinit var idToken: String
        private set

    @SerializedName("auth_code")
    @Expose
    lateinit var authCode: String
        private set

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        // Reading either lateinit field before it is set throws
        // UninitializedPropertyAccessException instead of returning false.
        val valid = ValidationUtils.allArgsNotEmpty(idToken, authCode)
        return valid
    }

    override fun hasData(): Boolean {
        return false
    }
}
