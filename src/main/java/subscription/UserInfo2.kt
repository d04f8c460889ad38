/*
 * Models a user's subscription state read from JSON through Gson; most properties can be read from
 * outside but only written inside the class. isVip derives membership from the level, the paid and
 * trial expiry times and vipState. isValid, isStatusChanged and isRenewedSince all build on that
 * result, and the last two compare it against an earlier snapshot. setTimeDiff stores a clock
 * offset that getAdjustedCancellationTime adds to the cancellation time, so it must run first for
 * the offset to apply.
 */
package subscription

import validation.Validatable
import app.boost.core2.ValidationUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.TimeZone

class UserInfo2 : Validatable {

    @SerializedName("level")
    @Expose
    var level: Int = 0
        private set

    @SerializedName("subscription_period")
    @Expose
    var subscriptionPeriod: SubscriptionPeriod? = null
        private set

    @SerializedName("expire_time")
    @Expose
    var expireTime: Long = 0
        private set

    @SerializedName("trial_expire_time")
    @Expose
    var trialExpireTime: Long = 0
        private set

    @SerializedName("cancellation_time")
    @Expose
    private var cancellationTime: Long = 0

    @SerializedName("subscription_group_id")
    @Expose
    private var subscriptionGroupId: String? = null

    @SerializedName("subscription_product_id")
    @Expose
    var subscriptionProductId: String? = null
        private set

    @SerializedName("state_vip")
    @Expose
    var vipState: String? = null
        private set

    @SerializedName("state_subscription")
    @Expose
    var subscriptionState: String? = null
        private set

    @SerializedName("auto_renew_status")
    @Expose
    private var autoRenewStatus: Int? = null

    @SerializedName("resubscribed_by_guide")
    @Expose
    private var resubscribedByGuide: Boolean? = null

    @SerializedName("subscription_manage_enabled")
    @Expose
    private var subscriptionManageEnabled: Boolean = false

    @SerializedName("website_url")
    @Expose
    private var websiteUrl: String = ""

    @SerializedName("manage_subscription_url")
    @Expose
    var manageSubscriptionUrl: String? = null
        private set

    @SerializedName("pay_type")
    @Expose
    var payType: Int? = null
        private set

    @SerializedName("time_diff")
    @Expose
    private var timeDiff: Long = 0

    
    // Records the offset between the local clock and the given server time, only once
    fun setTimeDiff(timeDiff: Long?) {
        // Null, zero or negative arguments are ignored, as is any call once a non-zero offset is
        // stored. If the computed offset comes out as exactly 0, a later call can still set it.
        if (timeDiff != null && timeDiff > 0 && this.timeDiff == 0L) {
            // Example: a local clock of 1_000_500 and a server time of 1_000_000 store an offset
            // of 500.
            this.timeDiff = System.currentTimeMillis() - timeDiff
        }
    }

    fun getAdjustedCancellationTime(): Long {
        // Before setTimeDiff takes effect the offset is 0, so the raw value comes back. A
        // cancellation time of 2_000_000 with offset 500 yields 2_000_500.
        return cancellationTime + timeDiff
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserInfo2) return false
        if (level != other.level) return false
        if (subscriptionPeriod != other.subscriptionPeriod) return false
        if (expireTime != other.expireTime) return false
        if (trialExpireTime != other.trialExpireTime) return false
        if (cancellationTime != other.cancellationTime) return false
        if (subscriptionGroupId != other.subscriptionGroupId) return false
        if (subscriptionProductId != other.subscriptionProductId) return false
        if (vipState != other.vipState) return false
        if (subscriptionState != other.subscriptionState) return false
        if (autoRenewStatus != other.autoRenewStatus) return false
        if (resubscribedByGuide != other.resubscribedByGuide) return false
        if (subscriptionManageEnabled != other.subscriptionManageEnabled) return false
        if (websiteUrl != other.websiteUrl) return false
        if (manageSubscriptionUrl != other.manageSubscriptionUrl) return false
        if (payType != other.payType) return false
        if (timeDiff != other.timeDiff) return false
        return true
    }

    /**
     * equals and hashCode both cover the same sixteen fields, so a field added to one must be
     * added to the other.
     */
    override fun hashCode(): Int {
        var result = level
        result = 31 * result + (subscriptionPeriod?.hashCode() ?: 0)
        // Folds the 64-bit value into an Int by xoring its high and low halves.
        result = 31 * result + (expireTime xor (expireTime ushr 32)).toInt()
        result = 31 * result + (trialExpireTime xor (trialExpireTime ushr 32)).toInt()
        result = 31 * result + (cancellationTime xor (cancellationTime ushr 32)).toInt()
        result = 31 * result + (subscriptionGroupId?.hashCode() ?: 0)
        result = 31 * result + (subscriptionProductId?.hashCode() ?: 0)
        result = 31 * result + (vipState?.hashCode() ?: 0)
        result = 31 * result + (subscriptionState?.hashCode() ?: 0)
        result = 31 * result + (autoRenewStatus?.hashCode() ?: 0)
        result = 31 * result + (resubscribedByGuide?.hashCode() ?: 0)
        result = 31 * result + subscriptionManageEnabled.hashCode()
        result = 31 * result + websiteUrl.hashCode()
        result = 31 * result + (manageSubscriptionUrl?.hashCode() ?: 0)
        result = 31 * result + (payType?.hashCode() ?: 0)
        result = 31 * result + (timeDiff xor (timeDiff ushr 32)).toInt()
        return result
    }

    fun isVip(): Boolean {
        // Requires a non-zero level, a paid or trial expiry later than the current epoch millis,
        // and a vipState other than "none"; a null vipState passes. The expiries are compared with
        // the local clock, without timeDiff.
        return this.level != 0 &&
                (expireTime > Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            .getTimeInMillis()
                    || trialExpireTime > Calendar.getInstance(
            TimeZone.getTimeZone("UTC")
        ).getTimeInMillis())
                && !(vipState == "none")
    }

    override fun isValid(): Boolean {
        // Fails when a VIP record's product id is rejected by ValidationUtils.isNotEmpty. A null
        // period counts as valid; otherwise the period's own check decides.
        if (isVip() && !ValidationUtils.isNotEmpty(subscriptionProductId)) {
            return false
        }
        return subscriptionPeriod?.isValid() ?: true
    }

    fun isAutoRenewDisabled(): Boolean {
        // A null renew status gives false, as does a cancellation time of 0 or less.
        return autoRenewStatus == 0
                && cancellationTime > 0
    }

    fun hasTrialOrProduct(): Boolean {
        // An empty-string product id still counts, since only null is excluded.
        return trialExpireTime > 0 || subscriptionProductId != null
    }

    fun isStatusChanged(old: UserInfo2?): Boolean {
        // Also true when this level is non-zero and the old record is not VIP, even if this one is
        // not VIP either. For example, level 1 with both expiries passed, against an old non-VIP
        // record, returns true.
        return old == null ||
                this.isVip() != old.isVip() ||
                level != 0 && !old.isVip() ||
                this.level != old.level
    }

    fun isRenewedSince(old: UserInfo2?): Boolean {
        // An old VIP record expiring at 100 against a new VIP record expiring at 200 gives true.
        // Equal expiries give false, as does any non-VIP new record.
        return (old == null || !old.isVip()) && this.isVip()
                || this.isVip() && old != null && old.expireTime < this.expireTime
    }

    override fun toString(): String {
        // The text is labelled UserInfo and names the flag subscriptionManageEnable, which differs
        // from the class and property names.
        return "UserInfo(level=$level, period=$subscriptionPeriod, expireTime=$expireTime, trialExpireTime=$trialExpireTime, " +
                "cancellationTime=$cancellationTime, subscriptionGroupId=$subscriptionGroupId, " +
                "subscriptionProductId=$subscriptionProductId, vipState=$vipState, subscriptionState=$subscriptionState, " +
                "autoRenewStatus=$autoRenewStatus, resubscribedByGuide=$resubscribedByGuide, " +
                "subscriptionManageEnable=$subscriptionManageEnabled, websiteUrl=$websiteUrl, " +
                "manageSubscriptionUrl=$manageSubscriptionUrl, payType=$payType, timeDiff=$timeDiff)"
    }

}
