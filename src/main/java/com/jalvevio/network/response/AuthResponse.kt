/*
 * Wraps the session id returned by authentication; isValid fails only when
 * ValidationUtils.isNotEmpty rejects the sid.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

/**
 * 认证响应数据类
 * 用于存储SID信息
 *
 * 主要功能：
 * - 存储用户认证信息
 * - 验证认证数据的有效性
 *
 * @property sid 会话ID
 */
class AuthResponse(
    @SerializedName("sid") @Expose  val sid: String
) : JsonData {

    override fun isValid(): Boolean {
        if (!ValidationUtils.isNotEmpty(sid)) return false
        // No other field exists, so a sid that passes is enough.
        return true
    }
}
