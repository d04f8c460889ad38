package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import app.feedback4.AppLogger;
import app.feedback4.FeedbackHelper;
import app.network.ApiResponse;
import app.network.SessionCallback;
import app.network2.AppPreferences;
import app.network2.LocalStore;
import app.subscription2.MeTabFragment;
import androidx.fragment.app.FragmentActivity;
import com.jalvenex.model.VpnError;
import com.jalvevio.network.response.ConfigResponse;
import config.ConfigSerializer;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StandInServer;

/** The feedback web form opens on the feedback host; connect errors go out with the zipped app logs. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFormTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static boolean await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** The session the app holds once started: the feedback token is asked for within it. */
    private static void session() throws Exception {
        SessionCallback.reacquireSession(new ApiResponse<>(10010, "session expired", null));
        assertTrue("no session", await(() -> LocalStore.INSTANCE.getSessionId() != null && !SessionCallback.sessionExpired));
    }

    @Test
    public void feedbackPageLoadsTheWebFormOfTheFeedbackHost() throws Exception {
        session();
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity tabs = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeTabFragment me = new MeTabFragment();
        tabs.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        me.binding.textOne.performClick(); // Me tab: Feedback
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("feedback page not opened", next);
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        WebView web = (WebView) page.binding.clipRoot.getChildAt(0);
        assertTrue("web form not loaded: " + Shadows.shadowOf(web).getLastLoadedUrl(),
                await(() -> ("https://" + System.getProperty("backend.host") + "/add").equals(Shadows.shadowOf(web).getLastLoadedUrl())));
        assertTrue(web.getSettings().getUserAgentString().endsWith("FeedbackAndroidSDK/2.10.4"));
    }

    private static void autoFeedback(boolean on) {
        AppPreferences.saveConfig(ConfigSerializer.gson.fromJson(
                "{\"switches\":{\"auto_feedback_enable\":" + on + "}}", ConfigResponse.class));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void connectErrorIsReportedWithTheAppLogOnlyWhenAutoFeedbackIsOn() throws Exception {
        session();
        AppLogger.Logger.info("VPN", "j20 marker line");
        autoFeedback(false);
        FeedbackHelper.reportConnectError(new VpnError(10003, "j20 connect failed"));
        for (int i = 0; i < 50; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(20); }
        assertTrue("reported although auto feedback is off", StandInServer.errorReports().isEmpty());

        autoFeedback(true);
        FeedbackHelper.reportConnectError(new VpnError(10003, "j20 connect failed"));
        assertTrue("no error report", await(() -> !StandInServer.errorReports().isEmpty()));
        String report = StandInServer.errorReports().get(0);
        assertTrue(report, report.contains("[auto] connect_error [code=10003] j20 connect failed"));
        assertTrue(report, report.contains("client_log_urls"));
        boolean appLog = false;
        for (byte[] f : StandInServer.uploadedLogs()) {
            appLog |= new String(f, StandardCharsets.UTF_8).contains("j20 marker line");
        }
        assertTrue("the app log was not uploaded (" + StandInServer.uploadedLogs().size() + " files)", appLog);
        assertEquals(1, StandInServer.errorReports().size());
    }
}
