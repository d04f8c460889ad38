package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import app.network2.LocalStore;
import app.subscription2.MeTabFragment;
import app.subscription2.NavBoostFragment;
import com.jalvevio.R;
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

/** J6: a later start (guide seen) opens the main screen on the home tab; the bottom tabs switch the pages. */
@RunWith(RobolectricTestRunner.class)
public class J6Test {

    @BeforeClass
    public static void backend() throws Exception {
        // The stand-in's JDK TLS engine builds its curve table once per JVM; built under Conscrypt (which Robolectric
        // puts first) it fails, so it is built here, before the sandbox starts.
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        tls.init(null, null, null);
        tls.createSSLEngine();
        System.setProperty("backend.host", "127.0.0.1:" + StandInServer.start(0));
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    @Test
    public void laterStartOpensMainScreenAndTabsSwitchPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalStore.INSTANCE.getKvStore().putBoolean("guide_page_displayed", true).commit();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        // with the guide seen, the start goes to the host check (J2), whose valid answer runs launchMainActivity
        LaunchActivity.launchMainActivity(launch);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("LaunchActivity started nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, main.binding.viewPager.getCurrentItem());
        assertTrue(main.findFragmentByPosition(1) instanceof NavBoostFragment);
        main.binding.bottomNav.setSelectedItemId(R.id.main_tab_me);
        ShadowLooper.idleMainLooper();
        assertEquals(2, main.binding.viewPager.getCurrentItem());
        assertTrue(main.findFragmentByPosition(2) instanceof MeTabFragment);

        // mode tabs: a tap on the App mode (2) selects its page and is kept for the next start
        NavBoostFragment nav = (NavBoostFragment) main.findFragmentByPosition(1);
        nav.switchMode(2);
        ShadowLooper.idleMainLooper();
        assertEquals(nav.getVpnModes().indexOf(2), nav.binding.viewPager.getCurrentItem());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        NavBoostFragment restored = (NavBoostFragment) again.findFragmentByPosition(1);
        assertEquals(restored.getVpnModes().indexOf(2), restored.binding.tabLayout.getSelectedTabPosition());
    }
}
