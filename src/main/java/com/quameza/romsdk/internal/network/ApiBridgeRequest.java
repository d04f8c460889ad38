/*
 * Minimal String request built with method value 0 and null URL, parameters, body and listener;
 * its parsing returns null.
 */
package com.quameza.romsdk.internal.network;

import app.network.base.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class ApiBridgeRequest extends BaseRequest<String> {
    protected ApiBridgeRequest() {
        super(0, null, null, null, null);
    }

    @Override
    public final Response<String> parseNetworkResponse(NetworkResponse response) {
        return null;
    }
}
