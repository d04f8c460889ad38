// Stand-in for Sensors Data analytics (com.sensorsdata.analytics.android), which the registry does not serve.
// It records locally and sends nothing.
package com.sensorsdata.analytics.android.sdk.plugin.property.beans;

import org.json.JSONObject;

public class SAPropertiesFetcher {
    private final JSONObject properties = new JSONObject();

    public JSONObject getProperties() {
        return properties;
    }
}
