package com.jalvevio.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import app.network.ApiResponse;
import app.network.SessionCallback;
import app.network2.LocalStore;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import stubs.server.StandInServer;

/** An in-app web page calls the app through the JS bridge (closes itself, asks the backend); only https pages may, and only the backend's site asks it. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    private WebViewActivity pageCalls(String url, String handler) throws Exception {
        return pageSends(url, "{\"handlerName\":\"" + handler + "\"}");
    }

    private WebViewActivity pageSends(String url, String message) throws Exception {
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.WebViewLauncher.createIntent(RuntimeEnvironment.getApplication(), url, 0)).setup().get();
        WebView web = a.binding.webView;
        assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());
        Object js = Shadows.shadowOf(web).getJavascriptInterface("WVJBInterface");
        java.lang.reflect.Method post = js.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(js, message);
        ShadowLooper.idleMainLooper();
        return a;
    }

    @Test
    public void pageClosesItselfThroughBridge() throws Exception {
        assertTrue("close_webview did not close the page", pageCalls("https://help.test/faq", "close_webview").isFinishing());
    }

    /** A page (on its site) asks the main backend for the marquee through api_bridge_request; what the page was answered, if anything. */
    private String pageAsksForTheMarquee(String url, int rounds) throws Exception {
        SessionCallback.reacquireSession(new ApiResponse<>(10010, "session expired", null)); // the session of an earlier run
        for (int i = 0; i < 200 && (LocalStore.INSTANCE.getSessionId() == null || SessionCallback.sessionExpired); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no session", LocalStore.INSTANCE.getSessionId() != null && !SessionCallback.sessionExpired);
        WebViewActivity a = pageSends(url, "{\"handlerName\":\"api_bridge_request\",\"callbackId\":\"cb_1\","
                + "\"data\":{\"path\":\"/a/v1/marquee\",\"method\":\"GET\"}}");
        ShadowWebView web = Shadows.shadowOf(a.binding.webView);
        for (int i = 0; i < rounds && !String.valueOf(web.getLastEvaluatedJavascript()).contains("cb_1"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return String.valueOf(web.getLastEvaluatedJavascript());
    }

    /** api_bridge_request: the request (an object) of a page on the backend's site goes signed to the main backend, the answer back to the page. */
    @Test
    public void pageAsksTheBackendThroughBridge() throws Exception {
        String answer = pageAsksForTheMarquee("https://" + System.getProperty("backend.host") + "/pages/faq", 200);
        assertTrue(answer, answer.contains("Welcome"));
    }

    /** A page of another site than the backend's (a webview deep link can open any) sends no request through the app, gets no answer. */
    @Test
    public void pageOfAnotherSiteGetsNoBackendAnswer() throws Exception {
        String answer = pageAsksForTheMarquee("https://help.test/faq", 60); // 3 s without an answer
        assertFalse(answer, answer.contains("cb_1"));
    }

    @Test
    public void plainHttpPageCannotCallBridge() throws Exception {
        assertFalse(pageCalls("http://help.test/faq", "close_webview").isFinishing());
    }
}
