/*
 * Holds subscription notice settings: an exposure limit, an exposure interval, a notice id for
 * saving subscriptions, and private resubscribe guide ids. The defaults of 3 and 259200 apply
 * unless deserialization overwrites them.
 */
package com.jalvevio.network.response

import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubscriptionConfig : JsonData {

    @SerializedName("expose_limit_times")
    @Expose
    val exposeLimitTimes: Int = 3


    @SerializedName("expose_interval")
    @Expose
    val exposeInterval: Long = 259200

    @SerializedName("save_subscription_notice_id")
    @Expose
    val saveNoticeId: String? = null

    @SerializedName("guide_resubscribe_notice_id")
    @Expose
    private val guideResubscribeNoticeId: String? = null

    @SerializedName("guide_resubscribe_group_id")
    @Expose
    private val guideResubscribeGroupId: String? = null

    @SerializedName("guide_resubscribe_product_id")
    @Expose
    private val guideResubscribeProductId: String? = null

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        // Only the interval is checked. Zero passes and a negative value fails.
        return exposeInterval >= 0
    }

    override fun hasData(): Boolean {
        return false
    }
}
