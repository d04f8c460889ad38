/*
 * Holds a user's ids, login type and optional membership from the server. isValid first passes the
 * server timestamp to the membership, then checks the membership, the required ids and the login
 * type. validUid exposes the uid only when the membership has a positive expiry or trial expiry.
 */
package com.jalvevio.network.response

import app.boost.core2.ValidationUtils
import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import subscription.UserInfo2

data class UserInfoResponse(
    @SerializedName("uid")
    @Expose val uid: String,
    @SerializedName("membership")
    @Expose val membership: UserInfo2?,
    @SerializedName("uuid")
    @Expose val uuid: String,
    @SerializedName("user_name")
    @Expose val userName: String? = null,
    @SerializedName("user_login_type")
    @Expose val userLoginType: String,
    @SerializedName("timestamp")
    @Expose private var timestamp: Long?,
) : JsonData {

    val validUid: String?
        get(): String? {
            // Example: a membership with expireTime 0 and trialExpireTime 100 returns uid, while
            // no membership, or both values at 0, returns null.
            return if (membership != null && (membership.expireTime > 0 || membership.trialExpireTime > 0)) {
                uid
            } else {
                null
            }
        }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        // Runs before the checks, so the membership gets the timestamp even when the response is
        // then rejected; a null timestamp is passed on as is.
        membership?.setTimeDiff(timestamp)
        // A null membership passes. The login type must be exactly "store", "google" or "apple".
        return (membership == null || membership.isValid())
                && ValidationUtils.allArgsNotEmpty(uid, uuid, userLoginType)
                && userLoginType in arrayOf("store", "google", "apple")
    }

    override fun hasData(): Boolean {
        return false
    }

    override fun toString(): String {
        return "UserInfoResponse(" +
                "uid=$uid, " +
                "membership=$membership, " +
                "uuid=$uuid, " +
                "userName=$userName, " +
                "userLoginType=$userLoginType, " +
                "serverTimestamp=$timestamp)"
    }

    companion object {
        /**
         * Builds a new response from the given one without passing userName, so the copy's
         * userName is the default null.
         */
        fun copy(data:UserInfoResponse): UserInfoResponse {
            return UserInfoResponse(
                uid = data.uid,
                membership = data.membership,
                uuid = data.uuid,
                userLoginType = data.userLoginType,
                timestamp = data.timestamp
            )
        }
    }
}
