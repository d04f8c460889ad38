package com.jalvevio.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** J22: an in-app web page calls the app through the JS bridge; only https pages may. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    private WebViewActivity pageCalls(String url, String handler) throws Exception {
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.WebViewLauncher.createIntent(RuntimeEnvironment.getApplication(), url, 0)).setup().get();
        WebView web = a.binding.webView;
        assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());
        Object js = Shadows.shadowOf(web).getJavascriptInterface("WVJBInterface");
        java.lang.reflect.Method post = js.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(js, "{\"handlerName\":\"" + handler + "\"}");
        ShadowLooper.idleMainLooper();
        return a;
    }

    @Test
    public void pageClosesItselfThroughBridge() throws Exception {
        assertTrue("close_webview did not close the page", pageCalls("https://help.test/faq", "close_webview").isFinishing());
    }

    @Test
    public void plainHttpPageCannotCallBridge() throws Exception {
        assertFalse(pageCalls("http://help.test/faq", "close_webview").isFinishing());
    }
}
