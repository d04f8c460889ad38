/*
 * Models one traffic-blocking rule that is read from JSON through Gson and passed between Android
 * components as a Parcelable. isValid checks the rule against the supported protocol names and
 * rewrites regions and packetPattern in place, so it is meant to run before the rule is used.
 * matchDomain then tests a connection's IP protocol number, host, IP and port against the rule. It
 * uses a domain regex and a subnet that are built from the fields on first use and cached in
 * transient fields.
 */
package com.sybetro.model

import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import android.system.OsConstants
import kotlin.text.Regex

data class BanList(
    @Expose
    @SerializedName("protocol")
    val protocol: String,
    @Expose
    @SerializedName("ip")
    val ip: String?,
    @Expose
    @SerializedName("mask")
    val mask: String?,
    @Expose
    @SerializedName("domain")
    val domain: String?,
    @Expose
    @SerializedName("port")
    val port: Int,
    @Expose
    @SerializedName("regions")
    var regions: List<String>?,
    @Expose
    @SerializedName("packet_pattern")
    var packetPattern: String?,
    @Expose
    @SerializedName("packet_pattern_icmp")
    val packetPatternIcmp: Boolean
) : Validatable, Parcelable {

    /**
     * Compiled from domain on first use; transient, so serialization skips this cache.
     */
    @Transient
    private var domainRegex: Regex? = null

    /**
     * Built from ip and mask on first use; stays null until a build succeeds.
     */
    @Transient
    private var subNet: Subnet? = null

    /**
     * Compiles domain once and caches it; a null domain is compiled as an empty pattern, so this
     * never actually returns null.
     */
    private fun getDomainRegex(): Regex? {
        return domainRegex ?: kotlin.run {
            Regex(domain ?: "").apply {
                domainRegex = this
            }
        }
    }

    /**
     * Returns null when ip or mask is missing. If the Subnet constructor throws
     * NumberFormatException, the error is logged and null is returned without caching, so each
     * later call tries the parse again.
     */
    private fun getSubNet(): Subnet? {
        return subNet ?: kotlin.run {
            val nIp = ip ?: return null
            val nMask = mask ?: return@run null
            return try {
                Subnet(nIp, nMask).also {
                    subNet = it
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                null
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares only the eight constructor fields and ignores the cached regex and subnet, so a
     * rule equals its copy whether or not either cache has been built.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BanList) return false

        if (protocol != other.protocol) return false
        if (ip != other.ip) return false
        if (mask != other.mask) return false
        if (domain != other.domain) return false
        if (port != other.port) return false
        if (regions != other.regions) return false
        if (packetPattern != other.packetPattern) return false
        if (packetPatternIcmp != other.packetPatternIcmp) return false

        return true
    }

    /**
     * Hashes exactly the fields that equals compares, which keeps the two consistent.
     */
    override fun hashCode(): Int {
        var result = protocol.hashCode()
        result = 31 * result + (ip?.hashCode() ?: 0)
        result = 31 * result + (mask?.hashCode() ?: 0)
        result = 31 * result + (domain?.hashCode() ?: 0)
        result = 31 * result + port
        result = 31 * result + (regions?.hashCode() ?: 0)
        result = 31 * result + (packetPattern?.hashCode() ?: 0)
        result = 31 * result + packetPatternIcmp.hashCode()
        return result
    }

    /**
     * Has side effects: it drops empty region names and clears packetPattern when
     * packetPatternIcmp is set, and both changes stay even if the port check then fails.
     */
    override fun isValid(): Boolean {
        if (!SUPPORTED_PROTOCOL.contains(protocol)) return false

        if (protocol == "domain") {
            if (domain.isNullOrEmpty()) return false
        } else {
            // Every protocol other than domain needs both ip and mask, except region_packet, which
            // may omit them.
            if ((ip.isNullOrEmpty() || mask.isNullOrEmpty())
                && protocol != "region_packet"
            ) return false
        }

        regions = regions?.filter { it.isNotEmpty() }

        if (packetPatternIcmp) {
            packetPattern = ""
        }

        // Port 0 stays valid because matchDomain treats it as "any port".
        if (port < 0) return false

        return true
    }

    /**
     * protocol is an IP protocol number such as OsConstants.IPPROTO_TCP and is compared against
     * the rule's protocol name. Each matching branch ends with the same port test: a rule port of
     * 0 matches every port, and otherwise the ports must be equal, so a rule with port 443 matches
     * 443 but not 80.
     */
    fun matchDomain(protocol: Int, host: String, ip: String, port: Int): Boolean {
        return when (this.protocol) {
            "tcp" -> {
                // IPPROTO_IP is accepted as well, so a tcp rule also matches connections reported
                // with protocol 0.
                if (protocol == OsConstants.IPPROTO_TCP || protocol == OsConstants.IPPROTO_IP) {
                    val subNet = getSubNet()
                    if (subNet != null && subNet.isInNet(ip)) {
                        val portInRule = this.port
                        portInRule == 0 || portInRule == port
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            "udp" -> {
                if (protocol == OsConstants.IPPROTO_UDP) {
                    val subNet = getSubNet()
                    if (subNet != null && subNet.isInNet(ip)) {
                        val portInRule = this.port
                        portInRule == 0 || portInRule == port
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            "icmp" -> {
                if (protocol == OsConstants.IPPROTO_ICMP) {
                    val subNet = getSubNet()
                    if (subNet != null && subNet.isInNet(ip)) {
                        val portInRule = this.port
                        portInRule == 0 || portInRule == port
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            "domain" -> {
                val domainRegex = getDomainRegex()
                // matches requires the whole host to fit the pattern; matching a substring is not
                // enough.
                if (domainRegex != null && domainRegex.matches(host)) {
                    val portInRule = this.port
                    portInRule == 0 || portInRule == port
                } else {
                    false
                }
            }
            "region_packet" -> {
                // region_packet rules never match a connection here.
                false
            }
            else -> {
                // Any other protocol matches by domain regex or by subnet
                val domainRegex = getDomainRegex()
                if ((domainRegex != null && domainRegex.matches(host))
                    || getSubNet()?.isInNet(ip) == true
                ) {
                    val portInRule = this.port
                    portInRule == 0 || portInRule == port
                } else {
                    false
                }
            }
        }
    }

    override fun toString(): String {
        return "BanList(protocol=$protocol, ip=$ip, mask=$mask, domain=$domain, port=$port, regions=$regions, packetPattern=$packetPattern, packetPatternIcmp=$packetPatternIcmp)"
    }

    /**
     * Field order must stay identical to the order in createFromParcel; the boolean is written as
     * 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.protocol)
        dest.writeString(this.ip)
        dest.writeString(this.mask)
        dest.writeString(this.domain)
        dest.writeInt(this.port)
        dest.writeStringList(this.regions)
        dest.writeString(this.packetPattern)
        dest.writeInt(if (this.packetPatternIcmp) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<BanList> {
        override fun createFromParcel(parcel: Parcel): BanList {
            // protocol is non-null by type, so a null read throws here instead of producing a
            // rule.
            return BanList(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BanList?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * These are the protocol names isValid accepts, and matchDomain gives each of them its own branch.
 */
private val SUPPORTED_PROTOCOL = setOf("udp", "tcp", "icmp", "domain", "region_packet")
