/*
 * A request body whose fields Gson serializes under the names given by @SerializedName. Under
 * Gson's default settings, the nullable Int fields are left out of the JSON when they are null.
 */
package com.sybetro.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TProxyAuthRequest (
    @SerializedName("username") @Expose val username: String,
    @SerializedName("game_id") @Expose val gid: String,
    @SerializedName("platform") @Expose val platform: String,
    @SerializedName("is_p2p_game") @Expose val isP2pGame: Int?,
    @SerializedName("encrypt_on") @Expose val encryptOn: Int?,
    @SerializedName("request_iptcp_support") @Expose val requestIptcpSupport: Int?,
    @SerializedName("mtu") @Expose val mtu: Int,
    @SerializedName("support_pure_grp") @Expose val supportPureGrp: Int,
)
