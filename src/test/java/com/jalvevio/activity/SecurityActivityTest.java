package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.subscription2.BoostFragment;
import app.subscription2.GlobalVpnTest;
import app.subscription2.NavBoostFragment;
import app.event2.EnabledEvent;
import com.jalvenex.core.NetstackVpnService;
import com.jalvenex.core.ShadowVpnBuilder;
import com.jalvevio.R;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StandInServer;

/** While connected, the connect button's "protected" label opens the security page; it shows IP, protection and local-network status, the public IP from whoami and the network type. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnBuilder.class})
public class SecurityActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stopBackend() {
        StandInServer.stop();
    }

    @After
    public void tearDown() throws InterruptedException {
        GlobalVpnTest.stop();
    }

    static String await(TextView v, String prefix) throws InterruptedException {
        for (int i = 0; i < 200 && !v.getText().toString().startsWith(prefix); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return v.getText().toString();
    }

    /** A launcher start, the global VPN connected, then a tap on the connect button's "protected" label. */
    static SecurityActivity openConnected() throws Exception {
        GlobalVpnTest.seed("vpn_config", GlobalVpnTest.VPN_CONFIG.replace("}", ",\"vip_benefits\":[]}"), "generic_proxy_line", GlobalVpnTest.LINE);
        ShadowVpnService.setPrepareResult(null); // consent already given
        ServiceController<NetstackVpnService> service = GlobalVpnTest.bindableService();
        MainActivity main = GameListTest.launch();
        NavBoostFragment nav = (NavBoostFragment) main.findFragmentByPosition(1);
        BoostFragment global = null;
        for (int i = 0; i < 40 && global == null; i++) { // until the Global page is up
            nav.switchMode(1); // the Global tab
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            View pager = nav.binding.viewPager; // laid out as a screen would, so the page is made
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 1080, 1920);
            for (Fragment f : nav.getChildFragmentManager().getFragments()) if (f instanceof BoostFragment && f.isResumed()) global = (BoostFragment) f;
        }
        global.binding.lottieView.findViewById(R.id.lottie).performClick(); // connect
        assertTrue("global VPN not connected", GlobalVpnTest.connect(service, GlobalVpnTest.awaitService(), 1));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the button's connected animation brings the label in
        TextView label = global.binding.lottieView.findViewById(R.id.protected_label);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.protected_label), label.getText().toString());
        assertEquals(1f, label.getAlpha(), 0f);
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { } // the start's own pages
        label.performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SecurityActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(SecurityActivity.class, opened).setup().get();
    }

    @Test
    public void connectedShowsStatusAndPublicIp() throws Exception {
        SecurityActivity a = openConnected();
        assertEquals("IP: 127.0.0.1", await(a.binding.ipAddress, "IP: 1"));
        assertTrue(a.binding.protectionStatus.getText().length() > 0 && a.binding.localNetworkStatus.getText().length() > 0);
        assertTrue(await(a.binding.networkTypeText, "Current network:").startsWith("Current network:"));
    }

    @Test
    public void aNetworkChangeRefreshesThePage() throws Exception {
        SecurityActivity a = openConnected();
        await(a.binding.ipAddress, "IP: 1");
        a.binding.ipAddress.setText("");
        a.binding.networkTypeText.setText("");
        EventBus.getDefault().post(new EnabledEvent(true)); // as NetworkStateMonitor does on a change
        assertEquals("IP: 127.0.0.1", await(a.binding.ipAddress, "IP: 1"));
        assertTrue(await(a.binding.networkTypeText, "Current network:").startsWith("Current network:"));
    }
}
