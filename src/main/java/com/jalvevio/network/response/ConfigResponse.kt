/*
 * Aggregates the app's remote configuration parsed by Gson: direct-connection lists, DoH domains,
 * nested switches, subscription, marquee, discount and link settings. isValid is not a pure check:
 * it first rewrites the mutable lists through ValidationUtils and clamps accModeFirstTab, then
 * asks the nested objects to validate themselves. Only marquee, switches, subscription, an empty
 * limitedFreeTip or a present onelinkConfig can make it return false. Lists should be read after
 * isValid has run, since it replaces them.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import fission.FissionTip
import app.network.JsonData
import app.boost.core2.ValidationUtils

/**
 * 配置响应数据类
 * 包含应用的所有配置信息
 *
 * @property marquee 跑马灯配置
 * @property subscription 订阅配置
 * @property switches 开关配置
 * @property rate 评分配置
 * @property domainDirectList 域名直连列表
 * @property ipDirectList IP直连列表
 * @property appDirectList 应用直连列表
 * @property dohDomains DNS over HTTPS域名列表
 */
class ConfigResponse(
    @SerializedName("marquee") @Expose val marquee: MarqueeConfig,
    @SerializedName("switches") @Expose val switches: ConfigSwitches,
    @SerializedName("subscription") @Expose val subscription: SubscriptionConfig,
    @SerializedName("rate") @Expose private val rate: Rate,
    @SerializedName("doh_domains") @Expose var dohDomains: List<String>,
    @SerializedName("acc_mode_first_tab") @Expose var accModeFirstTab: Int,
    @SerializedName("allow_upload_af_subscribe") @Expose val allowUploadAfSubscribe: Boolean,
    @SerializedName("af_purchase") @Expose val afPurchase: Boolean,
    @SerializedName("af_subscribe") @Expose val afSubscribe: Boolean,
    @SerializedName("competition_list") @Expose var competitionList: List<CompetitionApp>,
    @SerializedName("allowed_domains_pattern") @Expose val allowedDomainsPattern: List<String>,
    @SerializedName("limited_free_tip") @Expose val limitedFreeTip: String,
    @SerializedName("app_mode_limit_free_disable_tips") @Expose val appModeLimitFreeDisableTips: String?,
    @SerializedName("onelink_config") @Expose val onelinkConfig: OneLinkConfig?,
    @SerializedName("canary_switch") @Expose val canarySwitch: CanarySwitch?,
    @SerializedName("share_with_friends_url") @Expose val shareWithFriendsUrl: String?,
    @SerializedName("fission_tip") @Expose val fissionTip: FissionTip,
    @SerializedName("webview_blacklist") @Expose val webviewBlacklist: WebBlacklist?,
    @SerializedName("default_vpn_protocol") @Expose val defaultVpnProtocol: Int?,
    @SerializedName("limited_discount") @Expose val limitedDiscount: LimitedDiscount?,
    @SerializedName("website_app_ids") @Expose var websiteAppIds: List<String>,
    @SerializedName("wiki") @Expose val wiki: Map<String, String>,
    @SerializedName("region_type") @Expose val regionType: String?,
    @SerializedName("polling_interval") @Expose val pollingInterval: Long,
    @SerializedName("domain_direct_list") @Expose var domainDirectList: List<String>,
    @SerializedName("ip_direct_list") @Expose var ipDirectList: List<String>,
    @SerializedName("app_direct_list") @Expose var appDirectList: List<String>
) : JsonData {

    override fun isValid(): Boolean {
        // Each list is replaced by the ValidationUtils result cast back to List<String>, which is
        // why these properties are var.
        domainDirectList = ValidationUtils.removeEmptyStrings(domainDirectList) as List<String>
        ipDirectList = ValidationUtils.removeEmptyStrings(ipDirectList) as List<String>
        appDirectList = ValidationUtils.removeEmptyStrings(appDirectList) as List<String>
        dohDomains = ValidationUtils.removeEmptyStrings(dohDomains) as List<String>
        // Competition entries go through removeInvalidLogged with a log label, unlike the plain
        // string lists.
        competitionList = ValidationUtils.removeInvalidLogged("Invalid competition app: ", competitionList) as List<CompetitionApp>
        // 超出取值范围时重置为1
        if (accModeFirstTab < 0 || accModeFirstTab >= 2) {
            // Only 0 and 1 are kept: 2 or -3 becomes 1, while 0 stays 0.
            accModeFirstTab = 1
        }
        websiteAppIds = ValidationUtils.removeEmptyStrings(websiteAppIds) as List<String>
        // The cleanup above has already happened, so a false return still leaves the lists
        // rewritten. Evaluation stops at the first failing check. A null onelinkConfig is allowed,
        // but an empty limitedFreeTip fails.
        if (!marquee.isValid() || !switches.isValid() || !subscription.isValid() || limitedFreeTip.isEmpty() || (onelinkConfig != null && !onelinkConfig.isValid())) {
            return false
        }
        // The return value is discarded, so limitedDiscount never fails the config; a null one is
        // skipped by the safe call.
        limitedDiscount?.isValid()
        return true
    }
}
