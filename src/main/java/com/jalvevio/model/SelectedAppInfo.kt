/*
 * Carries the same sixteen fields as ProxyTunnelingInfo and writes and reads them in the same
 * parcel order, but here appInfo is mutable and every field after icon has a default, so callers
 * can omit the website-tunnel fields. Besides the id and name getters, it can derive a website
 * address from its first VPN rule. writeToParcel and SelectedAppInfoCreator.createFromParcel must
 * change together, since the reader assumes the writer's exact field order, and equals and
 * hashCode both cover every field.
 */
package com.jalvevio.model

import android.os.Parcel
import android.os.Parcelable

/**
 * appInfo and proxyLine are var and both feed hashCode, so assigning either while the instance is
 * stored in a hashed collection leaves it under a stale hash.
 */
class SelectedAppInfo (
    val key: String, // 包名或者多路隧道的id
    val tunnelingType: Int, // 0:App, non-0:多路隧道
    var appInfo: AppInfo?,
    var proxyLine: ProxyLine?,
    val sort: Int,
    val addedTime: Long,
    val multipathTunnelingId: String?,
    val multipathTunnelingName: String?,
    val vpnRules: List<VpnRule>?,
    val cdnRules: List<VpnRule>?,
    val icon: String?,
    val limitedFree: Boolean = false,
    val limitedFreePriority: Int = Int.MAX_VALUE,
    val displayIndex: Int = -1,
    val isWebsiteApp: Boolean = false, // 是否采用网站隧道
    val websiteUrl: String? = null, // 网站隧道的地址
) : Parcelable {
    /**
     * Returns multipathTunnelingId when set, else key; for example a null id with key "k" gives
     * "k".
     */
    fun getTunnelingId(): String {
        return multipathTunnelingId ?: key
    }

    fun getTunnelingName(): String {
        // Type 0 uses the app title, falling back to the multipath name; any other type uses only
        // the multipath name, and either path yields "" instead of null.
        if (tunnelingType == 0)
            return appInfo?.title ?: multipathTunnelingName.orEmpty()
        return multipathTunnelingName.orEmpty()
    }

    fun getWebsiteUrlFromRules(): String? {
        // Reads the address from the first vpnRules entry, not from websiteUrl; returns null when
        // the flag is false, when vpnRules is null or when it is empty.
        if (isWebsiteApp) {
            return vpnRules?.firstOrNull()?.rule
        }
        return null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(key)
        writeInt(tunnelingType)
        if (appInfo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // Both appInfo and proxyLine are var here, so after the null check the compiler cannot
            // smart-cast them and !! is needed.
            appInfo!!.writeToParcel(this, flags)
        }
        if (proxyLine == null) {
            writeInt(0)
        } else {
            writeInt(1)
            proxyLine!!.writeToParcel(this, flags)
        }
        writeInt(sort)
        writeLong(addedTime)
        writeString(multipathTunnelingId)
        writeString(multipathTunnelingName)
        // Null writes a single 0; a non-null list writes 1, its size and then each rule, so an
        // empty list round-trips as empty rather than null.
        when (vpnRules) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(vpnRules.size)
                for (rule in vpnRules) {
                    rule.writeToParcel(this, flags)
                }
            }
        }
        when (cdnRules) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(cdnRules.size)
                for (rule in cdnRules) {
                    rule.writeToParcel(this, flags)
                }
            }
        }
        writeString(icon)
        writeInt(if (limitedFree) 1 else 0)
        writeInt(limitedFreePriority)
        writeInt(displayIndex)
        // Written as 1 or 0; the reader accepts any nonzero int as true.
        writeInt(if (isWebsiteApp) 1 else 0)
        writeString(websiteUrl)
    }

    /**
     * Compares every constructor field; list fields match when they hold equal rules in the same
     * order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectedAppInfo) return false
        if (key != other.key) return false
        if (tunnelingType != other.tunnelingType) return false
        if (appInfo != other.appInfo) return false
        if (proxyLine != other.proxyLine) return false
        if (sort != other.sort) return false
        if (addedTime != other.addedTime) return false
        if (multipathTunnelingId != other.multipathTunnelingId) return false
        if (multipathTunnelingName != other.multipathTunnelingName) return false
        if (vpnRules != other.vpnRules) return false
        if (cdnRules != other.cdnRules) return false
        if (icon != other.icon) return false
        if (limitedFree != other.limitedFree) return false
        if (limitedFreePriority != other.limitedFreePriority) return false
        if (displayIndex != other.displayIndex) return false
        if (isWebsiteApp != other.isWebsiteApp) return false
        if (websiteUrl != other.websiteUrl) return false
        return true
    }

    /**
     * Folds the same fields with multiplier 31 and 0 for nulls, so objects equal under equals hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + tunnelingType
        result = 31 * result + (appInfo?.hashCode() ?: 0)
        result = 31 * result + (proxyLine?.hashCode() ?: 0)
        result = 31 * result + sort
        result = 31 * result + addedTime.hashCode()
        result = 31 * result + (multipathTunnelingId?.hashCode() ?: 0)
        result = 31 * result + (multipathTunnelingName?.hashCode() ?: 0)
        result = 31 * result + (vpnRules?.hashCode() ?: 0)
        result = 31 * result + (cdnRules?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + limitedFree.hashCode()
        result = 31 * result + limitedFreePriority
        result = 31 * result + displayIndex
        result = 31 * result + isWebsiteApp.hashCode()
        result = 31 * result + (websiteUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SelectedAppInfo(key=$key, tunnelingType=$tunnelingType, appInfo=$appInfo, proxyLine=$proxyLine, sort=$sort, addedTime=$addedTime, multipathTunnelingId=$multipathTunnelingId, multipathTunnelingName=$multipathTunnelingName, vpnRules=$vpnRules, cdnRules=$cdnRules, icon=$icon, limitedFree=$limitedFree, limitedFreePriority=$limitedFreePriority, displayIndex=$displayIndex, isWebsiteApp=$isWebsiteApp, websiteUrl=$websiteUrl)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectedAppInfo> = SelectedAppInfoCreator()
    }

    class SelectedAppInfoCreator : Parcelable.Creator<SelectedAppInfo> {
        override fun createFromParcel(parcel: Parcel): SelectedAppInfo = with(parcel) {
            // key is forced non-null with !!, matching writeToParcel, which always writes a
            // non-null key.
            val key = readString()!!
            val type = readInt()
            val appInfo = if (readInt() != 0) AppInfo.CREATOR.createFromParcel(this) else null
            val proxyLine = if (readInt() != 0) ProxyLine.CREATOR.createFromParcel(this) else null
            val sort = readInt()
            val addedTime = readLong()
            val multipathTunnelingId = readString()
            val multipathTunnelingName = readString()
            // The size is read before the list is built, then each rule is read in turn from the
            // same parcel, mirroring the writer's flag, size, elements order.
            val vpnRules = if (readInt() == 0) null else MutableList(readInt()) { VpnRule.CREATOR.createFromParcel(parcel) }
            val cdnRules = if (readInt() == 0) null else MutableList(readInt()) { VpnRule.CREATOR.createFromParcel(parcel) }
            val icon = readString()
            val limitedFree = readInt() != 0
            val limitedFreePriority = readInt()
            val displayIndex = readInt()
            val isWebsiteApp = readInt() != 0
            val websiteUrl = readString()
            return SelectedAppInfo(key, type, appInfo, proxyLine, sort, addedTime, multipathTunnelingId, multipathTunnelingName, vpnRules, cdnRules, icon, limitedFree, limitedFreePriority, displayIndex, isWebsiteApp, websiteUrl)
        }

        override fun newArray(size: Int): Array<SelectedAppInfo?> = arrayOfNulls(size)
    }
}
