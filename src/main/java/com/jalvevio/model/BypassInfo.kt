/*
 * Carries one bypass entry, tied either to an app through appInfo or to a multipath tunneling by
 * id and name, and moves it across Android Parcels. writeToParcel and the Parcel constructor
 * handle the same fields in the same order. The optional appInfo and vpnRules each sit behind a
 * 0/1 presence int, and the rule list is stored as a count followed by each rule.
 */
package com.jalvevio.model

import android.os.Parcel
import android.os.Parcelable

data class BypassInfo(
    val key: String,
    val tunnelingType: Int,
    val appInfo: AppInfo?,
    val sort: Int,
    var isSelected: Boolean,
    var addedTime: Long,
    val multipathTunnelingId: String?,
    val multipathTunnelingName: String?,
    val vpnRules: ArrayList<VpnRule>?,
    val icon: String?,
) : Parcelable {
    /**
     * Reads fields back in exactly the order writeToParcel writes them; one reordered or missing
     * read shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        if (parcel.readInt() == 0) null else AppInfo.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else ArrayList<VpnRule>().apply {
            repeat(parcel.readInt()) {
                add(VpnRule.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString(),
    )

    /**
     * For example, type 0 with both appInfo and multipathTunnelingName null gives an empty string,
     * not null.
     */
    val displayName: String
        get() = when (tunnelingType) {
            // Type 0 prefers the app's own title over the tunneling name
            0 -> appInfo?.title ?: multipathTunnelingName ?: ""
            else -> multipathTunnelingName ?: ""
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeInt(tunnelingType)
        if (appInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            appInfo.writeToParcel(dest, flags)
        }
        dest.writeInt(sort)
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeLong(addedTime)
        dest.writeString(multipathTunnelingId)
        dest.writeString(multipathTunnelingName)
        // A null list writes only the 0 flag, while an empty list writes 1 then size 0, so absence
        // and emptiness stay distinct after reading.
        if (vpnRules == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(vpnRules.size)
            vpnRules.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        dest.writeString(icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BypassInfo> {
        override fun createFromParcel(parcel: Parcel): BypassInfo {
            return BypassInfo(parcel)
        }

        override fun newArray(size: Int): Array<BypassInfo?> {
            return arrayOfNulls(size)
        }
    }
}
