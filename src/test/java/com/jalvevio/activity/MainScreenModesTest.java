package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.subscription2.BoostFragment;
import app.subscription2.GlobalVpnTest;
import app.subscription2.AppModeTest;
import app.subscription2.MeTabFragment;
import app.subscription2.NavBoostFragment;
import app.subscription2.VpnConnectFragment;
import app.vpn.VpnManager;
import com.jalvenex.core.NetstackVpnService;
import com.jalvenex.core.ShadowVpnBuilder;
import com.jalvevio.R;
import com.jalvevio.fragment.AppModeConfigEntranceFragment;
import com.jalvevio.fragment.GlobalModeConfigEntranceFragment;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stubs.nativeengine.NativeEngine;
import stubs.server.StandInServer;

/** A later start (guide seen) opens the main screen on the home tab; the bottom tabs switch the pages; a mode
 *  switch while another mode's VPN runs asks first, then stops it (code 10005). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnBuilder.class})
public class MainScreenModesTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    @Test
    public void laterStartOpensMainScreenAndTabsSwitchPages() throws Exception {
        MainActivity main = GameListTest.launch(); // the launcher start up to the main screen
        Intent next = main.getIntent();
        assertEquals(1, main.binding.viewPager.getCurrentItem());
        assertTrue(main.findFragmentByPosition(1) instanceof NavBoostFragment);
        main.binding.bottomNav.setSelectedItemId(R.id.main_tab_me);
        ShadowLooper.idleMainLooper();
        assertEquals(2, main.binding.viewPager.getCurrentItem());
        assertTrue(main.findFragmentByPosition(2) instanceof MeTabFragment);

        // mode tabs: a tap on the App mode (2) selects its page and is kept for the next start
        NavBoostFragment nav = (NavBoostFragment) main.findFragmentByPosition(1);
        nav.switchMode(1); // no line chosen yet: the Global card says what to tap, the bypass row has its words
        GlobalModeConfigEntranceFragment global = ((BoostFragment) page(nav, 1)).configEntranceFragment;
        assertEquals(View.VISIBLE, global.binding.initialText.getVisibility());
        assertEquals("Tap to choose a location", global.binding.initialText.getText().toString());
        assertEquals("Bypass apps|Choose apps|", AppModeTest.texts(global.binding.configBottomContainer));
        nav.switchMode(2);
        ShadowLooper.idleMainLooper();
        assertEquals(nav.getVpnModes().indexOf(2), nav.binding.viewPager.getCurrentItem());
        AppModeConfigEntranceFragment apps = ((VpnConnectFragment) page(nav, 2)).configEntranceFragment;
        assertTrue(apps.getSelectedApps().isEmpty()); // no apps chosen yet: the App card says what to tap
        assertEquals("Tap to add the apps that use the VPN", apps.requireView().<TextView>findViewById(R.id.config_hint).getText().toString());
        assertEquals("Only the apps in this list go through the VPN.|Learn more|", AppModeTest.texts(apps.requireView().findViewById(R.id.tv_config_tip)) + AppModeTest.texts(apps.binding.labelText));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        NavBoostFragment restored = (NavBoostFragment) again.findFragmentByPosition(1);
        assertEquals(restored.getVpnModes().indexOf(2), restored.binding.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void switchingModeWhileGlobalVpnRunsAsksThenStopsIt() throws Exception {
        GlobalVpnTest.seed("vpn_config", GlobalVpnTest.VPN_CONFIG.replace("}", ",\"vip_benefits\":[]}"), // as the server sends it
                "generic_proxy_line", GlobalVpnTest.LINE);
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null); // consent already given
        ServiceController<NetstackVpnService> service = GlobalVpnTest.bindableService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        NavBoostFragment nav = (NavBoostFragment) main.findFragmentByPosition(1);
        tapModeTab(nav, 1); // the user is on the Global tab and connects
        assertEquals(nav.getVpnModes().indexOf(1), nav.binding.tabLayout.getSelectedTabPosition());
        VpnManager.INSTANCE.startVpn(1);
        assertTrue("global VPN not connected", GlobalVpnTest.connect(service, GlobalVpnTest.awaitService(), 1));

        tapModeTab(nav, 2);
        DialogFragment confirm = (DialogFragment) nav.getChildFragmentManager().findFragmentByTag("switch_tab_dialog");
        assertNotNull("no confirmation", confirm);
        assertTrue("stopped before confirmation", VpnManager.INSTANCE.isConnectedFor(1));
        confirm.requireView().findViewById(R.id.bt_positive).performClick();
        for (int i = 0; i < 200 && VpnManager.connectState != 0; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); }
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(0, VpnManager.connectState);
        assertEquals(0, NativeEngine.tunnels().size());
        assertEquals(10005, service.get().getVpnError().getCode());
        assertEquals(nav.getVpnModes().indexOf(2), nav.binding.tabLayout.getSelectedTabPosition());
        assertEquals(nav.getVpnModes().indexOf(2), nav.binding.viewPager.getCurrentItem());
    }

    /** The mode tabs' page of [mode] (as GlobalVpnTest.open), once the pager made it. */
    public static androidx.fragment.app.Fragment page(NavBoostFragment nav, int mode) {
        String tag = "f" + nav.binding.viewPager.getAdapter().getItemId(nav.getVpnModes().indexOf(mode));
        for (int i = 0; i < 40 && nav.getChildFragmentManager().findFragmentByTag(tag) == null; i++) {
            nav.binding.viewPager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
            nav.binding.viewPager.layout(0, 0, 1080, 1800); // a screen's size, so the pager lays out the page it turned to
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            nav.switchMode(mode); // a tap again on the selected tab turns the pager to its page at once
        }
        return nav.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static void tapModeTab(NavBoostFragment nav, int mode) {
        View tab = nav.binding.tabLayout.getTabAt(nav.getVpnModes().indexOf(mode)).view;
        long t = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }
}
