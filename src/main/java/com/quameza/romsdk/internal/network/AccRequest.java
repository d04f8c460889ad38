/*
 * Builds the request for boost node data from the "/v4/acc" endpoint under the configured base URL
 * and hands results to an AccFetchCallback.
 */
package com.quameza.romsdk.internal.network;

import app.http.RequestParam;

import app.boost2.ApiEndpoints;
import app.boost2.AccFetchCallback;

import com.quameza.romsdk.internal.network.response.AccResponse;

import app.web.UrlBuilder;

/**
 * 获取加速节点
 */
public class AccRequest extends NetworkRequest<AccResponse> {

    /**
     * 构造请求
     */
    public AccRequest(String gid, boolean isMultiGroup, AccFetchCallback listener) {
        // Example: gid "g1" with isMultiGroup true sends gid=g1 and tunnel=true, while
        // support_ip_fragment_v2 is sent as "true" every time.
        super(0, UrlBuilder.build(ApiEndpoints.getBaseUrl(), "/v4/acc"),
                new RequestParam[]{
                        new RequestParam("gid", gid),
                        new RequestParam("tunnel", String.valueOf(isMultiGroup)),
                        new RequestParam("support_ip_fragment_v2", "true")
                }, null, listener);
    }
}
