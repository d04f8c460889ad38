/*
 * Gson model pairing a country name with a code. It is valid only when both strings are non-empty,
 * and two instances are equal when both fields match.
 */
package app.model

import app.boost.core2.ValidationUtils
import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CountryCode : Validatable {
    /**
     * Both fields are `lateinit`, so `equals`, `hashCode`, `isValid` and `toString` throw if Gson
     * left either field unset.
     */
    @Expose
    @SerializedName("country")
    private lateinit var country: String

    @Expose
    @SerializedName("code")
    private lateinit var code: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CountryCode) return false
        if (country != other.country) return false
        if (code != other.code) return false
        return true
    }

    override fun hashCode(): Int {
        var result = country.hashCode()
        result = 31 * result + code.hashCode()
        return result
    }

    /**
     * Any empty field makes the whole entry invalid.
     */
    override fun isValid(): Boolean =
        ValidationUtils.allArgsNotEmpty(country, code)

    override fun toString(): String {
        return "CountryCode(country=$country, code=$code)"
    }
}
