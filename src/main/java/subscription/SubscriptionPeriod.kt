/*
 * Holds a Gson-mapped period made of an integer value and an integer unit code. Equality covers
 * both fields, and the validity check rejects only negative values.
 */
package subscription

import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubscriptionPeriod : Validatable {

    @SerializedName("value")
    @Expose
    private var value: Int = 0

    @SerializedName("unit")
    @Expose
    private var unit: Int = 0


    fun isYearUnit(): Boolean {
        // True only for unit code 3.
        return unit == 3
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubscriptionPeriod) return false
        if (value != other.value) return false
        if (unit != other.unit) return false
        return true
    }

    override fun hashCode(): Int {
        var result = value
        result = 31 * result + unit
        return result
    }

    override fun isValid(): Boolean {
        // Only value is checked, so any unit code passes, including the default 0.
        return value >= 0
    }

    override fun toString(): String {
        return "SubscriptionPeriod(value=$value, unit=$unit)"
    }
}
