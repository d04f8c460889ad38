/*
 * Proxy settings carried as JSON through Gson under each SerializedName key, and between Android
 * components as a Parcelable; the optional tunnel holds the proxies that traffic goes to.
 */
package com.jalvenex.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProxyConfig constructor(
    @Expose @SerializedName("mtu") val mtu: Int = 20000,
    @Expose @SerializedName("ca_path") val caPath:String = "",
    @Expose @SerializedName("username") val username:String = "",
    @Expose @SerializedName("password") val password:String = "",
    @Expose @SerializedName("public_dns_server") val publicDnsServer:String = "8.8.8.8",
    @Expose @SerializedName("tunnel") val tunnel: Tunnel? = null,
    @Expose @SerializedName("domain_direct_regex_list") val domainDirectRegexList: List<String> = listOf(),
    @Expose @SerializedName("ip_direct_list") val ipDirectList: List<String> = listOf(),
    @Expose @SerializedName("disallow_vpn_packages") val disallowVpnPackages: List<AppInfo> = listOf(),
    @Expose @SerializedName("doh_domains") val dohDomains: List<String> = listOf(),
    @Expose @SerializedName("tlsproxy_connect_retry_times") val tlsProxyConnectRetryTimes: Int = 3,
    @Expose @SerializedName("happy_eyeball_enable") val happyEyeballEnable: Boolean = false
): Parcelable
