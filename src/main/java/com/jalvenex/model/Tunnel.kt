/*
 * Sealed tunnel modes, each handing its proxies to the base constructor so they serialize under
 * proxy_info_list.
 */
package com.jalvenex.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

sealed class Tunnel(@Expose @SerializedName("proxy_info_list") val proxyInfoList: List<ProxyInfo>) :
    Parcelable {
    /**
     * Final, so both modes print their own class name with the list; neither subclass is a data
     * class, so equality is by reference.
     */
    final override fun toString(): String {
        return "${javaClass.simpleName}(proxyInfoList=$proxyInfoList)"
    }

    @Parcelize
    class AppModeTunnel constructor(@JvmField val list: List<ProxyInfo>) : Tunnel(list)

    // A global tunnel routes everything through a single proxy.
    @Parcelize
    class GlobalModeTunnel constructor(@JvmField val proxyInfo: ProxyInfo) : Tunnel(listOf(proxyInfo))
}
