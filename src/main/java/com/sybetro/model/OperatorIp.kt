/*
 * Pairs a list of string keys with one string value, read from JSON via Gson and passed on as a
 * Parcelable. isValid replaces a null key list with an empty one before checking it, so key is no
 * longer null once isValid has run.
 */
package com.sybetro.model

import validation.Validatable
import app.boost.core2.ValidationUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class OperatorIp(
	@SerializedName("key") @Expose var key: ArrayList<String>?,
	@SerializedName("value") @Expose var value: String
) : Validatable, Parcelable {
	override fun isValid(): Boolean {
		if (key == null) {
			key = arrayListOf()
		}
		return ValidationUtils.isNotEmpty(value) && ValidationUtils.allStringsNotEmpty(key)
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeStringList(key)
		dest.writeString(value)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<OperatorIp> {
		override fun createFromParcel(parcel: Parcel): OperatorIp {
			// The value is read with !!, so a parcel holding a null string for value throws here.
			return OperatorIp(parcel.createStringArrayList(), parcel.readString()!!)
		}

		override fun newArray(size: Int): Array<OperatorIp?> {
			return arrayOfNulls(size)
		}
	}
}
