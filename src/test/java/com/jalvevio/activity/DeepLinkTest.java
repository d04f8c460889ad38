package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.Toast;
import app.network.ApiResponse;
import app.network.SessionCallback;
import app.network2.LocalStore;
import com.jalvevio.web.WebViewActivity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StandInServer;

/** Safeshell-mobile://host deep links through SchemeActivity; game_trial shows the backend's toast. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    private SchemeActivity open(String url) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SchemeActivity.class).putExtra("url", url);
        SchemeActivity a = Robolectric.buildActivity(SchemeActivity.class, i).setup().get();
        for (int n = 0; n < 20; n++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        return a;
    }

    @Test
    public void webviewLinkOpensWebPage() throws Exception {
        SchemeActivity a = open("safeshell-mobile://webview?url=https%3A%2F%2Fhelp.test%2Fpage");
        Application app = RuntimeEnvironment.getApplication();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("deep link opened nothing", next);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://help.test/page", next.getStringExtra("arg_url"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void unknownHostShowsUnknownPage() throws Exception {
        SchemeActivity a = open("safeshell-mobile://no_such_page");
        Toast t = ShadowToast.getLatestToast();
        assertNotNull("no toast for an unknown page", t);
        android.view.View v = t.getView();
        String shown = v != null ? ((android.widget.TextView) v.findViewById(2131297228)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
        assertTrue(shown, shown.contains("Unknown page"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void gameTrialShowsTheBackendsToast() throws Exception {
        SessionCallback.reacquireSession(new ApiResponse<>(10010, "session expired", null)); // the session of a started app
        for (int n = 0; n < 500 && (LocalStore.INSTANCE.getSessionId() == null || SessionCallback.sessionExpired); n++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        open("safeshell-mobile://game_trial");
        for (int n = 0; n < 500 && ShadowToast.getTextOfLatestToast() == null; n++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("No trial is available.", ShadowToast.getTextOfLatestToast()); // the stand-in's game_trial answer
    }
}
