/*
 * Holds one acceleration node read from JSON through the SerializedName keys and passed between
 * processes as a Parcelable. isValid both checks and normalizes fields, so values such as weight
 * and ip6 are clamped or blanked only after it runs. Equality and hashing use only id, ip, ip6,
 * port and type. writeToParcel and Creator.createFromParcel must handle the same fields in the
 * same order.
 */
package com.sybetro.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import config.ConfigSerializer
import validation.Validatable

import java.util.Objects

import app.feedback.Logger

import app.prefs3.IpPatterns

import app.boost.core2.ValidationUtils

data class Acc(
  @SerializedName("id") @Expose var id: String,
  @SerializedName("ip") @Expose var ip: String,
  @SerializedName("ipv6") @Expose var ip6: String,
  @SerializedName("port") @Expose var port: Int,
  @SerializedName("netask_port") @Expose var netaskPort: Int,

  @SerializedName("sni_ip") @Expose var sniIp: String?,
  @SerializedName("sni_port") @Expose var sniPort: Int,
  @SerializedName("sni_crypt") @Expose var sniEncrypt: Int,
  @SerializedName("operator_ip") @Expose var operatorIps: MutableList<OperatorIp>?,
  @SerializedName("operator_ipv6") @Expose var operatorIp6s: MutableList<OperatorIp>?,
  @SerializedName("type") @Expose var type: String?,
  @SerializedName("total") @Expose var total: Int,
  @SerializedName("online") @Expose var online: Int,

  @SerializedName("weight") @Expose var weight: Int,
  @SerializedName("ping_server") @Expose var pingServer: String?,
  @SerializedName("ping6_server") @Expose var ping6Server: String?,

  @SerializedName("rear_delay") @Expose var rearDelay: Int,
  @SerializedName("chart_rear_delay") @Expose var chartRearDelay: Int,

  @SerializedName("tls_port") @Expose var tlsPort: Int
) : Validatable, Parcelable {

  /**
   * Logs the whole node as JSON through ConfigSerializer's shared gson, after constructing a
   * ConfigSerializer instance.
   */
  private fun printInvalid() {
    ConfigSerializer()
    Logger.error("CORE", "Acceleration node data is invalid: " + ConfigSerializer.gson.toJson(this))
  }

  /**
   * Only the port, load and delay fields go into the JSON; ids and addresses are left out.
   */
  fun asFeedbackString(): String {
    val gson = com.google.gson.JsonObject()
    gson.addProperty("netask_port", netaskPort)
    gson.addProperty("total", total)
    gson.addProperty("online", online)
    gson.addProperty("weight", weight)
    gson.addProperty("ping_server", pingServer)
    gson.addProperty("ping6_server", ping6Server)
    gson.addProperty("rear_delay", rearDelay)
    gson.addProperty("chart_rear_delay", chartRearDelay)

    return gson.toString()
  }

  /**
   * Fields such as weight, online or delays do not affect equality, so two nodes differing only in
   * load compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false
    val acc = other as Acc
    return port == acc.port &&
        Objects.equals(id, acc.id) &&
        Objects.equals(ip6, acc.ip6) &&
        Objects.equals(ip, acc.ip) &&
        Objects.equals(type, acc.type)
  }

  /**
   * Hashes the same five fields equals compares, so equal nodes share a hash code.
   */
  override fun hashCode(): Int {
    return Objects.hash(id, ip, ip6, port, type)
  }

  /**
   * With a city, the first operator entry whose key contains the city text wins; otherwise, or
   * with no match, the node ip is returned. A non-null city with null operatorIps throws, which
   * isValid prevents by replacing null lists with empty ones.
   */
  fun getAccIp(city: String?): String {
    if (city != null) {
      for (operatorIp in operatorIps!!) {
        if (operatorIp.key!!.contains(city)) {
          return operatorIp.value
        }
      }
    }
    return ip
  }

  /**
   * Same lookup as getAccIp over the IPv6 operator list, falling back to ip6.
   */
  fun getAccIp6(city: String?): String {
    if (city != null) {
      for (operatorIp in operatorIp6s!!) {
        if (operatorIp.key!!.contains(city)) {
          return operatorIp.value
        }
      }
    }
    return ip6
  }

  /**
   * Returns false, after logging the node, on the first failed check. It also changes fields in
   * place: null lists become empty, counts are clamped, tlsPort is reset, and a bad ip6 is
   * blanked.
   */
  override fun isValid(): Boolean {
    if (!ValidationUtils.allArgsNotEmpty(id, ip, type)) {
      printInvalid()
      return false
    }

    // Null operator lists become empty lists, so the getAccIp lookups can iterate them afterwards.
    if (operatorIps == null) {
      operatorIps = ArrayList()
    }
    if (operatorIp6s == null) {
      operatorIp6s = ArrayList()
    }

    if (!ValidationUtils.allValid(operatorIps) ||
        !ValidationUtils.allValid(operatorIp6s)
    ) {
      printInvalid()
      return false
    }

    // Only these three type strings are accepted.
    if (type != "sdkproxy" && type != "tproxy" && type != "sproxy") {
      printInvalid()
      return false
    }

    // Port 0 passes, but total must be at least 1.
    if (port < 0 ||
        total <= 0
    ) {
      printInvalid()
      return false
    }

    // online is raised to 0 and weight is clamped into 0 to 100; for example, 150 becomes 100 and
    // -5 becomes 0.
    if (online < 0) {
      online = 0
    }

    if (weight < 0) {
      weight = 0
    }

    if (weight > 100) {
      weight = 100
    }

    // Every type except tproxy needs a positive netask port.
    if (type != "tproxy" &&
        netaskPort <= 0
    ) {
      printInvalid()
      return false
    }

    // A negative tlsPort is reset to 0 with a warning instead of failing validation.
    if (tlsPort < 0) {
      Logger.warn("CORE", "Acceleration node data exception: tlsPort = $tlsPort")
      tlsPort = 0
    }

    // An ip6 that is empty or does not match the IPv6 pattern is blanked rather than rejected, so
    // IPv6 stays optional.
    if (!ValidationUtils.isNotEmpty(ip6) || !IpPatterns.ipv6Pattern.matcher(ip6).find()) {
      ip6 = ""
    }

    return true
  }

  /**
   * IPv6 counts as supported only when both the address and its ping server are present.
   */
  fun supportIPV6(): Boolean {
    return ValidationUtils.allArgsNotEmpty(
      ip6,
      ping6Server
    )
  }

  override fun toString(): String {
    return "Acc(id=$id, ip=$ip, ip6=$ip6, port=$port, netaskPort=$netaskPort, sniIp=$sniIp, " +
        "sniPort=$sniPort, sniEncrypt=$sniEncrypt, operatorIps=$operatorIps, " +
        "operatorIp6s=$operatorIp6s, type=$type, total=$total, online=$online, weight=$weight, " +
        "pingServer=$pingServer, ping6Server=$ping6Server, rearDelay=$rearDelay, chartRearDelay=$chartRearDelay, tlsPort=$tlsPort)"
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Fields are written in constructor order. Each operator list is written as a presence flag (0
   * absent, 1 present) followed by its size and elements.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(id)
    dest.writeString(ip)
    dest.writeString(ip6)
    dest.writeInt(port)
    dest.writeInt(netaskPort)

    dest.writeString(sniIp)
    dest.writeInt(sniPort)
    dest.writeInt(sniEncrypt)
    // The flag lets createFromParcel restore null as null, not as an empty list.
    if (operatorIps == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(operatorIps!!.size)
      for (i in operatorIps!!) i.writeToParcel(dest, flags)
    }
    if (operatorIp6s == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(operatorIp6s!!.size)
      for (i in operatorIp6s!!) i.writeToParcel(dest, flags)
    }
    dest.writeString(type)
    dest.writeInt(total)
    dest.writeInt(online)
    dest.writeInt(weight)
    dest.writeString(pingServer)
    dest.writeString(ping6Server)
    dest.writeInt(rearDelay)
    dest.writeInt(chartRearDelay)
    dest.writeInt(tlsPort)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Acc> = Creator()
  }

  /**
   * Reads fields in exactly the order writeToParcel wrote them. Any change to one side must be
   * mirrored in the other.
   */
  class Creator : Parcelable.Creator<Acc> {
    override fun createFromParcel(parcel: Parcel): Acc {
      // id, ip and ip6 are read with !!, so a parcel carrying null in those positions throws.
      return Acc(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),

        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
          ArrayList<OperatorIp>(size).apply {
            repeat(size) { _ ->
              add(
                OperatorIp.CREATOR.createFromParcel(parcel)
              )
            }
          }
        },
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
          ArrayList<OperatorIp>(size).apply {
            repeat(size) { _ ->
              add(
                OperatorIp.CREATOR.createFromParcel(parcel)
              )
            }
          }
        },
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
      )
    }

    /**
     * Returns an array of nulls of the requested size, as Parcelable.Creator requires.
     */
    override fun newArray(size: Int): Array<Acc?> {
      return arrayOfNulls(size)
    }
  }
}
