/*
 * Holds VIP membership data from JSON and classifies the status code as member, trial or neither.
 * equals and hashCode cover all three fields.
 */
package com.quameza.romsdk.internal.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import validation.Validatable

class VipInfo : Validatable {

    /**
     * 有効期限時刻
     */
    @SerializedName("expire_time")
    @Expose
    private var expireTime: Long = 0

    /**
     * 最終チャージ時刻
     */
    @SerializedName("last_recharge_time")
    @Expose
    private var lastRechargeTime: Long = 0

    /**
     * VIPステータス (1:体験版, 3・4:会員, 有効範囲 0〜5)
     */
    @SerializedName("vip_status")
    @Expose
    private var vipStatus: Int = 0

    fun getVipStatus():Int{
        return vipStatus
    }

    fun isVip():Boolean{

        // Statuses 3 and 4 count as member; every other value, including the trial value 1, gives
        // false.
        return  (vipStatus == 3 || vipStatus == 4)
    }

    fun isTrialVip():Boolean{

        return vipStatus == 1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VipInfo) return false

        if (expireTime != other.expireTime) return false
        if (lastRechargeTime != other.lastRechargeTime) return false
        if (vipStatus != other.vipStatus) return false

        return true
    }

    override fun hashCode(): Int {
        // The fields are combined with a 31 multiplier over the same fields that equals compares,
        // which keeps hashCode consistent with equals.
        var result = expireTime.hashCode()
        result = 31 * result + lastRechargeTime.hashCode()
        result = 31 * result + vipStatus.hashCode()
        return result
    }

    override fun isValid(): Boolean {
        // Only the range is checked, and the times are accepted at any value. Statuses 0, 2 and 5
        // pass even though they are neither member nor trial.
        return vipStatus in 0..5
    }

    override fun toString(): String {
        return "VipInfo(expire=$expireTime, lastRechargeTime=$lastRechargeTime, vipStatus=$vipStatus)"
    }
}
