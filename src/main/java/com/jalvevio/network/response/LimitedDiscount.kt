/*
 * Holds limited discount settings: a price ratio, a number of cancellation discount days and a
 * daily display count. Their initial values (1.0, 3 and 3) stay in place when the JSON omits a
 * field.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData

class LimitedDiscount : JsonData {
    /**
     * 原价折扣比例
     */
    @Expose
    @SerializedName("price_ratio")
    private var priceRatio: Float = 1.0f

    @Expose
    @SerializedName("cancellation_discount_days")
    private var cancellationDiscountDays: Int = 3

    /**
     * 每天显示次数
     */
    @Expose
    @SerializedName("display_times_daily")
    private var displayTimesDaily: Int = 3

    fun getCancellationDiscountDays(): Int {
        return cancellationDiscountDays
    }

    fun getDisplayTimesDaily(): Int {
        return displayTimesDaily
    }

    fun getPriceRatio(): Float {
        return priceRatio
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        // Clamps the ratio so it is never below 1: a value of 0.8 becomes 1.0, while 1.5 stays.
        // The object is never rejected.
        priceRatio = if (priceRatio < 1) 1.0f else priceRatio
        return true
    }
}
