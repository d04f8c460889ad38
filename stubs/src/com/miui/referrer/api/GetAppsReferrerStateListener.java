package com.miui.referrer.api;

/**
 * Stand-in for the listener type of Xiaomi's GetApps install-referrer library (not served). The AppsFlyer
 * SDK names it in a class the JVM verifies eagerly; the client class itself stays absent, so the SDK sees
 * the library as missing, as on a device without it.
 */
public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
