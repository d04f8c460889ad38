/*
 * Carries host settings from a JSON response: several host strings, a list of optional hosts, a
 * guide switch and an environment code. Call isValid before relying on getOptionalHosts, because
 * isValid replaces that list with the result of ValidationUtils.removeInvalidLogged. It then
 * requires host, nosniHost, whoamiHost and scHost to be non-empty.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

class GetHostResponse : JsonData {

    @Expose
    @SerializedName("host")
    private lateinit var host: String

    /**
     * nosni域名
     */
    @Expose
    @SerializedName("nosni_host")
    private lateinit var nosniHost: String

    /**
     * 可选host
     */
    @Expose
    @SerializedName("optional_host")
    private var optionalHosts: List<OptionalHostResponse>? = null

    @Expose
    @SerializedName("sc_host")
    private lateinit var scHost: String

    @Expose
    @SerializedName("whoami_host")
    private lateinit var whoamiHost: String

    /**
     * 当前引导开关
     */
    @Expose
    @SerializedName("guide_enable")
    private var guideEnable: Boolean = false

    @Expose
    @SerializedName("env")
    private var env: Int = 0

    fun getHost(): String {
        return host.removePrefix("https://")
    }

    fun isGuideEnable(): Boolean {
        return guideEnable
    }

    fun getNosniHost(): String {
        return nosniHost.removePrefix("https://")
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }


    fun getOptionalHosts(): List<OptionalHostResponse>? {
        return optionalHosts
    }

    fun getScHost(): String {
        return scHost
    }

    fun getWhoamiHost(): String {
        return whoamiHost
    }

    /**
     * Only env 2 counts as the test environment; any other value, including the initial 0, does
     * not.
     */
    fun isTestEnv(): Boolean {
        return env == 2
    }

    override fun isValid(): Boolean {

        @Suppress("UNCHECKED_CAST")
        optionalHosts = ValidationUtils.removeInvalidLogged("optional host is invalid", optionalHosts) as List<OptionalHostResponse>

        return ValidationUtils.allArgsNotEmpty(host, nosniHost, whoamiHost, scHost)
    }
}
