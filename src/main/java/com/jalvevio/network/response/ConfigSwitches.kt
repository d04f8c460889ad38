/*
 * Holds the boolean feature switches from remote config. Each switch has a default, so Kotlin
 * emits a no-argument constructor, and Gson can then keep these defaults for omitted keys instead
 * of false. Callers read the public switches directly or through the accessor functions. The
 * limit-free pair works together: the global limitFreeEnable overrides appModeLimitFreeEnable in
 * isAppModeLimitFreeActive. isValid accepts any combination.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData

/**
 * 功能开关配置类
 * 用于控制应用各项功能的开启和关闭状态
 *
 * 主要功能：
 * - 管理各种功能的开关状态
 * - 提供功能可用性检查
 * - 控制免费使用模式
 */
class ConfigSwitches(
    // 传感器功能开关
    @SerializedName("sensors_enable") @Expose val sensorsEnable: Boolean = true,
    @SerializedName("fcount_enable") @Expose val fcountEnable: Boolean = true,
    // Facebook SDK集成开关
    @SerializedName("facebook_sdk_enable") @Expose val facebookSdkEnable: Boolean = true,
    // 订阅信息展示开关
    @SerializedName("expose_subscription_enable") @Expose val exposeSubscriptionEnable: Boolean = true,
    // 自动上传反馈开关
    @SerializedName("auto_upload_feedback_enable") @Expose private val autoUploadFeedbackEnable: Boolean = false,
    // 评分提示开关
    @SerializedName("rate_alert_enable") @Expose private val rateAlertEnable: Boolean = true,
    // 账户登录功能开关
    @SerializedName("account_login_enable") @Expose val accountLoginEnable: Boolean = true,
    // 绕行模式功能开关
    @SerializedName("bypass_enable") @Expose val bypassEnable: Boolean = true,
    // 订阅外链显示开关
    @SerializedName("expose_subscription_external_link") @Expose val exposeSubscriptionExternalLink: Boolean = false,
    // 自动反馈功能开关
    @SerializedName("auto_feedback_enable") @Expose val autoFeedbackEnable: Boolean = true,
    @SerializedName("limit_free_enable") @Expose val limitFreeEnable: Boolean = false,
    // IPv6开关
    @SerializedName("ipv6_enable") @Expose val ipv6Enable: Boolean = true, 

    @SerializedName("delete_account_enable") @Expose val deleteAccountEnable: Boolean = false,
    @SerializedName("fission_enable") @Expose val fissionEnable: Boolean = false,
    @SerializedName("happy_eyeball_enable") @Expose val happyEyeballEnable: Boolean = false,
    // app模式限制免费开关
    @SerializedName("app_mode_limit_free_enable") @Expose val appModeLimitFreeEnable: Boolean = true,
    // ad block开关
    @SerializedName("ad_block_enable") @Expose val adBlockEnable: Boolean = true,
    // http3开关
    @SerializedName("http3_enable") @Expose val http3Enable: Boolean = true,
    // 端侧HTTP3
    @SerializedName("assumes_http3_capable") @Expose val assumesHttp3Capable: Boolean = true,
    @SerializedName("proto_stealth_enable") @Expose val protoStealthEnable: Boolean = true,
    // 游戏模式开关
    @SerializedName("game_mode_enable") @Expose val gameModeEnable: Boolean = true,
    @SerializedName("marquee_appmode_promotion_enable") @Expose val marqueeAppmodePromotionEnable: Boolean = true,
    @SerializedName("marquee_gamemode_promotion_enable") @Expose val marqueeGamemodePromotionEnable: Boolean = true

    ) : JsonData {

    // This and the next three is…Enable functions each return their matching public property
    // unchanged, so the function and the property give the same value.
    fun isAutoFeedbackEnable(): Boolean {
        return autoFeedbackEnable
    }

    fun isExposeSubscriptionEnable(): Boolean {
        return exposeSubscriptionEnable
    }

    fun isAccountLoginEnable(): Boolean {
        return accountLoginEnable
    }

    fun isBypassEnable(): Boolean {
        return bypassEnable
    }

    // No combination of switches is rejected, so this never blocks ConfigResponse validation.
    override fun isValid(): Boolean {
        return true
    }

    /**
     * 判断应用模式限免功能是否处于活动状态
     *
     * @return 如果应用模式限免功能开启且全局模式限免功能关闭，则返回true，否则返回false
     */
    fun isAppModeLimitFreeActive(): Boolean {
        // With the defaults (limitFreeEnable false, appModeLimitFreeEnable true) this returns
        // true. App-mode limit-free is therefore active unless the server turns on the global
        // switch or turns off the app-mode one.
        return !limitFreeEnable && appModeLimitFreeEnable
    }

    /**
     * 判断限免功能是否启用
     *
     * @return 如果限免功能启用，则返回true，否则返回false
     */
    fun isLimitFreeEnable(): Boolean {
        // When this returns true, isAppModeLimitFreeActive returns false whatever the app-mode
        // switch says.
        return limitFreeEnable
    }
}
