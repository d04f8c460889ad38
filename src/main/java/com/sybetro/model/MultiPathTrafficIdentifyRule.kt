/*
 * Holds a traffic rule made of an interval, a packet count, a byte count and a combine ordinal.
 * Gson reads it from JSON, and it is passed on as a Parcelable. isValid requires all three
 * thresholds to be positive and combine to equal the ordinal of some Combine value. writeToParcel
 * and createFromParcel must keep the same field order of int, int, long, int.
 */
package com.sybetro.model

import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class MultiPathTrafficIdentifyRule (
	@SerializedName("interval") @Expose val interval: Int,
	@SerializedName("packets") @Expose val packets: Int,
	@SerializedName("bytes") @Expose val bytes: Long,
	@SerializedName("condition_combine") @Expose val combine: Int	// ordinal of a Combine value
) : Validatable, Parcelable {
	override fun isValid(): Boolean {
		if (interval <= 0 || packets <= 0 || bytes <= 0) {
			return false
		}
		var pass = false
		// This is a linear scan over the enum ordinals, which start at 0, so a combine of -1 never
		// matches and fails validation.
		for (c in Combine.values()) {
			if (c.ordinal == combine) {
				pass = true
				break
			}
		}
		return pass
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(interval)
		dest.writeInt(packets)
		dest.writeLong(bytes)
		dest.writeInt(combine)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<MultiPathTrafficIdentifyRule> {
		override fun createFromParcel(parcel: Parcel): MultiPathTrafficIdentifyRule {
			return MultiPathTrafficIdentifyRule(
				parcel.readInt(),
				parcel.readInt(),
				parcel.readLong(),
				parcel.readInt()
			)
		}

		override fun newArray(size: Int): Array<MultiPathTrafficIdentifyRule?> {
			return arrayOfNulls(size)
		}
	}
}
