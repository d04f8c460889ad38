package com.quameza.romsdk.internal.network;

import network.BaseRequest;

import http.RawResponse;
import http.ParsedResponse;

/**
 * Carries no URL, parameters or listener, and parseResponse always returns null.
 */
public class ApiBridgeRequest extends BaseRequest<String> {
    protected ApiBridgeRequest() {
        super(0, null, null, null, null);
    }

    @Override
    public final ParsedResponse<String> parseResponse(RawResponse response) {
        return null;
    }
}
