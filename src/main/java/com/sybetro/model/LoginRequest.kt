/*
 * Login payload mapped to JSON through Gson names. Constructing it fills the device and app fields
 * at once: system type, SDK level, version code, channel, first ABI and fixed defaults. Session,
 * credential and flag fields stay null until set.
 */
package com.sybetro.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import android.os.Build

import app.boost4.GlobalConfigHolder

internal class LoginRequest {
    @Expose @SerializedName("username") var username: String? = null
    @Expose @SerializedName("password") var password: String? = null
    @Expose @SerializedName("session_id") var sessionId: Long? = null
    @Expose @SerializedName("game_id") var gid: String? = null
    @Expose @SerializedName("extra_info") var extra: MainLinkLoginExtra? = null
    @Expose @SerializedName("brand") var brand: String? = null
    @Expose @SerializedName("tcp_proxy_encrypt_on") var tcpEncrypt: Int? = null
    @Expose @SerializedName("system_type") var systemType: String? = "android"
    @Expose @SerializedName("system_version") var systemVersion: String? = "${Build.VERSION.SDK_INT}"
    /**
     * config!! throws a NullPointerException if GlobalConfigHolder.config is null, so the config
     * must be loaded before any LoginRequest is built.
     */
    @Expose @SerializedName("app_version") var appVersion: String? = "${GlobalConfigHolder.config!!.versionCode}"
    @Expose @SerializedName("mtu") var mtu: Int? = null
    @Expose @SerializedName("channel") var channel: String? = GlobalConfigHolder.config!!.mainLinkChannel
    /**
     * SUPPORTED_ABIS is ordered by the device's preference, so index 0 is its preferred ABI.
     */
    @Expose @SerializedName("abi") var abi: String? = Build.SUPPORTED_ABIS[0]
    @Expose @SerializedName("tcpip_over_udp") var tcpIpOverUdp: Int? = null
    @Expose @SerializedName("dual_channel_on") var dualChannel: Int? = null
    @Expose @SerializedName("pseudo_boost") var pseudoBoost: Int? = 0
    @Expose @SerializedName("network_stack") var networkStack: String? = "system"
}
