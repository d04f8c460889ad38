/*
 * Gson model for a web purchase: order id, content id, revenue and currency, all with private
 * setters. It is valid when the three text fields are non-empty; `revenue` is not checked.
 */
package app.model

import app.boost.core2.ValidationUtils
import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WebPurchaseDetail : Validatable {
    @Expose
    @SerializedName("order_id")
    var orderId: String? = null
        private set

    @Expose
    @SerializedName("content_id")
    var contentId: String? = null
        private set

    @Expose
    @SerializedName("revenue")
    var revenue: Double = 0.0
        private set

    @Expose
    @SerializedName("currency")
    var currency: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebPurchaseDetail) return false
        if (orderId != other.orderId) return false
        if (contentId != other.contentId) return false
        // Revenue is compared with `compareTo` instead of `==`, and `hashCode` hashes it by its
        // bit pattern.
        if (revenue.compareTo(other.revenue) != 0) return false
        if (currency != other.currency) return false
        return true
    }

    override fun hashCode(): Int {
        var result = orderId?.hashCode() ?: 0
        result = 31 * result + (contentId?.hashCode() ?: 0)
        // `revenue` is hashed by folding its 64-bit IEEE pattern into an Int, XOR-ing the high and
        // low 32 bits. For 0.0 the bits are 0, so it adds nothing beyond the multiply by 31.
        val temp = java.lang.Double.doubleToLongBits(revenue)
        result = 31 * result + (temp xor (temp ushr 32)).toInt()
        result = 31 * result + (currency?.hashCode() ?: 0)
        return result
    }

    /**
     * A null or empty order id, content id or currency makes the purchase invalid.
     */
    override fun isValid(): Boolean =
        ValidationUtils.allArgsNotEmpty(orderId, contentId, currency)

    override fun toString(): String {
        return "WebPurchaseDetail(orderId=$orderId, contentId=$contentId, revenue=$revenue, currency=$currency)"
    }
}
