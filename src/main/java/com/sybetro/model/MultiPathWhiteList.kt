/*
 * Holds port ranges as strings such as "1000-2000", read from the port_ranges JSON field. isValid
 * rejects the whole object if any entry is malformed. getPortRanges instead silently drops bad
 * entries and returns the good ones as [min, max] pairs. Both methods repeat one parsing rule, so
 * a change to it must be made in both. A null list counts as valid and yields an empty result.
 */
package com.sybetro.model

import com.sybetro.utils.gson.JsonUtils
import config.ConfigSerializer
import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class MultiPathWhiteList(
	@SerializedName("port_ranges") @Expose var portRangeStrs: ArrayList<String>? = null
) : Validatable, Parcelable {
	override fun isValid(): Boolean {
		portRangeStrs?.let {
			for (item in it) {
				// Splitting on "-" turns a negative bound such as "-1-5" into three parts, so it
				// fails the size check rather than parsing.
				val kvs = item.split("-".toRegex()).toTypedArray()
				if (kvs.size != 2) {
					return false
				}
				// 0-65535
				try {
					val minPort = kvs[0].toInt()
					val maxPort = kvs[1].toInt()
					// Both ends must lie in 0..65535 and min may equal max, so "80-80" is a valid
					// one-port range.
					if (minPort < 0 || minPort > 65535 || maxPort < 0 || maxPort > 65535 || maxPort < minPort) {
						return false
					}
				} catch (e: NumberFormatException) {
					return false

				}
			}
		}

		return true
	}

	fun getPortRanges(): ArrayList<List<Int>> {
		val result = ArrayList<List<Int>>()

		portRangeStrs?.let {
			for (item in it) {
				val kvs = item.split("-".toRegex()).toTypedArray()
				if (kvs.size != 2) {
					continue
				}
				// 0-65535
				try {
					val minPort = kvs[0].toInt()
					val maxPort = kvs[1].toInt()
					if (minPort < 0 || minPort > 65535 || maxPort < 0 || maxPort > 65535 || maxPort < minPort) {
						continue
					}

					// Each accepted entry becomes a two-element list, e.g. "1000-2000" becomes
					// [1000, 2000].
					result.add(arrayListOf(minPort, maxPort))
				} catch (e: NumberFormatException) {
				}
			}
		}

		return result
	}

	override fun toString(): String {
		return JsonUtils.dump(this)
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// createFromParcel reads this back with createStringArrayList, so the two calls must stay
		// paired.
		dest.writeStringList(portRangeStrs)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<MultiPathWhiteList> {
		override fun createFromParcel(parcel: Parcel): MultiPathWhiteList {
			return MultiPathWhiteList(parcel.createStringArrayList())
		}

		override fun newArray(size: Int): Array<MultiPathWhiteList?> {
			return arrayOfNulls(size)
		}
	}
}
