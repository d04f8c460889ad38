/*
 * Wraps one ProxyConfig under the JSON key proxy_config, passable as a Parcelable.
 */
package com.jalvenex.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VpnConfig constructor(@Expose @SerializedName("proxy_config") val proxyConfig: ProxyConfig): Parcelable
