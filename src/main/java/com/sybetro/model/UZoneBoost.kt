/*
 * Holds the TLS hook switch and its host list, read by Gson and passed between processes as a
 * Parcelable; isValid trims the hosts in place and does not reject the object.
 */
package com.sybetro.model

import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcelable
import app.boost.core2.ValidationUtils
import app.feedback.Logger
import kotlinx.parcelize.Parcelize

@Parcelize
data class UZoneBoost(
    @SerializedName("tls_hook") @Expose @JvmField var tlsHook: Boolean,
    @SerializedName("hosts") @Expose @JvmField var hosts: MutableList<Host>?
) : Validatable, Parcelable {
    /**
     * Always returns true. When tlsHook is off, hosts ends up as a non-null empty list. When it is
     * on, invalid entries are logged and dropped, and hosts is replaced by the filtered list.
     */
    override fun isValid(): Boolean {
        if (!tlsHook) {
            if (hosts == null) {
                hosts = mutableListOf()
            } else {
                hosts?.clear()
            }
        } else {
            val validHosts = ValidationUtils.removeInvalidLogged("Invalid sni:", hosts) as MutableList<Host>
            hosts = validHosts
            // 开启了加速通道或 WebView 加速的 host 不能用于 sni
            val iterator = validHosts.iterator()
            while (iterator.hasNext()) {
                val host = iterator.next()
                if (host.accTunnel || host.webviewBoost) {
                    Logger.warn("CORE", "Invalid sni: $host")
                    iterator.remove()
                }
            }
        }
        return true
    }
}
