/*
 * Request for merged game library pages typed to MergeGamesResponse. The no-argument constructor
 * passes method value 0 and nulls for everything else; the other constructor forwards all its
 * values unchanged.
 */
package com.quameza.romsdk.internal.network;

import app.http.RequestParam;

import app.boost2.BaseNetworkCallback;

import com.quameza.romsdk.internal.network.response.MergeGamesResponse;

/**
 * 新的聚合和多分类游戏库请求
 */
@SuppressWarnings("all")
public class MergeGamesRequest extends NetworkRequest<MergeGamesResponse> {

    public MergeGamesRequest() {
        super(0, null, null, null, null);
    }

    public MergeGamesRequest(int method, String url, RequestParam[] params, String body, BaseNetworkCallback listener) {
        super(method, url, params, body, listener);
    }
}
