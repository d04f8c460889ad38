/*
 * Holds one Gson-parsed page of games and a flag telling whether another page follows. Validation
 * prunes invalid games rather than rejecting the page.
 */
package com.quameza.romsdk.internal.model

import com.quameza.romsdk.model.Game
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.boost.core2.ValidationUtils
import validation.Validatable

class PageGames : Validatable {
    @SerializedName("has_next")
    @Expose
    private var hasNext: Boolean = false

    /**
     * If parsing never sets this list, any access throws UninitializedPropertyAccessException.
     */
    @SerializedName("list")
    @Expose
    private lateinit var list: MutableList<Game>

    val hasNextPage:Boolean
        get() = hasNext

    fun getList() : MutableList<Game> {
        return list;
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageGames) return false

        if (list != other.list) return false
        if (hasNextPage != other.hasNextPage) return false

        return true
    }

    override fun hashCode(): Int {
        var result = list.hashCode()
        result = 31 * result + hasNextPage.hashCode()
        return result
    }

    /**
     * Always returns true. Invalid entries are logged under the given prefix and removed, and the
     * filtered result replaces list, so an empty page still counts as valid.
     */
    override fun isValid(): Boolean {
        // Sets property to a valid value filtering only valid game.
        return ValidationUtils.removeInvalidLogged(
            "invalid game:",
            list
        )
            .let { @Suppress("UNCHECKED_CAST") list = it as MutableList<Game>; true }
    }

    override fun toString(): String {
        return "PageGames(list=$list, hasNextPage=$hasNextPage)"
    }
}
