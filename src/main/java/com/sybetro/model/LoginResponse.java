/*
 * Holds a login reply that Gson fills through the field names in @SerializedName. Its fields are
 * package-private, so only code in com.sybetro.model can read them.
 */
package com.sybetro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

final class LoginResponse {

    public LoginResponse() {
    }

    @Expose
    @SerializedName("result")
    int result;

    @Expose
    @SerializedName("error_code")
    int errorCode;

    @Expose
    @SerializedName("mtu")
    int mtu;

    @Expose
    @SerializedName("session_id")
    long sessionId;

    @Expose
    @SerializedName("dual_channel_on")
    int dualChannel;

    @Expose
    @SerializedName("tcpip_over_udp")
    int tcpipOverUdp;

    /**
     * Gson's char adapter expects a JSON string of exactly one character here and fails the parse
     * otherwise.
     */
    @Expose
    @SerializedName("encrypt_key")
    char encryptKey;

    @Expose
    @SerializedName("encrypt_method")
    String encryptMethod;
}
