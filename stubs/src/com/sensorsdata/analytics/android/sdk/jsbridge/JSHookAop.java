// Stand-in for Sensors Data analytics (com.sensorsdata.analytics.android), which the registry does not serve.
// It records locally and sends nothing.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.view.View;

public final class JSHookAop {
    private JSHookAop() {
    }

    /** The SDK's hook before a WebView loads a URL; the stand-in does nothing (the caller loads the URL). */
    public static void loadUrl(View webView, String url) {
    }
}
