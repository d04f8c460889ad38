/*
 * Models a Gson-parsed user account with nested VIP data. It is valid only when the VIP data is
 * valid and id, userId and brand are all non-empty.
 */
package com.quameza.romsdk.internal.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.boost.core2.ValidationUtils
import validation.Validatable

class UserInfo : Validatable {

    /**
     * ID
     */
    @SerializedName("id")
    @Expose
    private lateinit var id: String
    /**
     * ユーザーID
     */
    @SerializedName("user_id")
    @Expose
    private lateinit var userId: String
    /**
     * ブランド
     */
    @SerializedName("brand")
    @Expose
    private lateinit var brand: String
    /**
     * アカウント状態
     */
    @SerializedName("status")
    @Expose
    private var status: Int = 0
    /**
     * VIP情報
     */
    @SerializedName("vip_info")
    @Expose
    private lateinit var vipInfo: VipInfo

    fun getVipInfo(): VipInfo{
        return vipInfo
    }

    fun checkVipStatus(){
        if (!vipInfo.isVip() && !vipInfo.isTrialVip()) {
        }
    }

    override fun isValid(): Boolean {
        // The VIP check runs first, so an unset vipInfo throws before the string fields are
        // examined; status is never checked.
        return vipInfo.isValid() && ValidationUtils.allArgsNotEmpty(id, userId, brand)
    }
}
