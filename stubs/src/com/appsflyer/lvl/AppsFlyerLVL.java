package com.appsflyer.lvl;

import android.content.Context;

/**
 * Stand-in for AppsFlyer's optional licence-verification library (not served). The SDK calls it at init
 * when present; like any licence check here it always refuses: the listener gets a failure.
 */
public final class AppsFlyerLVL {
    public interface resultListener {
        void onLvlResult(String signedData, String signature);
        void onLvlFailure(Exception e);
    }

    private AppsFlyerLVL() {}

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("licence verification not available"));
    }
}
