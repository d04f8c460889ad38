/*
 * Groups proxy collections under an id, parsed from JSON and passed as a Parcelable. isValid
 * filters collections in place, then checks only that id is non-empty.
 */
package com.jalvevio.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

data class AppModeProxyCollection(
    @SerializedName("id")
    @Expose
    val id: String,

    @SerializedName("collections")
    @Expose
    var collections: List<ProxyCollection>
) : JsonData, Parcelable {

    override fun isValid(): Boolean {
        collections = ValidationUtils.removeInvalidLogged("Invalid collections: ", collections) as List<ProxyCollection>
        return ValidationUtils.isNotEmpty(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // Writing the size first lets createFromParcel build a list of exactly that many
        // ProxyCollection records; e.g. a count of 3 reads three records in a row.
        dest.writeInt(collections.size)
        collections.forEach { it.writeToParcel(dest, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppModeProxyCollection> = object : Parcelable.Creator<AppModeProxyCollection> {
            // The reads follow the write order, id then the counted collections, and the !!
            // expects the non-null id that writeToParcel wrote.
            override fun createFromParcel(parcel: Parcel): AppModeProxyCollection = AppModeProxyCollection(
                parcel.readString()!!,
                List(parcel.readInt()) { ProxyCollection.CREATOR.createFromParcel(parcel) }
            )

            override fun newArray(size: Int): Array<AppModeProxyCollection?> = arrayOfNulls(size)
        }
    }
}
