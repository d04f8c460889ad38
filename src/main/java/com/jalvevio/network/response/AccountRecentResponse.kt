/*
 * Carries an optional last-active timestamp, null when absent; isValid accepts every instance,
 * including a null timestamp.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData

/**
 * 账户最近响应数据类
 * 用于存储账户最近活动时间
 *
 * 主要功能：
 * - 存储账户最近活动时间
 * - 提供时间戳数据访问
 */
data class AccountRecentResponse(
    @SerializedName("recent_active_time") @Expose val recentActiveTime: Long? = null
) : JsonData {
    override fun isValid(): Boolean = true
}
