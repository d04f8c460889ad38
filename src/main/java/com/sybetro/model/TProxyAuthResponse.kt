/*
 * Gson maps an authentication reply's JSON keys onto these fields by their serialized names;
 * supportIptcp is the only field declared nullable.
 */
package com.sybetro.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TProxyAuthResponse(
    @SerializedName("result") @Expose val result: Int,
    @SerializedName("session_id") @Expose val sessionId: Int,
    @SerializedName("encrypt_method") @Expose val encryptMethod: String,
    @SerializedName("encrypt_key") @Expose val encryptKey: Char,
    @SerializedName("support_iptcp") @Expose val supportIptcp: Int?,
    @SerializedName("mtu") @Expose val mtu: Int,
    @SerializedName("support_pure_grp") @Expose val supportPureGrp: Int
)
