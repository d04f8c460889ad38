package com.quameza.romsdk.internal.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quameza.romsdk.internal.model.UserInfo

internal class UserInfoResponse : NetworkResponse() {

    @SerializedName("user_info")
    @Expose
    lateinit var userInfo: UserInfo
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserInfoResponse) return false

        if (userInfo != other.userInfo) return false

        return true
    }

    override fun hashCode(): Int {
        // Returns 0 when userInfo was never assigned, as on a response without "user_info".
        return if (this::userInfo.isInitialized) userInfo.hashCode() else 0
    }

    override fun isValid(): Boolean {
        // Returns false if "user_info" was absent from the JSON, because the lateinit field was
        // never set.
        return this::userInfo.isInitialized && userInfo.isValid()
    }

    override fun toString(): String {
        return "UserInfoResponse(userInfo=$userInfo)"
    }
}
