/*
 * Base type for error codes whose subclasses override errorCode and desc; its parcel form is a
 * single int.
 */
package com.sybetro.model

import android.os.Parcel
import android.os.Parcelable

open class BaseErrorCode() : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR reads this int and discards it, then returns a plain BaseErrorCode, so subclass
     * values are lost when parcelled through it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    open val errorCode: String
        get() = ""

    open val desc: String
        get() = ""

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseErrorCode> = object : Parcelable.Creator<BaseErrorCode> {
            override fun createFromParcel(parcel: Parcel): BaseErrorCode {
                parcel.readInt()
                return BaseErrorCode()
            }

            override fun newArray(size: Int): Array<BaseErrorCode?> = arrayOfNulls(size)
        }
    }
}
