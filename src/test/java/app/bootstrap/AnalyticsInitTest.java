package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import app.analytics4.AppsFlyerConversionHandler;
import app.analytics4.AttributionTracker;
import app.network.SessionCallback;
import app.network2.AppPreferences;
import app.network2.MmkvStore;
import app.network2.LocalStore;
import com.facebook.FacebookSdk;
import com.jalvevio.activity.LaunchActivity;
import io.sentry.Hint;
import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryOptions;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StandInServer;

/**
 * Background analytics of a later start: AppInitializer starts Sentry with the app's options and tags the scope
 * with the process ("vpn.progress", which the app's beforeSend requires), applies the config switch
 * facebook_sdk_enable to the Facebook SDK, and starts AppsFlyer, whose install source the app keeps and reports.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsInitTest {

    @BeforeClass
    public static void backend() throws Exception {
        // One backend serves the whole class; the config below is read from its data file.
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    @Test
    public void laterStartTagsSentryScopeAndAppliesFacebookSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stand-in's config (facebook_sdk_enable: false), stored as a fetch on an earlier run leaves it.
        String config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"))
                .getJSONObject("config").toString();
        // Written before the activity starts, so the start finds a stored config.
        AppPreferences.getMmkv().putString("config", config);
        // Marks the guide as seen, so this counts as a later start rather than a first run.
        LocalStore.INSTANCE.getKvStore().putBoolean("guide_page_displayed", true).commit();
        // Auto-init starts on, so the false asserted below proves the switch was applied.
        assertTrue(FacebookSdk.getAutoInitEnabled());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class);
        Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        // Init runs in the background. Poll up to 500 × 20 ms (about 10 s), pumping the main
        // looper each time.
        for (int i = 0; i < 500 && (!Sentry.isEnabled() || FacebookSdk.getAutoInitEnabled()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("Sentry was not started", Sentry.isEnabled());
        assertFalse("the facebook_sdk_enable switch was not applied", FacebookSdk.getAutoInitEnabled());

        Map<String, String> tags = new HashMap<>();
        SentryOptions[] options = new SentryOptions[1];
        // Tags and options are copied out through a map and a one-element array, since the lambda
        // can only capture effectively final locals.
        Sentry.configureScope(scope -> {
            tags.putAll(scope.getTags());
            options[0] = scope.getOptions();
        });
        assertEquals("sentry.example", java.net.URI.create(options[0].getDsn()).getHost());
        // The main process carries "false" under this tag.
        assertEquals("false", tags.get("vpn.progress"));
        // The app's beforeSend keeps an event that carries the scope's tags.
        SentryEvent event = new SentryEvent();
        event.setTags(tags);
        // beforeSend drops an event by returning null, so non-null means it was kept.
        assertNotNull("beforeSend dropped an event of the main process", options[0].getBeforeSend().execute(event, new Hint()));

        // AppsFlyer started with the start; the install source it hands back is kept and sent to /a/v1/source.
        assertTrue("attribution not started", AttributionTracker.INSTANCE.getEnabled());
        // The report goes out under the session that the later start takes.
        for (int i = 0; i < 200 && (LocalStore.INSTANCE.getSessionId() == null || SessionCallback.sessionExpired); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Conversion data in the shape AppsFlyer hands back; media_source becomes the stored
        // install source.
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("media_source", "invite");
        conversion.put("campaign", "FreeAppMode_1");
        new AppsFlyerConversionHandler().onConversionDataSuccess(conversion);
        // reported_source turns true once the report is sent. Poll up to 200 × 50 ms (about 10 s).
        for (int i = 0; i < 200 && !MmkvStore.of("safeshell_api_group").getBoolean("reported_source", false); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("install source not reported", MmkvStore.of("safeshell_api_group").getBoolean("reported_source", false));
        // The kept source is the media_source value from the conversion map.
        assertEquals("invite", LocalStore.INSTANCE.getKvStore().getString("appsflyer_user_source", null));
    }
}
