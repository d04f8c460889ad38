package app.subscription2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import app.network.ApiResponse;
import app.network.SessionCallback;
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
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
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
import org.robolectric.android.controller.ActivityController;
import stubs.server.StandInServer;

/**
 * J14: app-mode connect starts the VPN with the chosen apps' tunnel; with the free time used up, a share dialog shows
 * instead, whose button shares the OneLink invite link; coming back from the share earns free time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnBuilder.class})
public class J14Test {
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
        J11Test.stop();
    }

    static ActivityController<FragmentActivity> screen;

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
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = screen.get();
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
    public void usedUpFreeTimeOffersTheInviteAndSharingEarnsFreeTime() throws Exception {
        // The stand-in's config with a OneLink invite template, as a config fetch stores it.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8")).getJSONObject("config");
        config.put("onelink_config", new JSONObject().put("template_id", "inv1").put("deep_link_value", "free_time").put("invite_text", "Join me"));
        AppPreferences.getMmkv().putString("config", config.toString());
        // Android creates the manifest's providers at process start (Robolectric's tests don't): the process lifecycle.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class);
        // A later start: the app takes a session and starts attribution.
        SessionCallback.reacquireSession(new ApiResponse<>(10010, "session expired", null));
        assertTrue("no session", J19Test.await(() -> LocalStore.INSTANCE.getSessionId() != null && !SessionCallback.sessionExpired));
        app.bootstrap.AppInitializer.init();

        assertNull(tapConnect(-1000L));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no share dialog", dialog != null && dialog.isShowing());
        dialog.findViewById(R.id.action_button).performClick();
        FragmentActivity activity = screen.get();
        assertTrue("no share sheet", J19Test.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        String text = ((Intent) Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Join me https://go.onelink.me/inv1?"));

        // Back from the share sheet: the app comes to the foreground again and reports the share.
        screen.pause().stop();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        screen.start().resume();
        assertTrue("no free time after the share", J19Test.await(() -> LocalStore.INSTANCE.getFissionExpiredTime() > System.currentTimeMillis()));
    }
}
