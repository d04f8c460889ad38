/*
 * Game list request typed to GamesResponse, built with method value 0 and no URL, parameters, body
 * or listener.
 */
package com.quameza.romsdk.internal.network;

import com.quameza.romsdk.internal.network.response.GamesResponse;

/**
 * 游戏列表网络请求
 */
public class GamesRequest extends NetworkRequest<GamesResponse> {

    public GamesRequest() {
        super(0, null, null, null, null);
    }
}
