/*
 * Holds the result of a third-party sign-in: a required ID token plus an optional OAuth code,
 * avatar, nickname and email. It is a value object that can be passed through a Parcel. Equality,
 * hashing and toString cover all five fields. The Parcel write order matches the order Creator
 * reads them back.
 */
package com.jalvevio.login

import android.os.Parcel
import android.os.Parcelable

class ThirdPartyLoginInfo(
    val idToken: String,
    val oauthCode: String?,
    val avatar: String?,
    val nickname: String?,
    val email: String?,
) : android.os.Parcelable {
    /**
     * Returns 0 because only strings are written and no file descriptors are included.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is ThirdPartyLoginInfo) {
            if (this.idToken != other.idToken) {
                return false
            } else if (this.oauthCode != other.oauthCode) {
                return false
            } else if (this.avatar != other.avatar) {
                return false
            } else if (this.nickname != other.nickname) {
                return false
            } else if (this.email != other.email) {
                return false
            } else {
                return true
            }
        } else {
            return false
        }
    }

    /**
     * Uses the usual 31-based fold, where a null field adds 0. For example, idToken "a" with every
     * other field null hashes to 97 * 31^4 = 89581537.
     */
    override fun hashCode(): Int {
        var resultHashCode: Int = idToken.hashCode()
        resultHashCode = resultHashCode * 31 + (oauthCode?.hashCode() ?: 0)
        resultHashCode = resultHashCode * 31 + (avatar?.hashCode() ?: 0)
        resultHashCode = resultHashCode * 31 + (nickname?.hashCode() ?: 0)
        resultHashCode = resultHashCode * 31 + (email?.hashCode() ?: 0)
        return resultHashCode
    }

    override fun toString(): String {
        val sb: StringBuilder = StringBuilder().append("ThirdPartyLoginInfo(idToken=").append(idToken)
            .append(", oauthCode=").append(oauthCode)
            .append(", avatar=").append(avatar)
            .append(", nickname=").append(nickname)
            .append(", email=").append(email)
        sb.append(')')
        return sb.toString()
    }

    /**
     * Fields are written in constructor order, and Creator reads them back in that same order.
     * Reordering either side would shift values into the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(idToken)
        dest.writeString(this.oauthCode)
        dest.writeString(avatar)
        dest.writeString(nickname)
        dest.writeString(email)
    }

    class Creator : Parcelable.Creator<ThirdPartyLoginInfo> {
        override fun createFromParcel(parcel: Parcel): ThirdPartyLoginInfo {
            // The first string is asserted non-null because idToken is non-nullable, so a parcel
            // holding null there throws here.
            return ThirdPartyLoginInfo(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ThirdPartyLoginInfo?> {
            return arrayOfNulls<ThirdPartyLoginInfo>(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android framework looks
         * for it when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ThirdPartyLoginInfo> = Creator()
    }
}
