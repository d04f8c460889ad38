/*
 * Holds the global marquee click cooldown; isValid accepts zero (the initial value) or any
 * positive value, and rejects only negative values.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData

data class MarqueeConfig(
    /**
     * 全局点击冷却时间
     */
    @Expose
    @SerializedName("global_click_cd")
    private val globalClickCd: Long = 0
) : JsonData {

    fun getGlobalClickCd(): Long {
        return globalClickCd
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        return globalClickCd >= 0
    }
}
