package com.jalvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import app.feedback2.FeedbackServerManager;
import app.network2.LocalStore;
import com.jalvevio.activity.LaunchActivity;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StandInServer;

/** J1 with the backend unreachable (a class of its own: the app keeps its host state in statics). */
@RunWith(RobolectricTestRunner.class)
public class NoBackendStartTest {

    @BeforeClass
    public static void backendDown() throws Exception {
        StandInServer.startForApp();
        StandInServer.stop(); // backend.host now names a closed port
    }

    /** A later start (guide seen) whose host check fails opens the local log page on the log server's own port. */
    @Test
    public void laterStartOpensTheLocalLogPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalStore.INSTANCE.getKvStore().putBoolean("guide_page_displayed", true).commit();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class);
            Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
            Intent next = null;
            for (int i = 0; i < 1500 && next == null; i++) {
                ShadowLooper.idleMainLooper();
                next = Shadows.shadowOf(app).getNextStartedActivity();
                if (next == null) Thread.sleep(20);
            }
            assertNotNull("the failed host check opened nothing", next);
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            int port = Uri.parse(next.getDataString()).getPort();
            assertEquals(next.getDataString(), FeedbackServerManager.INSTANCE.getServer().getListeningPort(), port);
            HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
            assertEquals(200, page.getResponseCode());
        } finally {
            LocalStore.INSTANCE.getKvStore().remove("guide_page_displayed").commit();
        }
    }
}
