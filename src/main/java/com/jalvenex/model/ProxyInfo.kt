/*
 * One proxy endpoint with the apps and match rules assigned to it, serialized by Gson and passed
 * as a Parcelable.
 */
package com.jalvenex.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * appInfo and matchRule are var, so they can be replaced after construction; ipv6 is the only
 * nullable field.
 */
@Parcelize
data class ProxyInfo constructor(
    @Expose @SerializedName("ip") val ip: String,
    @Expose @SerializedName("port") val port: Int,
    @Expose @SerializedName("name") val name: String,
    @Expose @SerializedName("app_info") var appInfo: Set<AppInfo> = setOf(),
    @Expose @SerializedName("match_rule") var matchRule: Set<MatchRule> = setOf(),
    @Expose @SerializedName("ipv6") val ipv6: String?,
    @Expose @SerializedName("protocol") val protocol: Int
): Parcelable
