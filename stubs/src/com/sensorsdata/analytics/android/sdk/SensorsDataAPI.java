// Stand-in for Sensors Data analytics (com.sensorsdata.analytics.android), which the registry does not serve.
// It records locally and sends nothing.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

public final class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private final String anonymousId = UUID.randomUUID().toString();
    private final JSONObject superProperties = new JSONObject();

    private SensorsDataAPI() {
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    /** No user is logged in to Sensors Data here, so the distinct id is the anonymous id. */
    public String getDistinctId() {
        return anonymousId;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        if (properties == null) {
            return;
        }
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                superProperties.put(key, properties.opt(key));
            } catch (JSONException ignored) {
                // a bad key is skipped
            }
        }
    }

    public void trackAppInstall() {
    }

    public void trackAppInstall(JSONObject properties) {
    }

    /** Events are not sent anywhere by this stand-in. */
    public void track(String eventName, JSONObject properties) {
    }

    public void profileSet(JSONObject properties) {
    }

    public void profileSetOnce(JSONObject properties) {
    }

    /**
     * Ignored here, so getDistinctId keeps returning the anonymous id, where the real SDK returns
     * the login id after login.
     */
    public void login(String loginId) {
    }
}
