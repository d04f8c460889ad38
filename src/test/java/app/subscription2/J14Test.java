package app.subscription2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import app.network2.AppPreferences;
import app.network2.LocalStore;
import com.jalvenex.core.NetstackVpnService;
import com.jalvevio.R;
import com.jalvevio.database.AppDatabase;
import com.jalvevio.model.ProxyLine;
import com.jalvevio.model.SelectedAppInfo;
import com.jalvevio.model.VpnRule;
import com.jalvenex.util.GsonUtils;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import com.jalvenex.core.ShadowVpnBuilder;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

/** J14: app-mode connect starts the VPN with the chosen apps' tunnel; with the free time used up, a share dialog shows instead. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnBuilder.class})
public class J14Test {
    @After
    public void tearDown() throws InterruptedException {
        J11Test.stop();
    }

    static Intent tapConnect(long freeTimeLeftMs) throws Exception {
        Thread seed = new Thread(() -> {
            AppPreferences.getMmkv().putString("vpn_config", "{\"dns_server\":\"127.0.0.53\",\"tlsproxy_cert\":\"stand-in\",\"vip_benefits\":[{\"vip_level\":0,\"multipath_tunneling_limit\":4}]}");
            LocalStore.INSTANCE.getKvStore().putLong("fission_expired_time", System.currentTimeMillis() + freeTimeLeftMs);
            ProxyLine line = GsonUtils.INSTANCE.getGson().fromJson("{\"id\":\"us-1\",\"name\":\"United States-Free\",\"icon\":\"\","
                    + "\"speed_test\":{\"type\":\"udp\",\"ip\":\"127.0.0.1\",\"port\":40001},"
                    + "\"proxies\":[{\"ip\":\"127.0.0.1\",\"port\":40001,\"online\":10,\"total\":100}],\"limited_free\":true}", ProxyLine.class);
            AppDatabase.Companion.getInstance().selectedAppInfoDao().insert(new SelectedAppInfo("app-video", 1, null, line, 0,
                    System.currentTimeMillis(), "app-video", "Video", Collections.singletonList(new VpnRule("DOMAIN-SUFFIX", "video.example")),
                    null, null, true, 1, 0, false, null));
            app.bootstrap.SelectedAppRepository.getSelectedAppInfos(); // as the app's start does: the selection is observed from here on
        });
        seed.start();
        seed.join();
        app.bootstrap.SelectedAppRepository.vpnConfigLiveData.setValue(null); // read again from the store
        ShadowVpnService.setPrepareResult(null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VpnConnectFragment fragment = new VpnConnectFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 40 && fragment.configEntranceFragment.getSelectedApps().isEmpty(); i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        assertEquals("app-video", fragment.configEntranceFragment.getSelectedApps().get(0).getKey());
        fragment.binding.lottieView.findViewById(R.id.lottie).performClick();
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void connectStartsTheAppTunnel() throws Exception {
        ServiceController<NetstackVpnService> service = J11Test.bindableService();
        Intent started = tapConnect(600_000L);
        assertNotNull("no VPN start", started);
        assertEquals(NetstackVpnService.class.getName(), started.getComponent().getClassName());
        String config = new String(Files.readAllBytes(Paths.get(started.getStringExtra(NetstackVpnService.EXTRA_CONFIG_PATH))));
        assertTrue(config, config.contains("AppModeTunnel") && config.contains("video.example"));
        assertTrue("not connected", J11Test.connect(service, started, 2));
    }

    @Test
    public void usedUpFreeTimeShowsTheShareDialog() throws Exception {
        assertNull(tapConnect(-1000L));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no share dialog", dialog != null && dialog.isShowing());
    }
}
