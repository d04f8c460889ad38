/*
 * Carries a per-app VPN setup: the apps list, a VpnConfig, and the optional ts, tag and reset
 * values. Only apps and config take part in validation.
 */
package com.jalvevio.network.response

import app.boost.core2.ValidationUtils
import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvevio.model.AppModeAppInfo
import com.jalvevio.model.VpnConfig

class VpnConfigAppResponse : JsonData {
    @SerializedName("apps")
    @Expose
    lateinit var apps: List<AppModeAppInfo>

    @SerializedName("config")
    @Expose
    lateinit var config:VpnConfig

    /**
     * When not set, ts stays 0 and tag and reset stay null, and isValid never reads any of them.
     */
    @SerializedName("ts")
    @Expose
    val ts: Long = 0

    @SerializedName("tag")
    @Expose
    val tag: String? = null

    @SerializedName("reset")
    @Expose
    val reset: Boolean? = null

    override fun parseJson(jsonString: String) {
        super.parseJson(jsonString)
    }

    override val hasData: Boolean
        get() {
            return false
        }

    /**
     * Filters apps through removeInvalidLogged first, then bases the answer on config alone, so an
     * empty apps list still passes when config is valid. Both lateinit fields must be set, or this
     * throws.
     */
    override fun isValid(): Boolean
        {
            this.apps = ValidationUtils.removeInvalidLogged("Invalid apps", apps) as List<AppModeAppInfo>
            return this.config.isValid()
        }
}
