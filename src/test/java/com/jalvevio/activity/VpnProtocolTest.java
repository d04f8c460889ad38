package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import app.network2.AppPreferences;
import app.vpn.VpnManager;
import com.jalvenex.core.NetstackVpnService;
import com.jalvevio.R;
import java.nio.file.Files;
import java.nio.file.Paths;
import app.subscription2.GlobalVpnTest;
import com.jalvenex.core.ShadowVpnBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.server.StandInServer;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The Tools tab's protocol row opens the protocol page; the protocol picked there (QUIC = 2) is kept and the next
 *  VPN start builds its tunnel with it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnBuilder.class})
public class VpnProtocolTest {
    @BeforeClass
    public static void backend() throws Exception {
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    @Test
    public void quicChoiceIsUsedByTheNextStart() throws Exception {
        Thread seed = new Thread(() -> {
            AppPreferences.getMmkv().putString("vpn_config", "{\"dns_server\":\"127.0.0.53\",\"tlsproxy_cert\":\"stand-in\"}");
            AppPreferences.getMmkv().putString("generic_proxy_line", "{\"id\":\"jp-1\",\"name\":\"Japan-Tokyo\",\"icon\":\"\","
                    + "\"recommend_group\":2,\"speed_test\":{\"type\":\"udp\",\"ip\":\"127.0.0.1\",\"port\":40003},"
                    + "\"proxies\":[{\"ip\":\"127.0.0.1\",\"port\":40003,\"online\":30,\"total\":100,\"proto\":[1,2]}],\"limited_free\":false}");
        });
        seed.start();
        seed.join();
        app.bootstrap.SelectedAppRepository.vpnConfigLiveData.setValue(null); // read again from the store
        app.bootstrap.SelectedAppRepository.proxyLineLiveData.setValue(null);
        MainActivity main = GameListTest.launch();
        main.binding.bottomNav.setSelectedItemId(R.id.main_tab_tools);
        ShadowLooper.idleMainLooper();
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { } // the start's own pages
        main.findFragmentByPosition(0).requireView().findViewById(R.id.extensionProtocolRow).performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VpnProtocolActivity.class.getName(), opened.getComponent().getClassName());
        VpnProtocolActivity page = Robolectric.buildActivity(VpnProtocolActivity.class, opened).setup().get();
        page.findViewById(R.id.right_panel).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.right_icon).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.left_icon).getVisibility());

        ServiceController<NetstackVpnService> service = GlobalVpnTest.bindableService();
        VpnManager.INSTANCE.startVpn(1);
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Thread.sleep(50);
        }
        assertNotNull("no VPN start", started);
        String config = new String(Files.readAllBytes(Paths.get(started.getStringExtra(NetstackVpnService.EXTRA_CONFIG_PATH))));
        assertTrue(config, config.contains("\\\"protocol\\\":2"));
        assertTrue(GlobalVpnTest.connect(service, started, 1));
        GlobalVpnTest.stop();
    }
}
