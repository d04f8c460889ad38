package app.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import validation.Validatable

/**
 * One subscription group of the server's product config (`groups[]`): the Play product id and the
 * base plans (with the discount offers the app may show) that belong to it.
 */
class ProductConfig : Validatable {
    @SerializedName("group_id")
    @Expose
    val productId: String = ""

    @SerializedName("products")
    @Expose
    val basePlans: List<BasePlan> = emptyList()

    override fun isValid(): Boolean = productId.isNotEmpty() && basePlans.isNotEmpty()

    class BasePlan {
        @SerializedName("product_id")
        @Expose
        val basePlanId: String = ""

        @SerializedName("offer_ids")
        @Expose
        private val offerIds: List<String>? = null

        val discounts: List<Discount>?
            get() = offerIds?.map { Discount(it) }
    }

    class Discount(val offerId: String)
}
