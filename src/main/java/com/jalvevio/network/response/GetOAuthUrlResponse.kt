/*
 * Holds the Apple and Google OAuth login URLs and the polling interval read from a JSON response.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

class GetOAuthUrlResponse : JsonData {

    /**
     * apple登录
     */
    @Expose
    @SerializedName("apple_url")
    private var appleUrl: String? = null

    /**
     * 最原始版本的apple登录
     */
    @Expose
    @SerializedName("origin_apple_url")
    private var originAppleUrl: String? = null

    /**
     * google登录
     */
    @Expose
    @SerializedName("google_url")
    private var googleUrl: String? = null

    /**
     * 轮询间隔
     */
    @Expose
    @SerializedName("polling_interval")
    private var pollingInterval: Long = 0

    fun getOriginAppleUrl(): String? {
        return originAppleUrl
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    /**
     * Both Apple URLs together, or the Google URL, must be non-empty, and the interval must be
     * non-zero: appleUrl alone with interval 5 fails, googleUrl alone with interval 5 passes, and
     * interval 0 always fails.
     */
    override fun isValid(): Boolean {
        return ((ValidationUtils.allArgsNotEmpty(appleUrl, originAppleUrl) || ValidationUtils.isNotEmpty(googleUrl)) && pollingInterval != 0L)
    }
}
