/*
 * Identifies a game by remote id, uid and name; Gson serializes it through the annotated fields,
 * and it travels as a Parcelable. The local form "<remoteId>_<uid>" comes from toLocalId and is
 * parsed back by the secondary constructor through toGid and toUid.
 */
package com.sybetro.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class GameId(
    @SerializedName("remote_id") @Expose val remoteId: String,
    @SerializedName("uid") @Expose val uid: Int = -1,
    @SerializedName("name") @Expose val name: String) : Parcelable {
    // id has the form "<remoteId>_<uid>"
    constructor(id: String, name: String) : this(toGid(id), toUid(id), name)

    /**
     * Range is inclusive: uid 0 and 998 give true, while the default -1 and 999 give false.
     */
    fun isVirtualGameId(): Boolean {
        return uid in 0..998
    }

    /**
     * Field order must match createFromParcel, which reads remoteId, uid, name in this order.
     */
    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.writeString(remoteId)
        dest.writeInt(uid)
        dest.writeString(name)
    }

    fun toLocalId(): String {
        return "${remoteId}_$uid"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GameId) return false
        if (remoteId != other.remoteId) return false
        if (uid != other.uid) return false
        if (name != other.name) return false
        return true
    }

    override fun hashCode(): Int {
        var result = remoteId.hashCode()
        result = 31 * result + uid
        result = 31 * result + name.hashCode()
        return result
    }

    companion object {
        /**
         * Keeps the text before the first underscore, or the whole string when there is none.
         */
        private fun toGid(localId: String): String {
            val tokens = localId.split("_")
            return tokens[0]
        }

        /**
         * "123_5" gives 5 and "123" gives -1; a uid of -1 is written as "123_-1", which splits
         * into "123" and "-1" and parses back to -1.
         */
        private fun toUid(localId: String): Int {
            return if (localId.contains("_")) {
                val tokens = localId.split("_")
                tokens[1].toInt()
            } else {
                -1
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<GameId> = object : Parcelable.Creator<GameId> {
            override fun createFromParcel(parcel: Parcel): GameId {
                return GameId(parcel.readString()!!, parcel.readInt(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<GameId?> {
                return arrayOfNulls(size)
            }
        }
    }
}
