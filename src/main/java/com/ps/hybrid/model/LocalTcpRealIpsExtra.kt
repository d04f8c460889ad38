package com.ps.hybrid.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

/**
 * One extras entry of a proxy config, holding a domain and its ips string; both may be null.
 */
class LocalTcpRealIpsExtra(
    @Expose
    @SerializedName("domain")
    private val domain: String?,
    @Expose
    @SerializedName("ips")
    private val ips: String?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocalTcpRealIpsExtra> = ExtraCreator()
    }

    /**
     * Reads domain then ips, matching the order writeToParcel writes them.
     */
    class ExtraCreator : Parcelable.Creator<LocalTcpRealIpsExtra> {
        override fun createFromParcel(source: Parcel): LocalTcpRealIpsExtra =
            LocalTcpRealIpsExtra(source.readString(), source.readString())

        override fun newArray(size: Int): Array<LocalTcpRealIpsExtra?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    /**
     * Written without a length prefix, so the enclosing list count alone tells the reader how many
     * entries follow.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(domain)
        dest.writeString(ips)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalTcpRealIpsExtra) return false

        if (domain != other.domain) return false
        if (ips != other.ips) return false

        return true
    }

    /**
     * Uses the same two fields as equals, with null counting as 0.
     */
    override fun hashCode(): Int {
        var result = domain?.hashCode() ?: 0
        result = 31 * result + (ips?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LocalTcpRealIpsExtra(domain=$domain, ips=$ips)"
    }
}
