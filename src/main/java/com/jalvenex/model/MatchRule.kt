/*
 * Describes one matching rule: a blacklist flag, a key, a name, a type, a rule string and an app
 * id. Gson can fill it from JSON, and it can be sent across processes as a Parcelable.
 * writeToParcel and ParcelCreator must handle the six fields in the same order: flag, key, name,
 * type, rule, appId. Every field takes part in equals and hashCode.
 */
package com.jalvenex.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

class MatchRule(
    @SerializedName("is_blacklist_required")
    @Expose
    val blacklistRequired: Boolean,
    @SerializedName("key")
    @Expose
    val key: String,
    @SerializedName("name")
    @Expose
    val name: String,
    @SerializedName("type")
    @Expose
    val type: String,
    @SerializedName("rule")
    @Expose
    val rule: String,
    @SerializedName("app_id")
    @Expose
    val appId: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A Parcel has no boolean write here, so the flag is stored as 1 or 0. createFromParcel
        // turns any non-zero value back into true.
        dest.writeInt(if (blacklistRequired) 1 else 0)
        dest.writeString(key)
        dest.writeString(name)
        dest.writeString(type)
        dest.writeString(rule)
        dest.writeString(appId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MatchRule) return false

        if (blacklistRequired != other.blacklistRequired) return false
        if (key != other.key) return false
        if (name != other.name) return false
        if (type != other.type) return false
        if (rule != other.rule) return false
        if (appId != other.appId) return false

        return true
    }

    override fun hashCode(): Int {
        // 1231 and 1237 are the values java.lang.Boolean.hashCode returns for true and false, so
        // the flag seeds the hash the same way a boxed Boolean would.
        var result = if (blacklistRequired) 1231 else 1237
        result = 31 * result + key.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + rule.hashCode()
        result = 31 * result + appId.hashCode()
        return result
    }

    override fun toString(): String {
        return "MatchRule(isBlacklistRequired=$blacklistRequired, key=$key, name=$name, type=$type, rule=$rule, appId=$appId)"
    }

    class ParcelCreator : Parcelable.Creator<MatchRule> {
        override fun createFromParcel(parcel: Parcel): MatchRule {
            // Named arguments make the read order clear, and it must match the write order above.
            // Each !! throws if a null string was written.
            return MatchRule(
                blacklistRequired = parcel.readInt() != 0,
                key = parcel.readString()!!,
                name = parcel.readString()!!,
                type = parcel.readString()!!,
                rule = parcel.readString()!!,
                appId = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MatchRule?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchRule> = ParcelCreator()
    }
}
