/*
 * Describes a rule for a domain, which match treats as a regular expression compiled once and
 * cached. isValid needs a non-empty domain, replaces sniServers with only its valid entries, and
 * rejects a host left with no servers unless accTunnel is set. The cached pattern lies outside the
 * constructor, so equals, hashCode and the Parcel form ignore it. In the Parcel, the server list
 * is written as a count followed by each server's own Parcel form.
 */
package com.sybetro.model

import validation.Validatable
import config.ConfigSerializer

import app.boost.core2.ValidationUtils
import app.feedback.Logger

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

data class Host(
    @Expose
    @SerializedName("domain")
    val domain: String,
    @Expose
    @SerializedName("acc_tunnel")
    val accTunnel: Boolean,
    @Expose
    @SerializedName("webview_boost")
    val webviewBoost: Boolean,
    @Expose
    @SerializedName("destination_v2")
    var sniServers: List<SNIServer>
) : Parcelable, Validatable {

    /**
     * Built on the first call to match and reused afterwards; a copy made by copy() or read from a
     * Parcel starts with null and compiles its own.
     */
    private var mDomainPattern: Pattern? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Host) return false

        if (domain != other.domain) return false
        if (accTunnel != other.accTunnel) return false
        if (webviewBoost != other.webviewBoost) return false
        if (sniServers != other.sniServers) return false

        return true
    }

    fun match(name: String): Boolean {
        if (mDomainPattern == null) {
            // The domain is a regular expression; an invalid one is matched as literal text
            mDomainPattern = try {
                Pattern.compile(this.domain)
            } catch (e: PatternSyntaxException) {
                Logger.i("CORE", e.toString())
                Pattern.compile(Pattern.quote(this.domain))
            }
        }
        // find() accepts a match anywhere in the name, so a domain "api" matches "x.api.net"
        // unless the pattern is anchored with ^ and $.
        return mDomainPattern!!.matcher(name).find()
    }

    override fun hashCode(): Int {
        var result = domain.hashCode()
        result = 31 * result + accTunnel.hashCode()
        result = 31 * result + webviewBoost.hashCode()
        result = 31 * result + sniServers.hashCode()
        return result
    }

    override fun isValid(): Boolean {
        if (!ValidationUtils.isNotEmpty(domain)) {
            ConfigSerializer()
            // The whole host is serialized to JSON so the log shows which entry was dropped.
            Logger.i("CORE", "Host domain name is invalid: ${ConfigSerializer.JsonSerializer.toJson(this)}")
            return false
        }
        // Keep only the valid SNI servers
        @Suppress("UNCHECKED_CAST")
        sniServers = ValidationUtils.removeInvalidLogged("destination_v2 data exception: ", ArrayList(sniServers)) as List<SNIServer>

        // For example, a host whose servers were all invalid is still kept when accTunnel is true,
        // but dropped when it is false.
        if (sniServers.isEmpty() && !accTunnel) {
            ConfigSerializer()
            Logger.i("CORE", "Host is invalid:" + ConfigSerializer.JsonSerializer.toJson(this))
            return false
        }

        return true
    }

    override fun toString(): String {
        return "Host(domain=$domain, accTunnel=$accTunnel, webviewBoost=$webviewBoost, sniServers=$sniServers)"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(domain)
        dest.writeInt(if (accTunnel) 1 else 0)
        dest.writeInt(if (webviewBoost) 1 else 0)
        // The count written first tells createFromParcel how many SNIServer entries to read back.
        dest.writeInt(sniServers.size)
        for (sniServer in sniServers) {
            sniServer.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Host> {
        override fun createFromParcel(parcel: Parcel): Host {
            return Host(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt().let { size ->
                    val list = ArrayList<SNIServer>(size)
                    repeat(size) {
                        list.add(SNIServer.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
            )
        }

        override fun newArray(size: Int): Array<Host?> {
            return arrayOfNulls(size)
        }
    }
}
