/*
 * Maps the server's display flag for the feedback red point; isValid always returns true, so no
 * payload is rejected.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData

// 定义FeedbackRedPointResponse类，用于接收服务端返回的参数
class FeedbackRedPointResponse(
    // 使用@Expose注解用于GSON序列化，@SerializedName指定序列化时的字段名
    @SerializedName("display") @Expose val display: Boolean
) : JsonData { // 实现JsonData接口
    override fun isValid(): Boolean = true
}
