package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData

/**
 * 应用区域限制响应数据类
 * 用于存储应用区域限制和支付相关的配置信息
 *
 * 主要功能：
 * - 存储应用区域限制配置
 * - 提供支付页面轮询配置
 * - 提供支付和兑换链接
 *
 * @property pollingInterval 轮询间隔时间
 * @property pollingDuration 轮询总时长
 * @property externalPaymentUrl 外部支付链接
 * @property redeemUrl 兑换链接
 * @property useExternalPaymentDirectly 是否直接使用外部支付
 */
class AppRegionRestrictResponse(
    @SerializedName("polling_interval") @Expose private val pollingInterval: Long,
    @SerializedName("polling_duration") @Expose private val pollingDuration: Long,
    @SerializedName("external_payment_url") @Expose var externalPaymentUrl: String?,
    @SerializedName("redeem_url") @Expose var redeemUrl: String,
    @SerializedName("use_external_payment_directly") @Expose var useExternalPaymentDirectly: Boolean
) : JsonData {
    override fun isValid(): Boolean = true
}
