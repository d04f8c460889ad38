/*
 * Gson model for a base plan: a product id plus an optional list of discount offers. Equality and
 * hashing cover both fields, and validation also filters the discount list.
 */
package app.model

import app.boost.core2.ValidationUtils
import app.validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BasePlan : Validatable {
    @Expose
    @SerializedName("product_id")
    lateinit var productId: String
        /**
         * `lateinit`: `equals`, `hashCode` and `isValid` throw if Gson never set this field.
         */
        private set

    @Expose
    @SerializedName("discounts")
    var discounts: List<PlanOffer>? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BasePlan) return false
        if (productId != other.productId) return false
        if (discounts != other.discounts) return false
        return true
    }

    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = 31 * result + (discounts?.hashCode() ?: 0)
        return result
    }

    /**
     * This has a side effect: `discounts` is replaced with the list returned by
     * `ValidationUtils.validateList` before the product id is checked. The list is filtered even
     * when the method then returns false.
     */
    override fun isValid(): Boolean {
        discounts = ValidationUtils.validateList("invalid discount", discounts)
        return ValidationUtils.isValidProductId(productId)
    }

    override fun toString(): String {
        return "BasePlan(basePlanId=$productId, discounts=$discounts)"
    }
}
