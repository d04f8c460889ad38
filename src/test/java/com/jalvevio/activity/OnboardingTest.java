package com.jalvevio.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import app.network2.AppPreferences;
import app.network2.LocalStore;
import app.subscription2.GuideFragment;
import app.subscription2.GuideHostFragment;
import app.subscription2.GuideStepHostFragment;
import app.subscription2.GuideWelcomeFragment;
import com.jalvevio.R;
import com.jalvevio.StartAppTest;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;
import stubs.server.StandInServer;

/**
 * First-run onboarding: the guide's "Let's go!" finds the host, then BootFragment gets a session
 * (/a/v1/auth), the region answer (/a/v1/region/restrict) and the config (/a/v1/config) from the
 * stand-in; a pass opens the next guide page, a restricted region shows the region-limited dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    /** Runs the main looper one task at a time until done (bounded, 10 s), so the check sees the outcome as soon as it is there. */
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

    /** The page's own button once it is shown (a guide step shows it when its Lottie pass has played). */
    static View shownButton(GuideActivity guide) {
        View page = page(guide) == null ? null : page(guide).getView();
        View button = page == null ? null : page.findViewById(page(guide) instanceof GuideFragment ? R.id.action_button : R.id.btn_guide);
        return button != null && button.isShown() ? button : null;
    }

    /**
     * A first run from the launcher: "Let's go" gets a session, the region answer and the config, then every guide page
     * opens by its own button up to the main screen, whose
     * first open shows the subscription page and then asks for the VPN consent and the notification permission.
     */
    @Test
    public void firstRunPassesEveryGuidePageToMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalStore.INSTANCE.setSessionId(null);
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class);
            Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
            ShadowLooper.idleMainLooper();
            Intent toGuide = Shadows.shadowOf(app).getNextStartedActivity();
            assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
            ShadowLooper.idleMainLooper();
            guide.findViewById(R.id.guideWelcomeButton).performClick();
            assertTrue("the boot did not pass to the next guide page",
                    await(() -> page(guide) instanceof GuideStepHostFragment || page(guide) instanceof GuideHostFragment));
            assertNotNull("no session saved", LocalStore.INSTANCE.getSessionId());
            assertNotNull("no config saved", AppPreferences.getConfig());
            assertEquals("Free for a limited time", AppPreferences.getConfig().getLimitedFreeTip());
            Intent toMain = null;
            for (int taps = 0; taps < 8 && toMain == null; taps++) {
                assertTrue("no button shown on " + page(guide), await(() -> shownButton(guide) != null));
                View button = shownButton(guide);
                System.out.println("guide page " + page(guide).getClass().getSimpleName() + ": " + ((android.widget.TextView) button).getText());
                button.performClick();
                assertTrue("the tap changed nothing", await(() -> !button.isShown() || Shadows.shadowOf(app).peekNextStartedActivity() != null));
                toMain = Shadows.shadowOf(app).getNextStartedActivity();
            }
            assertNotNull("the guide never opened the main screen", toMain);
            assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
            assertTrue(guide.isFinishing());
            ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.SETUP_VPN")); // a new device: no VPN consent yet
            MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println(StartAppTest.screen(main));

            // The first open shows the subscription page; closed by the user, its answer goes on to the VPN consent,
            // and the consent's answer to the notification permission.
            ShadowActivity mainShadow = Shadows.shadowOf(main);
            ShadowActivity.IntentForResult toPage = mainShadow.getNextStartedActivityForResult();
            assertEquals(SubscriptionActivity.class.getName(), toPage.intent.getComponent().getClassName());
            SubscriptionActivity page = Robolectric.buildActivity(SubscriptionActivity.class, toPage.intent).setup().get();
            ShadowLooper.idleMainLooper();
            page.getOnBackPressedDispatcher().onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue("the subscription page stayed open", page.isFinishing());
            mainShadow.receiveResult(toPage.intent, Shadows.shadowOf(page).getResultCode(), Shadows.shadowOf(page).getResultIntent());
            ShadowLooper.idleMainLooper();
            ShadowActivity.IntentForResult consent = mainShadow.getNextStartedActivityForResult();
            assertNotNull("no VPN consent asked after the subscription page", consent);
            assertEquals("android.net.vpn.SETUP_VPN", consent.intent.getAction());
            assertNull("notification permission asked before the VPN consent's answer", mainShadow.getLastRequestedPermission());
            mainShadow.receiveResult(consent.intent, android.app.Activity.RESULT_OK, null);
            ShadowLooper.idleMainLooper();
            assertNotNull("no notification permission asked", mainShadow.getLastRequestedPermission());
            assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                    mainShadow.getLastRequestedPermission().requestedPermissions);
        } finally {
            LocalStore.INSTANCE.getKvStore().remove("guide_page_displayed").commit();
        }
    }

    @Test
    public void restrictedRegionGivesRegionLimitedOutcome() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("en", "IR")); // the device's region goes out in the requests' Locale header
        try {
            GuideActivity guide = tapLetsGo();
            GuideWelcomeFragment first = (GuideWelcomeFragment) guide.getSupportFragmentManager().findFragmentByTag("guide1");
            assertTrue("no region-limited dialog", await(() -> first.getDialog() != null));
            assertEquals(first, page(guide));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** A guide turned (recreated) on its second page still shows that page, not the first one again. */
    @Test
    public void recreatedGuideKeepsItsPage() throws Exception {
        ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).setup();
        ShadowLooper.idleMainLooper();
        c.get().findViewById(R.id.guideWelcomeButton).performClick();
        assertTrue("the boot did not pass to the next guide page", await(() -> !(page(c.get()) instanceof GuideWelcomeFragment)));
        Class<?> shown = page(c.get()).getClass();
        c.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(shown, page(c.get()).getClass());
    }

    static String header(GuideActivity guide) {
        android.widget.TextView header = guide.findViewById(R.id.header_view);
        return header == null ? null : header.getText().toString();
    }

    /** A guide turned (recreated) on an app-mode step still shows the app-mode steps, not the first steps again. */
    @Test
    public void recreatedAppModeGuideStepStaysInAppMode() throws Exception {
        ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).setup();
        ShadowLooper.idleMainLooper();
        c.get().findViewById(R.id.guideWelcomeButton).performClick();
        assertTrue("the boot did not pass to the guide steps", await(() -> page(c.get()) instanceof GuideStepHostFragment));
        for (int taps = 0; taps < 2; taps++) { // the two steps before the app-mode ones
            assertTrue("no button shown on step " + taps, await(() -> shownButton(c.get()) != null));
            shownButton(c.get()).performClick();
        }
        String appMode = c.get().getString(R.string.unlock_for_all_people);
        assertTrue("no app-mode step", await(() -> appMode.equals(header(c.get()))));
        c.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue("the recreated guide shows " + header(c.get()), await(() -> appMode.equals(header(c.get()))));
    }

    /** In a consent region the guide's tap asks /a/v1/options; cmp_enabled starts the consent check. */
    @Test
    public void cmpEnabledRegionRunsConsentCheckFromGuide() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("en", "DE"));
        try {
            LocalStore.INSTANCE.getKvStore().putBoolean("cmp_checked", false).commit();
            GuideActivity guide = tapLetsGo();
            assertTrue("no consent check after cmp_enabled",
                    await(() -> LocalStore.INSTANCE.getKvStore().getBoolean("cmp_checked", false)));
            // the tap's boot runs on after the options answer; its result must come in this case, not in the next one's looper
            assertTrue("the boot did not pass to the next guide page", await(() -> !(page(guide) instanceof GuideWelcomeFragment)));
        } finally {
            Locale.setDefault(before);
        }
    }
}
