/*
 * Request for recommended games typed to RecommendGamesResponse. The no-argument constructor
 * passes method value 0 and nulls for everything else; the other constructor forwards all its
 * values unchanged.
 */
package com.quameza.romsdk.internal.network;

import app.http.RequestParam;

import app.boost2.BaseNetworkCallback;

import com.quameza.romsdk.internal.network.response.RecommendGamesResponse;

/**
 * 推荐游戏请求
 */
@SuppressWarnings("all")
public class RecommendGamesRequest extends NetworkRequest<RecommendGamesResponse> {

    public RecommendGamesRequest() {
        super(0, null, null, null, null);
    }

    public RecommendGamesRequest(int method, String url, RequestParam[] params, String body, BaseNetworkCallback listener) {
        super(method, url, params, body, listener);
    }

}
