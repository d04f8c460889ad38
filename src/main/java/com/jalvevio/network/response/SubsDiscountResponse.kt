/*
 * Describes a subscription discount: server time values, group, product and offer ids, and a local
 * deadline. setLocalRemainTime stores a deadline in milliseconds on the
 * SystemClock.elapsedRealtime clock, and getRemainingSeconds counts down against it.
 */
package com.jalvevio.network.response

import app.network.JsonData
import android.os.SystemClock
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubsDiscountResponse : JsonData {

    @SerializedName("local_remain_tm")
    @Expose
    var localRemainTm : Long = 0

    @SerializedName("total_time")
    @Expose
    var totalTime : Int = 0
        private set

    @SerializedName("remain_time")
    @Expose
    var remainTime : Int = 0
        private set

    @SerializedName("group_id")
    @Expose
    var groupId : String? = null
        private set

    @SerializedName("product_id")
    @Expose
    var productId : String? = null
        private set

    @SerializedName("offer_id")
    @Expose
    var offerId : String? = null
        private set

    fun getRemainingSeconds(): Int {
        // Example: a deadline of 125000 and a current time of 20000 give 105000 / 1000 = 105
        // seconds. A passed deadline gives a negative value, which is clamped to 0 below.
        val localRemainTm = (localRemainTm - SystemClock.elapsedRealtime()) / 1000
        return localRemainTm.toInt().let {
            if (it < 0) 0 else it
        }
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    fun hasAllIds(): Boolean {
        return !groupId.isNullOrEmpty() && !productId.isNullOrEmpty() && !offerId.isNullOrEmpty()
    }

    override fun isValid(): Boolean {
        // Always accepts; whether all ids are present is checked separately by hasAllIds.
        return true
    }

    fun setLocalRemainTime(serverTm : Long) {
        localRemainTm = serverTm
    }

    override fun hasData(): Boolean {
        return false
    }

}
