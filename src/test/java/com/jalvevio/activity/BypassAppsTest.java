package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import app.games.list.ProxyListAdapter;
import app.games.list.TunnelingInfo;
import app.network.SessionCallback;
import app.network2.AppPreferences;
import app.network2.LocalStore;
import app.subscription.AppModeFlags;
import app.vpn.VpnManager;
import com.jalvenex.core.NetstackVpnService;
import com.jalvevio.database.AppDatabase;
import com.jalvevio.fragment.GlobalModeConfigEntranceFragment;
import com.jalvevio.model.BypassInfo;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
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

/** The bypass page lists the installed apps the app config knows; a ticked app is saved and the next global VPN start leaves it out; the global-mode card offers no bypass row when bypass_enable is off. */
@RunWith(RobolectricTestRunner.class)
public class BypassAppsTest {
    static final String PKG = "com.example.video.player"; // matches the stand-in config's app-video

    @BeforeClass
    public static void backend() throws Exception {
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stopBackend() {
        StandInServer.stop();
    }

    public static void install(String pkg, String label, int uid) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.requestedPermissions = new String[]{android.Manifest.permission.INTERNET};
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.uid = uid;
        p.applicationInfo.nonLocalizedLabel = label;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
    }

    @SuppressWarnings("unchecked")
    static List<BypassInfo> selected() throws InterruptedException {
        AtomicReference<List<BypassInfo>> out = new AtomicReference<>();
        Thread t = new Thread(() -> out.set((List<BypassInfo>) AppDatabase.Companion.getInstance().bypassInfoDao().getSelected()));
        t.start();
        t.join();
        return out.get();
    }

    static void seedGlobalLine(String... more) throws InterruptedException {
        Thread seed = new Thread(() -> {
            AppPreferences.getMmkv().putString("vpn_config", "{\"dns_server\":\"127.0.0.53\",\"tlsproxy_cert\":\"stand-in\"}");
            AppPreferences.getMmkv().putString("generic_proxy_line", "{\"id\":\"us-2\",\"name\":\"United States-Los Angeles\",\"icon\":\"\","
                    + "\"speed_test\":{\"type\":\"udp\",\"ip\":\"127.0.0.1\",\"port\":40002},"
                    + "\"proxies\":[{\"ip\":\"127.0.0.1\",\"port\":40002,\"online\":20,\"total\":100}],\"limited_free\":false}");
            for (int i = 0; i < more.length; i += 2) AppPreferences.getMmkv().putString(more[i], more[i + 1]);
        });
        seed.start();
        seed.join();
        app.bootstrap.SelectedAppRepository.vpnConfigLiveData.setValue(null); // read again from the store
        app.bootstrap.SelectedAppRepository.proxyLineLiveData.setValue(null);
        app.bootstrap.SelectedAppRepository.configLiveData.setValue(null);
    }

    @Test
    public void cardIsHiddenWhenBypassIsSwitchedOff() throws Exception {
        seedGlobalLine("config", "{\"switches\":{\"bypass_enable\":false}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GlobalModeConfigEntranceFragment card = new GlobalModeConfigEntranceFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        for (int i = 0; i < 200 && card.binding.configContainer.getVisibility() != View.VISIBLE; i++) idle(1); // the card reads the line off the main thread
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the row is shown 400 ms after the line's card
        assertEquals(View.VISIBLE, card.binding.configContainer.getVisibility()); // the chosen line's card
        assertEquals(View.GONE, card.binding.configBottomContainer.getVisibility()); // no bypass row
    }

    @Test
    public void installedAppIsListedTickedSavedAndBypassed() throws Exception {
        install(PKG, "Video Player", 10123);
        // The app's start holds a backend session (the first request is answered 10010 and signs in again).
        AppModeFlags.INSTANCE.fetchAppConfig();
        for (int i = 0; i < 200 && (LocalStore.INSTANCE.getSessionId() == null || SessionCallback.sessionExpired); i++) idle(1);

        SelectAppActivity page = Robolectric.buildActivity(SelectAppActivity.class).setup().get();
        int row = -1;
        for (int i = 0; i < 200 && row < 0; i++) {
            idle(1);
            List<TunnelingInfo> list = page.adapter.getCurrentList();
            for (int k = 0; k < list.size(); k++) {
                BypassInfo info = list.get(k).getBypassInfo();
                if (info != null && info.getAppInfo() != null && PKG.equals(info.getAppInfo().getPackageName())) row = k;
            }
        }
        assertTrue("installed app not listed: " + page.adapter.getCurrentList(), row >= 0);
        assertEquals("Video Player", page.adapter.getCurrentList().get(row).getBypassInfo().getDisplayName());

        page.binding.recyclerList.scrollToPosition(row);
        idle(2);
        ProxyListAdapter.BypassViewHolder holder = (ProxyListAdapter.BypassViewHolder) page.binding.recyclerList.findViewHolderForAdapterPosition(row);
        holder.getBinding().iconLeft.performClick(); // tick
        List<BypassInfo> saved = selected();
        for (int i = 0; i < 100 && saved.isEmpty(); i++) { idle(1); saved = selected(); }
        assertEquals(1, saved.size());
        assertEquals(PKG, saved.get(0).getAppInfo().getPackageName());

        // The next global-mode start (as the global VPN and protocol tests drive it) leaves the ticked app out of the tunnel.
        seedGlobalLine();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        VpnManager.INSTANCE.startVpn(1);
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            idle(1);
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull("no VPN start", started);
        String config = new String(Files.readAllBytes(Paths.get(started.getStringExtra(NetstackVpnService.EXTRA_CONFIG_PATH))));
        VpnManager.INSTANCE.stopVpn(null); // no service runs here to answer it: VpnManager stays "stopping"
        assertTrue(config, config.contains(PKG) && config.contains("10123"));
    }
}
