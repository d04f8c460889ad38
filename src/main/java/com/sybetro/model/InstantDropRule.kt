/*
 * Pairs a port with an IP list and tests connections against it; the rule is valid for any
 * non-negative port and is parcelled as the list, then the port.
 */
package com.sybetro.model

import validation.Validatable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class InstantDropRule(
        @Expose @SerializedName("ip_blacklist") var ipBlackList: List<String> = emptyList(),
        @Expose @SerializedName("port") var port: Int
) : Validatable, Parcelable {

    override fun isValid() = port >= 0

    /**
     * The port must be equal. An empty list accepts any IP; otherwise only IPs absent from it
     * match. With list ["a"] on port 80, ("b", 80) matches and ("a", 80) does not.
     */
    fun match(ip: String, port: Int) = this.port == port && ipBlackList.let {
        if (it.isEmpty()) true else it.none { ban -> ban == ip }
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeStringList(ipBlackList)
        parcel.writeInt(port)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<InstantDropRule> {
        /**
         * Reads the list, then the port, the same order writeToParcel uses.
         */
        override fun createFromParcel(parcel: Parcel) = InstantDropRule(parcel.createStringArrayList()!!, parcel.readInt())
        override fun newArray(size: Int): Array<InstantDropRule?> = arrayOfNulls(size)
        const val POLICY_CLOSE = "CLOSE"
        const val POLICY_RESET = "RESET"

    }
}
