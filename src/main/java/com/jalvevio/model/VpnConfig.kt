/*
 * Holds the VPN settings parsed from JSON: DNS server, the ping thresholds used by
 * SpeedTest.computeState, the TLS proxy certificate and retry count, per-level VIP benefits,
 * speed-test and refresh intervals, and ad-blocking data. isValid both checks and repairs the
 * object, so the clamped and filtered values exist only after it has run.
 * getMultipathTunnelingLimit reads the user's membership level from UserSession and looks up the
 * matching VipBenefit.
 */
package com.jalvevio.model

import app.boost.core2.ValidationUtils
import app.network.JsonData
import subscription.UserSession
import app.feedback.Logger
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.math.max

class VpnConfig(
    @Expose
    @SerializedName("dns_server")
    var dnsServer: String,

    @Expose
    @SerializedName("delay_threshold")
    var delayThreshold: ProxyThreshold,

    @Expose
    @SerializedName("loss_threshold")
    var lossThreshold: ProxyThreshold,

    @Expose
    @SerializedName("deviation_threshold")
    var deviationThreshold: ProxyThreshold,

    @Expose
    @SerializedName("tlsproxy_cert")
    var tlsProxyCert: String,

    @Expose
    @SerializedName("vip_benefits")
    private var vipBenefits: List<VipBenefit>,

    @Expose
    @SerializedName("speed_test_packets")
    var speedTestPackets: Int,

    @Expose
    @SerializedName("speed_test_interval")
    private var speedTestInterval: Long,

    @Expose
    @SerializedName("vpn_config_interval")
    private var vpnConfigInterval: Long,

    @Expose
    @SerializedName("app_mode_filter_switch")
    private var appModeFilterSwitch: Boolean,

    @Expose
    @SerializedName("tlsproxy_connect_retry_times")
    var tlsProxyConnectRetryTimes: Int,

    @Expose
    @SerializedName("ads_free_rules_file")
    var adsFreeRulesFile: AdsFreeRulesFile?,

    @Expose
    @SerializedName("ad_block_config")
    var adblockConfig: AdblockConfig?
) : JsonData {

    override fun hasData(): Boolean {
        return false
    }

    /**
     * All thirteen fields count, private ones included, and hashCode mixes the same fields in the
     * same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VpnConfig) return false

        if (dnsServer != other.dnsServer) return false
        if (delayThreshold != other.delayThreshold) return false
        if (lossThreshold != other.lossThreshold) return false
        if (deviationThreshold != other.deviationThreshold) return false
        if (tlsProxyCert != other.tlsProxyCert) return false
        if (vipBenefits != other.vipBenefits) return false
        if (speedTestPackets != other.speedTestPackets) return false
        if (speedTestInterval != other.speedTestInterval) return false
        if (vpnConfigInterval != other.vpnConfigInterval) return false
        if (appModeFilterSwitch != other.appModeFilterSwitch) return false
        if (tlsProxyConnectRetryTimes != other.tlsProxyConnectRetryTimes) return false
        if (adsFreeRulesFile != other.adsFreeRulesFile) return false
        if (adblockConfig != other.adblockConfig) return false

        return true
    }

    override fun hashCode(): Int {
        var result = dnsServer.hashCode()
        result = 31 * result + delayThreshold.hashCode()
        result = 31 * result + lossThreshold.hashCode()
        result = 31 * result + deviationThreshold.hashCode()
        result = 31 * result + tlsProxyCert.hashCode()
        result = 31 * result + vipBenefits.hashCode()
        result = 31 * result + speedTestPackets
        result = 31 * result + speedTestInterval.hashCode()
        result = 31 * result + vpnConfigInterval.hashCode()
        result = 31 * result + appModeFilterSwitch.hashCode()
        result = 31 * result + tlsProxyConnectRetryTimes
        result = 31 * result + (adsFreeRulesFile?.hashCode() ?: 0)
        result = 31 * result + (adblockConfig?.hashCode() ?: 0)
        return result
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        // Clamps rather than rejects: speedTestPackets of -3 becomes 1 and a speedTestInterval of
        // 0 becomes 5, while larger values pass unchanged.
        speedTestPackets = max(1, speedTestPackets)
        speedTestInterval = max(5L, speedTestInterval)
        vpnConfigInterval = max(5L, vpnConfigInterval)
        // Swaps in the filtered VipBenefit list, so later lookups in getCurrentVipBenefit see only
        // its entries.
        vipBenefits = ValidationUtils.removeInvalidLogged("Invalid VipBenefit", vipBenefits) as List<VipBenefit>
        // An invalid AdsFreeRulesFile is set to null and logged instead of failing the whole
        // config.
        adsFreeRulesFile?.let {
            if (!it.isValid()) {
                adsFreeRulesFile = null
                Logger.log("DATA", "Invalid AdsFreeRulesFile")
            }
        }
        // Only the certificate, the DNS server and a non-negative retry count decide the result;
        // the repairs above happen even when this returns false.
        return ValidationUtils.allArgsNotEmpty(tlsProxyCert, dnsServer) && tlsProxyConnectRetryTimes >= 0
    }

    /**
     * Inverts the stored switch, so a false appModeFilterSwitch reports the filter as off.
     */
    fun isAppModeFilterOff(): Boolean {
        return !appModeFilterSwitch
    }

    fun getCurrentVipBenefit(): VipBenefit? {
        // No membership counts as level 0; if several benefits share one level, the first in list
        // order wins.
        val vipLevel = UserSession.getInstance().getMembership()?.level ?: 0
        return vipBenefits.firstOrNull { it.vipLevel == vipLevel }
    }

    fun getMultipathTunnelingLimit(): Int {
        // Falls back to 4 when no benefit matches, for example level 3 against benefits for levels
        // 0 and 1 only.
        return getCurrentVipBenefit()?.multipathTunnelingLimit
            ?: 4
    }

    override fun toString(): String {
        return "VpnConfig(dnsServer=$dnsServer, delayThreshold=$delayThreshold, lossThreshold=$lossThreshold, deviationThreshold=$deviationThreshold, tlsProxyCert=$tlsProxyCert, vipBenefits=$vipBenefits, speedTestPackets=$speedTestPackets, speedTestInterval=$speedTestInterval, vpnConfigInterval=$vpnConfigInterval, appModeFilterSwitch=$appModeFilterSwitch, tlsProxyConnectRetryTimes=$tlsProxyConnectRetryTimes, adsFreeRulesFile=$adsFreeRulesFile, adblockConfig=$adblockConfig)"
    }
}
