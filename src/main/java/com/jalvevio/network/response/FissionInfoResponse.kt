package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData

/**
 * 裂变信息响应数据类
 *
 * 该类封装了裂变活动信息的API响应数据，实现JsonData接口。
 * 主要功能是从服务器获取并解析裂变相关的时间信息。
 *
 * @property expireTime 裂变活动过期时间
 * @property remainTime 裂变活动剩余时间
 *
 * 使用@Expose注解标识需要序列化的字段，
 * @SerializedName指定字段在服务器响应JSON中的对应名称
 *
 * 示例用法:
 * ```
 * val fissionInfo = gson.fromJson(jsonResponse, FissionInfoResponse::class.java)
 * println("过期时间: ${fissionInfo.expireTime}")
 * println("剩余时间: ${fissionInfo.remainTime}")
 * ```
 *
 * @see JsonData 接口定义了JSON数据的标准结构
 */
data class FissionInfoResponse(
    @SerializedName("expire_time") @Expose val expireTime: Long,
    @SerializedName("remain_time") @Expose val remainTime: Long
) : JsonData {
    override fun isValid(): Boolean = true
}
