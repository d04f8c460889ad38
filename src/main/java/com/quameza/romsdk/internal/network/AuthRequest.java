/*
 * Requests a new session ID from the "/v4/auth" endpoint. getHeaders strips SID from the inherited
 * headers. parseNetworkResponse copies the SID response header into the parsed AuthResponse, whose
 * isValid depends on it.
 */
package com.quameza.romsdk.internal.network;

import app.boost2.ApiEndpoints;
import app.boost2.BaseNetworkCallback;

import com.quameza.romsdk.internal.network.response.AuthResponse;

import java.util.Map;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import app.web.UrlBuilder;

/**
 * 调用 /auth 接口，获取新的 Session ID（通过 header 返回）。
 */
public class AuthRequest extends NetworkRequest<AuthResponse> {

    public AuthRequest(BaseNetworkCallback listener) {
        super(1, UrlBuilder.build(ApiEndpoints.getBaseUrl(), "/v4/auth"), null, null, listener);
    }

    @Override
    public final Map<String, String> getHeaders() {
        // Removes from the map returned by super in place, so that map must be mutable or remove
        // will throw.
        Map<String, String> headers = super.getHeaders();
        //这个接口不需要 sid
        headers.remove("SID");
        return headers;
    }

    @Override
    public final Response<AuthResponse> parseNetworkResponse(NetworkResponse response) {
        Response<AuthResponse> parsedResponse = super.parseNetworkResponse(response);
        //sid 通过header返回
        parsedResponse.result.sid = response.headers.get("SID");
        return parsedResponse;
    }

}
