package app.subscription2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.jalvevio.activity.MainActivity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import stubs.server.StandInServer;
import app.network2.AppPreferences;
import com.jalvenex.core.NetstackVpnService;
import java.nio.file.Files;
import java.nio.file.Paths;
import app.vpn.VpnManager;
import android.content.ComponentName;
import androidx.fragment.app.DialogFragment;
import com.jalvenex.core.ShadowVpnBuilder;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import stubs.nativeengine.NativeEngine;
import org.junit.Test;
import androidx.recyclerview.widget.RecyclerView;
import app.games.list.LocationAdapter2;
import com.jalvenex.util.GsonUtils;
import com.jalvevio.database.AppDatabase;
import com.jalvevio.model.ProxyCollection;
import com.jalvevio.model.ProxyLine;
import com.jalvevio.model.RecentLocationsInfo;
import java.util.Arrays;
import java.util.Collections;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * From the main screen's Global tab: the button connects NetstackVpnService with a global tunnel to the chosen line
 * and the card shows the public IP; a confirmed tap while
 * connected stops it; with no line it starts nothing. The connected line joins the card's recent lines, and a recent line
 * tapped there becomes the global line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnBuilder.class})
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GlobalVpnTest {
    @After
    public void tearDown() throws InterruptedException {
        stop(); // VpnManager outlives a test
    }

    public static final String LINE = "{\"id\":\"us-1\",\"name\":\"United States-Free\",\"icon\":\"\",\"recommend_group\":1,"
            + "\"speed_test\":{\"type\":\"udp\",\"ip\":\"127.0.0.1\",\"port\":40001},"
            + "\"proxies\":[{\"ip\":\"127.0.0.1\",\"port\":40001,\"online\":10,\"total\":100}],\"limited_free\":true,\"tag\":[]}";
    public static final String VPN_CONFIG = "{\"dns_server\":\"127.0.0.53\",\"tlsproxy_cert\":\"stand-in\",\"tlsproxy_connect_retry_times\":2}";
    static final String SERVER_VPN_CONFIG = VPN_CONFIG.replace("}", ",\"vip_benefits\":[]}"); // as the server sends it

    @BeforeClass
    public static void backend() throws Exception {
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stopBackend() {
        StandInServer.stop();
    }

    /** The main screen's Global tab (NavBoostFragment's page of mode 1). */
    static BoostFragment open() {
        AppPreferences.getPreferences().putInt("last_main_select_vpn_mode", 1).commit(); // the user's tab since the last start
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        NavBoostFragment nav = (NavBoostFragment) main.findFragmentByPosition(1);
        nav.switchMode(1);
        return (BoostFragment) com.jalvevio.activity.MainScreenModesTest.page(nav, 1);
    }

    /** Stored settings as earlier jobs leave them (MMKV opens through Room, so off the main thread). */
    public static void seed(String... kv) throws InterruptedException {
        Thread t = new Thread(() -> {
            for (int i = 0; i < kv.length; i += 2) AppPreferences.getMmkv().putString(kv[i], kv[i + 1]);
        });
        t.start();
        t.join();
        app.bootstrap.SelectedAppRepository.vpnConfigLiveData.setValue(null); // read again from the store
        app.bootstrap.SelectedAppRepository.proxyLineLiveData.setValue(null);
    }

    public static Intent awaitService() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    /** Lets VpnManager's bind reach a real NetstackVpnService (needs ShadowVpnBuilder); the app-mode and protocol tests use it too. */
    public static ServiceController<NetstackVpnService> bindableService() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        ServiceController<NetstackVpnService> service = Robolectric.buildService(NetstackVpnService.class).create();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetstackVpnService.class), service.get().onBind(new Intent()));
        return service;
    }

    /** Runs the service with the start intent VpnManager sent and waits until VpnManager reports [mode] connected. */
    public static boolean connect(ServiceController<NetstackVpnService> service, Intent started, int mode) throws InterruptedException {
        service.withIntent(started).startCommand(0, 0);
        for (int i = 0; i < 200 && !VpnManager.INSTANCE.isConnectedFor(mode); i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        return VpnManager.INSTANCE.isConnectedFor(mode);
    }

    /** Stops through VpnManager (as the stop dialog does) and waits until it is idle. */
    public static void stop() throws InterruptedException {
        VpnManager.INSTANCE.stopVpn(null);
        for (int i = 0; i < 200 && VpnManager.connectState != 0; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        assertEquals("not stopped: " + VpnManager.INSTANCE.connectionState(), 0, VpnManager.connectState);
    }

    @Test
    public void a_noLineChosenStartsNothing() throws Exception {
        seed("vpn_config", SERVER_VPN_CONFIG, "generic_proxy_line", ""); // no line chosen
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        open().binding.lottieView.findViewById(com.jalvevio.R.id.lottie).performClick();
        assertNull(awaitService());
        assertEquals(0, VpnManager.connectState);
    }

    @Test
    public void b_tapConnectsAndConfirmedTapDisconnects() throws Exception {
        seed("vpn_config", SERVER_VPN_CONFIG, "generic_proxy_line", LINE);
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null); // consent already given
        ServiceController<NetstackVpnService> service = bindableService();
        BoostFragment fragment = open();
        fragment.binding.lottieView.findViewById(com.jalvevio.R.id.lottie).performClick();
        Intent started = awaitService();
        assertNotNull("no VPN service started", started);
        assertEquals(NetstackVpnService.class.getName(), started.getComponent().getClassName());
        String config = new String(Files.readAllBytes(Paths.get(started.getStringExtra(NetstackVpnService.EXTRA_CONFIG_PATH))));
        assertTrue(config, config.contains("GlobalModeTunnel") && config.contains("\\\"port\\\":40001"));
        assertTrue("not connected: " + VpnManager.INSTANCE.connectionState(), connect(service, started, 1));
        // the card shows the public IP the stand-in's whoami answers
        TextView ip = fragment.configEntranceFragment.getIpTextView();
        for (int i = 0; i < 100 && ip.getVisibility() != View.VISIBLE; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        assertEquals("IP: 127.0.0.1", ip.getText().toString());

        fragment.binding.lottieView.findViewById(com.jalvevio.R.id.lottie).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment stop = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("stop_vpn_dialog");
        assertNotNull("no stop dialog", stop);
        stop.requireView().findViewById(com.jalvevio.R.id.bt_positive).performClick();
        for (int i = 0; i < 200 && VpnManager.connectState != 0; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        assertEquals(0, VpnManager.connectState);
        assertEquals(0, NativeEngine.tunnels().size());
    }

    @Test
    public void b2_tapWhilePreparingCancelsAndTheNextTapConnects() throws Exception {
        seed("vpn_config", SERVER_VPN_CONFIG, "generic_proxy_line", LINE);
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        ServiceController<NetstackVpnService> service = bindableService();
        View button = open().binding.lottieView.findViewById(com.jalvevio.R.id.lottie);
        button.performClick();
        boolean[] queued = {false}; // runs what the tap queued, not what the config build posts later
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> queued[0] = true);
        while (!queued[0]) Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        button.performClick(); // cancels the attempt
        assertEquals(0, VpnManager.connectState);
        button.performClick(); // connects again
        Intent started = awaitService();
        assertNotNull("no VPN service started", started);
        assertTrue("not connected: " + VpnManager.INSTANCE.connectionState(), connect(service, started, 1));
    }

    @Test
    public void c_connectedLineJoinsTheRecentLinesAndATappedOneBecomesTheGlobalLine() throws Exception {
        String germany = LINE.replace("us-1", "de-1").replace("United States-Free", "Germany-Free").replace("40001", "40004");
        seed("vpn_config", SERVER_VPN_CONFIG, "generic_proxy_line", LINE);
        // the global lines a config fetch stored, and the line connected on an earlier day
        Thread t = new Thread(() -> {
            AppDatabase db = AppDatabase.Companion.getInstance();
            db.multipathTunnelingDao().insertAll(Collections.singletonList(new ProxyCollection("Lines", Arrays.asList(
                    GsonUtils.INSTANCE.getGson().fromJson(LINE, ProxyLine.class), GsonUtils.INSTANCE.getGson().fromJson(germany, ProxyLine.class)), false)));
            db.recentLocationsDao().insert(new RecentLocationsInfo("safeshell_global_mode_tunneling_id", "de-1", 1L));
        });
        t.start();
        t.join();
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        ServiceController<NetstackVpnService> service = bindableService();
        BoostFragment fragment = open();
        fragment.binding.lottieView.findViewById(com.jalvevio.R.id.lottie).performClick();
        assertTrue("not connected", connect(service, awaitService(), 1));

        RecyclerView card = fragment.configEntranceFragment.binding.lineList;
        LocationAdapter2 recent = (LocationAdapter2) card.getAdapter();
        for (int i = 0; i < 100 && (recent.getCurrentList().size() < 2 || !"us-1".equals(recent.getCurrentList().get(0).getId())); i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        assertEquals("us-1", recent.getCurrentList().get(0).getId()); // the line just connected, first
        assertEquals("de-1", recent.getCurrentList().get(1).getId());
        card.measure(0, 0);
        card.layout(0, 0, 1000, 1000);
        card.findViewHolderForAdapterPosition(1).itemView.performClick();
        for (int i = 0; i < 100 && !"de-1".equals(AppPreferences.getGenericProxyLine().getId()); i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        assertEquals("de-1", AppPreferences.getGenericProxyLine().getId());
    }

    @Test
    public void d_aLineTheCheckFindsUnusableIsReplacedAndTheNextConnectUsesTheReplacement() throws Exception {
        String paid = LINE.replace("us-1", "us-2").replace("United States-Free", "United States-Los Angeles").replace("40001", "40002")
                .replace("\"limited_free\":true", "\"limited_free\":false");
        String germany = LINE.replace("us-1", "de-1").replace("United States-Free", "Germany-Free").replace("40001", "40004");
        seed("vpn_config", SERVER_VPN_CONFIG, "generic_proxy_line", paid); // a paid line, chosen while the user had VIP
        Thread t = new Thread(() -> {
            AppDatabase db = AppDatabase.Companion.getInstance();
            db.multipathTunnelingDao().insertAll(Collections.singletonList(new ProxyCollection("Lines", Arrays.asList(
                    GsonUtils.INSTANCE.getGson().fromJson(LINE, ProxyLine.class), GsonUtils.INSTANCE.getGson().fromJson(germany, ProxyLine.class)), false)));
            db.recentLocationsDao().insert(new RecentLocationsInfo("safeshell_global_mode_tunneling_id", "de-1", System.currentTimeMillis())); // the latest
        });
        t.start();
        t.join();
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        ServiceController<NetstackVpnService> service = bindableService();
        BoostFragment fragment = open();
        // The card checks its line (/a/v1/vpn/check/config); the stand-in finds the paid line unusable without VIP,
        // and the card switches to the first usable recent line.
        for (int i = 0; i < 100 && !"de-1".equals(fragment.configEntranceFragment.getSelectedLine().getId()); i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        assertEquals("de-1", fragment.configEntranceFragment.getSelectedLine().getId());
        for (int i = 0; i < 40 && !"de-1".equals(AppPreferences.getGenericProxyLine().getId()); i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        assertEquals("de-1", AppPreferences.getGenericProxyLine().getId());
        // the next connect runs on the line the card shows
        fragment.binding.lottieView.findViewById(com.jalvevio.R.id.lottie).performClick();
        Intent started = awaitService();
        assertNotNull("no VPN service started", started);
        String config = new String(Files.readAllBytes(Paths.get(started.getStringExtra(NetstackVpnService.EXTRA_CONFIG_PATH))));
        assertTrue(config, config.contains("\\\"port\\\":40004"));
        assertTrue("not connected: " + VpnManager.INSTANCE.connectionState(), connect(service, started, 1));
    }
}
