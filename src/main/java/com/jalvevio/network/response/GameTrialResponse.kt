/*
 * Holds a nullable trial type and optional toast text; isTypeOne is the only type check, and
 * isValid accepts every instance.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData

/**
 * 游戏试用响应数据类
 * 用于存储游戏试用相关的配置信息
 *
 * 主要功能：
 * - 判断游戏试用类型
 * - 存储试用提示信息
 */
class GameTrialResponse(

    @SerializedName("type") @Expose private val type: Int?,
    @SerializedName("toast") @Expose val toast: String?
) : JsonData {

    fun isTypeOne(): Boolean {
        // A null or missing type is not equal to 1, so it yields false, as does type 2.
        return type == 1
    }

    override fun isValid(): Boolean {
        return true
    }
}
