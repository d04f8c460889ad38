/*
 * Holds the marquee list. isValid replaces the list with the entries that removeInvalidLogged
 * keeps and always returns true, so a list that ends up empty is still accepted. Read getMarquees
 * after isValid to get the filtered list.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.model.Marquee
import app.network.JsonData
import app.boost.core2.ValidationUtils

class MarqueeResponse : JsonData {

    /**
     * 跑马灯列表
     */
    @Expose
    @SerializedName("marquees")
    private var marquees: List<Marquee> = emptyList()

    fun getMarquees(): List<Marquee> {
        return marquees
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        marquees = ValidationUtils.removeInvalidLogged("Invalid marquee: ", marquees) as List<Marquee>
        return true
    }
}
