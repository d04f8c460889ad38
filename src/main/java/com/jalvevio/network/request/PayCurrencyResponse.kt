/*
 * Holds a Gson-mapped payment amount and currency, and isValid checks both.
 */
package com.jalvevio.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData

/**
 * 支付货币响应类
 * 用于存储支付金额和货币信息
 *
 * @property amount 支付金额
 * @property currency 货币类型（如：USD、EUR等）
 */
data class PayCurrencyResponse(
    @SerializedName("amount") @Expose val amount: Double,
    @SerializedName("currency") @Expose private val currency: String?
) : JsonData {

    override fun isValid(): Boolean {
        // Fails on an amount of 0.0 or below, or a null or empty currency; e.g. 5.0 with a null
        // currency gives false.
        return amount > 0.0 && !currency.isNullOrEmpty()
    }
}
