package com.sybetro.model

import config.ConfigSerializer
import validation.Validatable
import app.boost.core2.ValidationUtils
import app.feedback.Logger
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import com.ps.routetable.`DSL$RouteInfo`
import app.prefs3.IpPatterns

data class Route(
    @field:SerializedName("ip")
    @field:Expose
    val ip: String,
    @field:SerializedName("mask")
    @field:Expose
    val mask: String,
    @field:SerializedName("is_vpn")
    @field:Expose
    var isVpn: Boolean,
    @field:SerializedName("webview_boost")
    @field:Expose
    var webViewBoost: Boolean
) :
    Validatable, Parcelable {
    /**
     * Built lazily from ip and mask on first use. It is not a constructor property, so equals,
     * hashCode, copy and the parcel ignore it.
     */
    private var mSubnet: Subnet? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Route) return false

        return ip == other.ip
                && mask == other.mask
                && isVpn == other.isVpn
                && webViewBoost == other.webViewBoost
    }

    override fun hashCode(): Int {
        var result = ip.hashCode()
        result = 31 * result + mask.hashCode()
        result = 31 * result + isVpn.hashCode()
        result = 31 * result + webViewBoost.hashCode()
        return result
    }

    override fun isValid(): Boolean {
        if (ValidationUtils.allArgsNotEmpty(ip, mask)
            && (ROUTE_ZERO == ip || IpPatterns.IP_ADDRESS.matcher(ip).find())
            && (ROUTE_ZERO == mask || IpPatterns.IP_ADDRESS.matcher(mask).find())
        ) {
            return true
        }

        ConfigSerializer()
        Logger.i("CORE", "Routing data is invalid: " + ConfigSerializer.JsonSerializer.toJson(this))
        return false
    }

    /**
     * True only for VPN routes whose subnet contains ip. If ip or mask fails to parse, this
     * returns false and mSubnet stays null, so parsing is retried on the next call.
     */
    fun shouldRoute(ip: String): Boolean {
        if (mSubnet == null) {
            try {
                mSubnet = Subnet(this.ip, mask)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                return false
            }
        }
        return isVpn && mSubnet!!.isInNet(ip)
    }

    /**
     * The inverse of shouldRoute: true only for non-VPN routes containing ip. An unparsable route
     * gives false from both methods.
     */
    fun shouldNotRoute(ip: String): Boolean {
        if (mSubnet == null) {
            try {
                mSubnet = Subnet(this.ip, mask)
            } catch (e: NumberFormatException) {
                Logger.i("CORE", e.toString())
                return false
            }
        }
        return !isVpn && mSubnet!!.isInNet(ip)
    }

    override fun toString(): String {
        return "$ip/$mask($isVpn) $webViewBoost"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are written as 1 or 0. Creator reads ip, mask, isVpn, webViewBoost in this same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ip)
        dest.writeString(mask)
        dest.writeInt(if (isVpn) 1 else 0)
        dest.writeInt(if (webViewBoost) 1 else 0)
    }

    /**
     * Only ip and mask are carried over. isVpn and webViewBoost are dropped.
     */
    fun toRouteInfo() : `DSL$RouteInfo` {
        return `DSL$RouteInfo`.newBuilder().apply {
            setIp(this@Route.ip)
            setMask(this@Route.mask)
        }.build()
    }

    class Creator : Parcelable.Creator<Route> {
        override fun createFromParcel(parcel: Parcel): Route {
            return Route(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Route?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        private const val ROUTE_ZERO = "0.0.0.0"

        @JvmField
        val CREATOR: Parcelable.Creator<Route> = Creator()
    }
}
