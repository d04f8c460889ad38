/*
 * Describes a blocked port range for TCP or UDP. isValid must run before match, because it maps
 * the protocol string to its IP protocol number in protocolValue. Until then, protocolValue keeps
 * its constructor value, which is TCP by default. The parcel carries both the string and the
 * number, so a received object keeps its mapped value.
 */
package com.sybetro.model

import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

private const val PROTO_TCP = 6
private const val PROTO_UDP = 17

data class PortBlackList(
	@SerializedName("protocol") @Expose var protocol: String?,					// tcp, udp
	@SerializedName("port_begin") @Expose var portBegin: Int,
	@SerializedName("port_end") @Expose var portEnd: Int,
	var protocolValue : Int = PROTO_TCP,	// IP protocol number, set by isValid()
) : Validatable, Parcelable {
	override fun isValid(): Boolean {
		// Any protocol other than lowercase "tcp" or "udp", null included, returns false before
		// the ports are checked and leaves protocolValue unchanged.
		protocolValue = when(protocol) {
			"tcp" -> PROTO_TCP
			"udp" -> PROTO_UDP
			else -> return false
		}

		if (portBegin <= 0 || portBegin > 65535 || portEnd <= 0 || portEnd > 65535) {
			return false
		}

		return portBegin <= portEnd
	}

	/**
	 * For example, with udp and 5000-5010, match(17, 5005) is true and match(6, 5005) is false;
	 * both ends of the range are inclusive.
	 */
	fun match(proto: Int, port: Int): Boolean {
		return when {
			(proto != protocolValue) -> false
			port in portBegin..portEnd -> true
			else -> false
		}
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(protocol)
		dest.writeInt(portBegin)
		dest.writeInt(portEnd)
		dest.writeInt(protocolValue)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<PortBlackList> {
		override fun createFromParcel(parcel: Parcel): PortBlackList {
			return PortBlackList(
				parcel.readString(),
				parcel.readInt(),
				parcel.readInt(),
				parcel.readInt()
			)
		}

		override fun newArray(size: Int): Array<PortBlackList?> {
			return arrayOfNulls(size)
		}
	}
}
