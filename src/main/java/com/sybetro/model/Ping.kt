/*
 * Holds an IP address and port to ping. The address is checked against the IPv4 and IPv6 patterns,
 * and the object is sent as a Parcelable in ip-then-port order.
 */
package com.sybetro.model

import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import app.prefs3.IpPatterns

data class Ping(
	@SerializedName("ip") @Expose val ip: String,
	@SerializedName("port") @Expose val port: Int
) : Validatable, Parcelable {
	override fun isValid(): Boolean {
		if (!IpPatterns.IPV4.matcher(ip).find() && !IpPatterns.IPV6.matcher(ip).find()) {
			return false
		}
		// Only a lower bound is checked, so a port of 0 or below fails while any positive int
		// passes.
		return port > 0
	}

	/**
	 * Only the IPv6 pattern is tested here, so an address that passed isValid through the IPv4
	 * pattern alone returns false.
	 */
	fun isIPV6(): Boolean {
		return IpPatterns.IPV6.matcher(ip).find()
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(ip)
		dest.writeInt(port)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Ping> {
		override fun createFromParcel(parcel: Parcel): Ping {
			return Ping(parcel.readString()!!, parcel.readInt())
		}

		override fun newArray(size: Int): Array<Ping?> {
			return arrayOfNulls(size)
		}
	}
}
