package com.jalvevio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import app.feedback2.FeedbackServerManager;
import app.network2.LocalStore;
import com.jalvevio.activity.GameListTest;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StandInServer;

/** The start with the backend unreachable (a class of its own: the app keeps its host state in statics). */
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
        try {
            Intent next = GameListTest.laterStart(1500); // the failed host check opens a page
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
