/*
 * Describes a domain routing rule with DNS and traffic flags and a DNS server, read from JSON via
 * Gson field names and passed between Android components as a Parcelable. Callers test host names
 * with match, which compiles the domain as a regular expression on first use and keeps it cached
 * in the instance. Equality, hashing and the parcel format all use only the four constructor
 * fields, so the cached pattern never affects them.
 */
package com.sybetro.model

import config.ConfigSerializer
import validation.Validatable
import app.boost.core2.ValidationUtils
import app.feedback.Logger
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

data class RouteDomain(
    @field:SerializedName("domain")
    @field:Expose
    val domain: String,
    @field:SerializedName("acc_dns")
    @field:Expose
    val accDNS: Boolean,
    @field:SerializedName("acc_traffic")
    @field:Expose
    val accTraffic: Boolean,
    @field:SerializedName("dns_server")
    @field:Expose
    val dnsServer: String
) :
    Validatable, Parcelable {

    /**
     * Null until the first match call, and not written to the parcel, so an instance rebuilt from
     * a parcel compiles its own pattern.
     */
    private var mDomainPattern: Pattern? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteDomain) return false

        return domain == other.domain
                && accDNS == other.accDNS
                && accTraffic == other.accTraffic
                && dnsServer == other.dnsServer
    }

    override fun hashCode(): Int {
        var result = domain.hashCode()
        result = 31 * result + accDNS.hashCode()
        result = 31 * result + accTraffic.hashCode()
        result = 31 * result + dnsServer.hashCode()
        return result
    }

    override fun isValid(): Boolean {
        return ValidationUtils.allArgsNotEmpty(domain, dnsServer)
    }

    /**
     * find() succeeds on a match anywhere in name, so domain "example\\.com" matches
     * "mail.example.com"; a domain that is not a valid regex, such as "a(b", is quoted and matched
     * as literal text.
     */
    fun match(name : String) : Boolean {
        if (mDomainPattern == null) {
            mDomainPattern = try {
                Pattern.compile(domain)
            } catch (ce: PatternSyntaxException) {
                Logger.i("CORE", ce.toString())
                Pattern.compile(Pattern.quote(domain))
            }
        }

        return mDomainPattern!!.matcher(name).find()
    }

    override fun toString(): String {
        val base = super.toString()
        ConfigSerializer()
        return base + ConfigSerializer.JsonSerializer.toJson(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(domain)
        // Booleans are written as 1 or 0, and createFromParcel must read the fields back in this
        // same order.
        dest.writeInt(if (accDNS) 1 else 0)
        dest.writeInt(if (accTraffic) 1 else 0)
        dest.writeString(dnsServer)
    }

    class Creator : Parcelable.Creator<RouteDomain> {
        override fun createFromParcel(parcel: Parcel): RouteDomain {
            return RouteDomain(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<RouteDomain?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouteDomain> = Creator()
    }
}
