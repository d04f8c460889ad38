/*
 * Models one tunneling entry, either a single app or a multipath tunnel as chosen by
 * tunnelingType, together with its selected proxy line, rule lists and ordering fields. The two
 * getters derive an id and a display name from whichever identity is set. writeToParcel and
 * ProxyTunnelingInfoCreator.createFromParcel form a pair that must stay in lockstep, because the
 * creator reads fields in exactly the order they are written; adding, removing or reordering a
 * field means editing both. equals and hashCode cover all sixteen constructor fields, and
 * ProxyTunnelingInfoConfig builds a ProxyTunnelingInfoComparator from the current session's VIP
 * flag.
 */
package com.jalvevio.model

import android.os.Parcel
import android.os.Parcelable
import subscription.UserSession

/**
 * sort and limitedFreePriority default to Int.MAX_VALUE and displayIndex to -1 when omitted.
 * proxyLine, addedTime and limitedFreePriority are var, and hashCode covers them, so changing one
 * while the object is a hash set element or map key leaves it filed under its old hash.
 */
class ProxyTunnelingInfo(
    val key: String, // 包名或者多路隧道的id
    val tunnelingType: Int, // 0:App, non-0:多路隧道
    val appInfo: AppInfo? = null,
    var proxyLine: ProxyLine?,
    val sort: Int = Int.MAX_VALUE,
    var addedTime: Long,
    val multipathTunnelingId: String? = null,
    val multipathTunnelingName: String? = null,
    val vpnRules: List<VpnRule>? = null,
    val cdnRules: List<VpnRule>? = null,
    val icon: String? = null,
    val limitedFree: Boolean = false,
    var limitedFreePriority: Int = Int.MAX_VALUE,
    val displayIndex: Int = -1,
    val isWebsiteApp: Boolean, // 是否采用网站隧道
    val websiteUrl: String?, // 网站隧道的地址
) : Parcelable {
    /**
     * Prefers the multipath id and falls back to key; for example key "a" with
     * multipathTunnelingId "m1" returns "m1", and with a null id returns "a".
     */
    fun getTunnelingId(): String {
        return multipathTunnelingId ?: key
    }

    fun getTunnelingName(): String {
        // For type 0 the app's title wins, then the multipath name; any other type uses only the
        // multipath name, and both paths return "" rather than null when nothing is set.
        if (tunnelingType == 0)
            return appInfo?.title ?: multipathTunnelingName.orEmpty()
        return multipathTunnelingName.orEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(key)
        writeInt(tunnelingType)
        // Each nullable nested object is preceded by a presence int, 1 or 0, which the creator
        // checks before deciding whether to read the object.
        if (appInfo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            appInfo.writeToParcel(this, flags)
        }
        if (proxyLine == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // proxyLine is a var, so Kotlin cannot smart-cast it after the null check and needs
            // !!; appInfo is a val and is smart-cast above.
            proxyLine!!.writeToParcel(this, flags)
        }
        writeInt(sort)
        writeLong(addedTime)
        writeString(multipathTunnelingId)
        writeString(multipathTunnelingName)
        // A null list writes just 0; a list of two rules writes 1, 2 and then both rules; an empty
        // list writes 1, 0 and reads back as an empty list, not null.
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
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats any nonzero value
        // as true.
        writeInt(if (limitedFree) 1 else 0)
        writeInt(limitedFreePriority)
        writeInt(displayIndex)
        writeInt(if (isWebsiteApp) 1 else 0)
        writeString(websiteUrl)
    }

    /**
     * List fields compare element by element under the List equals contract, so two instances with
     * equal rules in the same order are equal even when the lists are different objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProxyTunnelingInfo) return false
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
     * Folds the same sixteen fields that equals checks with multiplier 31 and 0 for a null field,
     * so objects equal under equals always hash alike.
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
        return "ProxyTunnelingInfo(key=$key, tunnelingType=$tunnelingType, appInfo=$appInfo, proxyLine=$proxyLine, sort=$sort, addedTime=$addedTime, multipathTunnelingId=$multipathTunnelingId, multipathTunnelingName=$multipathTunnelingName, vpnRules=$vpnRules, cdnRules=$cdnRules, icon=$icon, limitedFree=$limitedFree, limitedFreePriority=$limitedFreePriority, displayIndex=$displayIndex, isWebsiteApp=$isWebsiteApp, websiteUrl=$websiteUrl)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProxyTunnelingInfo> = ProxyTunnelingInfoCreator()
    }

    class ProxyTunnelingInfoCreator : Parcelable.Creator<ProxyTunnelingInfo> {
        override fun createFromParcel(parcel: Parcel): ProxyTunnelingInfo = with(parcel) {
            // The !! throws if the parcel holds a null string here; writeToParcel never writes one
            // because key is non-null.
            val key = readString()!!
            val type = readInt()
            val appInfo = if (readInt() != 0) AppInfo.CREATOR.createFromParcel(this) else null
            val proxyLine = if (readInt() != 0) ProxyLine.CREATOR.createFromParcel(this) else null
            val sort = readInt()
            val addedTime = readLong()
            val multipathTunnelingId = readString()
            val multipathTunnelingName = readString()
            // The size int is read before MutableList builds its elements, so it consumes the size
            // writeToParcel wrote; the list produced is mutable although the property is typed as
            // List.
            val vpnRules = if (readInt() == 0) null else MutableList(readInt()) { VpnRule.CREATOR.createFromParcel(parcel) }
            val cdnRules = if (readInt() == 0) null else MutableList(readInt()) { VpnRule.CREATOR.createFromParcel(parcel) }
            val icon = readString()
            val limitedFree = readInt() != 0
            val limitedFreePriority = readInt()
            val displayIndex = readInt()
            val isWebsiteApp = readInt() != 0
            val websiteUrl = readString()
            return ProxyTunnelingInfo(key, type, appInfo, proxyLine, sort, addedTime, multipathTunnelingId, multipathTunnelingName, vpnRules, cdnRules, icon, limitedFree, limitedFreePriority, displayIndex, isWebsiteApp, websiteUrl)
        }

        override fun newArray(size: Int): Array<ProxyTunnelingInfo?> = arrayOfNulls(size)
    }

    class ProxyTunnelingInfoConfig {
        companion object {
            @JvmStatic
            fun getSettingsSnapshot(): ProxyTunnelingInfoComparator {
                // The VIP status is sampled once, at the moment of this call, and handed to the
                // comparator as a plain boolean.
                val vipFirst = with(UserSession.getInstance()) {
                    this.isVip()
                }
                return ProxyTunnelingInfoComparator(vipFirst)
            }
        }
    }
}
