/*
 * Wraps a Gson-parsed list of recommended games whose validation filters out invalid entries
 * instead of failing.
 */
package com.quameza.romsdk.internal.model

import com.quameza.romsdk.model.Game
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.boost.core2.ValidationUtils
import validation.Validatable

class RecommendGames : Validatable {

    @SerializedName("list")
    @Expose
    private lateinit var list: MutableList<Game>

    fun getList():MutableList<Game>{
        return list
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecommendGames) return false

        if (list != other.list) return false

        return true
    }

    override fun hashCode(): Int {
        return list.hashCode()
    }

    override fun isValid(): Boolean {
        // Sets property to a valid value filtering only valid game.
        list = ValidationUtils.removeInvalidLogged(
            "invalid game:",
            list
        ) as MutableList<Game>
        // Validation never fails here; its only effect is replacing list with the result of
        // removeInvalidLogged, so it must run before getList to see only valid games.
        return true
    }

    override fun toString(): String {
        return "RecommendGames(list=$list)"
    }
}
