package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import androidx.fragment.app.Fragment;
import app.network2.AppPreferences;
import app.network2.LocalStore;
import app.subscription2.GuideHostFragment;
import app.subscription2.GuideHostFragment2;
import app.subscription2.SubscriptionFragment2;
import com.jalvevio.R;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StandInServer;

/**
 * J2 first-run onboarding: the guide's "Let's go!" finds the host, then BootFragment gets a session
 * (/a/v1/auth), the region answer (/a/v1/region/restrict) and the config (/a/v1/config) from the
 * stand-in; a pass opens the next guide page, a restricted region shows the region-limited dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class J2Test {

    @BeforeClass
    public static void backend() throws Exception {
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    /**
     * Runs the main looper one task at a time until done (bounded, 10 s), so the check sees the outcome as soon as
     * it is there (the next guide page's Lottie files, assets guide_step*.json, are not in the tree yet: playing them
     * would throw after the page opened).
     */
    static boolean await(BooleanSupplier done) throws Exception {
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && !done.getAsBoolean(); ) {
            if (main.isIdle()) {
                Thread.sleep(20);
                i++;
            } else {
                main.runOneTask();
            }
        }
        return done.getAsBoolean();
    }

    /** Starts the guide (first run) and taps its first page's button as the user does. */
    static GuideActivity tapLetsGo() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.guideWelcomeButton).performClick();
        return guide;
    }

    static Fragment page(GuideActivity guide) {
        return guide.getSupportFragmentManager().findFragmentById(R.id.guideFragmentContainer);
    }

    @Test
    public void bootGetsSessionRegionAndConfigThenNextPage() throws Exception {
        LocalStore.INSTANCE.setSessionId(null);
        GuideActivity guide = tapLetsGo();
        assertTrue("the boot did not pass to the next guide page",
                await(() -> page(guide) instanceof GuideHostFragment2 || page(guide) instanceof GuideHostFragment));
        assertNotNull("no session saved", LocalStore.INSTANCE.getSessionId());
        assertNotNull("no config saved", AppPreferences.getConfig());
        assertEquals("Free for a limited time", AppPreferences.getConfig().getLimitedFreeTip());
    }

    @Test
    public void restrictedRegionGivesRegionLimitedOutcome() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("en", "IR")); // the device's region goes out in the requests' Locale header
        try {
            GuideActivity guide = tapLetsGo();
            SubscriptionFragment2 first = (SubscriptionFragment2) guide.getSupportFragmentManager().findFragmentByTag("guide1");
            assertTrue("no region-limited dialog", await(() -> first.getDialog() != null));
            assertEquals(first, page(guide));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** In a consent region the guide's tap asks /a/v1/options; cmp_enabled starts the consent check (J3). */
    @Test
    public void cmpEnabledRegionRunsConsentCheckFromGuide() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("en", "DE"));
        try {
            LocalStore.INSTANCE.getKvStore().putBoolean("cmp_checked", false).commit();
            tapLetsGo();
            assertTrue("no consent check after cmp_enabled",
                    await(() -> LocalStore.INSTANCE.getKvStore().getBoolean("cmp_checked", false)));
        } finally {
            Locale.setDefault(before);
        }
    }
}
