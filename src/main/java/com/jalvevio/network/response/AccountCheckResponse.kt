/*
 * Gson-mapped holder for a polling interval and a status code, both private; isValid accepts every
 * instance.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData

/**
 * 账户数据类
 * 用于存储账户相关的时间和状态信息
 *
 * 主要功能：
 * - 存储账户检查相关信息
 * - 存储轮询间隔时间
 */
data class AccountCheckResponse(
    @SerializedName("polling_interval") @Expose private val pollingInterval: Long,
    @SerializedName("status") @Expose private val status: Int
) : JsonData {
    /**
     * Neither field is checked, so any parsed payload passes.
     */
    override fun isValid(): Boolean = true
}
