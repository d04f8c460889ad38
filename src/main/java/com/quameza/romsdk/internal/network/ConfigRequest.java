/*
 * Request for client configuration from the "/v4/config" endpoint under the configured base URL,
 * with no parameters or body, delivering a ConfigResponse to the callback.
 */
package com.quameza.romsdk.internal.network;

import app.boost2.ApiEndpoints;
import app.boost2.ConfigCallback;

import com.quameza.romsdk.internal.network.response.ConfigResponse;

import app.web.UrlBuilder;

public class ConfigRequest extends NetworkRequest<ConfigResponse> {
    public ConfigRequest(ConfigCallback listener) {
        super(0, UrlBuilder.build(ApiEndpoints.getBaseUrl(), "/v4/config"), null, null, listener);
    }

}
