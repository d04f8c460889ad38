package app.subscription2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.google.gson.Gson;
import com.jalvevio.network.response.UserInfoResponse;
import subscription.UserSession;
import com.jalvevio.activity.MainActivity;
import com.jalvevio.activity.CustomWebsiteTest;
import com.jalvevio.activity.MultipathTunnelingActivity;
import com.jalvevio.activity.SelectLocationActivity;
import com.jalvevio.activity.SubscriptionActivity;
import app.games.list.TunnelingInfo;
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
import org.junit.FixMethodOrder;
import org.junit.runners.MethodSorters;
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
 * From the main screen's App tab on a fresh start: the stand-in's apps are listed; an app's row in the app list opens
 * its line page, where a paid line opens the subscription page and a free one is set on the app; connect starts the VPN
 * with their tunnel on that line; with the free time used up, a share dialog shows
 * instead, whose button shares the OneLink invite link; coming back from the share earns free time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnBuilder.class})
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app's database outlives a test
public class AppModeTest {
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
        UserSession.getInstance().updateUserInfo(null, false);
        if (screen != null) screen.pause().stop().destroy();
    }

    static ActivityController<MainActivity> screen;

    /** A start with the guide passed: a session, then the main screen on its App tab (NavBoostFragment's page of mode 2). */
    public static VpnConnectFragment openAppTab() throws Exception {
        SessionCallback.reacquireSession(new ApiResponse<>(10010, "session expired", null));
        assertTrue("no session", AccountLimitTest.await(() -> LocalStore.INSTANCE.getSessionId() != null && !SessionCallback.sessionExpired));
        ShadowVpnService.setPrepareResult(null);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        NavBoostFragment nav = (NavBoostFragment) screen.get().findFragmentByPosition(1);
        nav.switchMode(2);
        for (int i = 0; i < 40 && nav.getChildFragmentManager().findFragmentByTag("f2") == null; i++) ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        return (VpnConnectFragment) nav.getChildFragmentManager().findFragmentByTag("f2");
    }

    public static String texts(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static Intent tapConnect(VpnConnectFragment fragment) throws Exception {
        fragment.binding.lottieView.findViewById(R.id.lottie).performClick();
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    /** Taps the row of the line page that shows [text]. */
    public static void tapRow(SelectLocationActivity page, String text) {
        android.view.View v = AccountLimitTest.withText(page.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (android.view.View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void a_freshStartListsTheStandInsAppsAChosenLineIsSetAndConnectStartsIt() throws Exception {
        ServiceController<NetstackVpnService> service = GlobalVpnTest.bindableService();
        // signed in, not VIP
        UserSession.getInstance().updateUserInfo(new Gson().fromJson("{\"uid\":\"u1\",\"uuid\":\"x\",\"user_name\":\"Ann\",\"user_login_type\":\"google\"}", UserInfoResponse.class), false);
        VpnConnectFragment fragment = openAppTab();
        // the main screen fetched the app-mode config; a new user gets the recommended apps, each with its line
        assertTrue("no apps on the App card", AccountLimitTest.await(() -> !fragment.configEntranceFragment.getSelectedApps().isEmpty()));
        // the free-time line shows the time /a/v1/fission/info gave (the stand-in's initial 30 minutes)
        TextView freeTime = fragment.configEntranceFragment.binding.textOne;
        assertTrue("free time: " + freeTime.getText(), AccountLimitTest.await(() -> freeTime.isShown() && freeTime.getText().toString().matches("Free time left: (00:)?(29|30):\\d\\d")));
        SelectedAppInfo first = fragment.configEntranceFragment.getSelectedApps().get(0);
        assertNotNull(first.getProxyLine());
        assertEquals(3, fragment.configEntranceFragment.adapter.getMaxCount()); // vip_level 0's multipath_tunneling_limit (the app's default is 4)
        // the App card opens the app list, whose row of "Video" opens the app's line page with the stand-in's lines for it
        fragment.configEntranceFragment.binding.contentLayout.performClick();
        MultipathTunnelingActivity list = Robolectric.buildActivity(MultipathTunnelingActivity.class, CustomWebsiteTest.started(MultipathTunnelingActivity.class)).setup().get();
        java.util.function.Supplier<android.view.View> videoRow = () -> { // laid out
            for (TunnelingInfo t : list.adapter.getCurrentList()) if (t.getProxyTunnelingInfo() != null && "Video".equals(t.getProxyTunnelingInfo().getTunnelingName())) {
                androidx.recyclerview.widget.RecyclerView.ViewHolder row = list.binding.recycler.findViewHolderForAdapterPosition(list.adapter.getCurrentList().indexOf(t));
                return row == null ? null : row.itemView;
            }
            return null;
        };
        assertTrue("no Video row", AccountLimitTest.await(() -> videoRow.get() != null));
        videoRow.get().performClick();
        Intent choice = CustomWebsiteTest.started(SelectLocationActivity.class);
        SelectLocationActivity page = Robolectric.buildActivity(SelectLocationActivity.class, choice).setup().get();
        assertTrue("no lines for Video", AccountLimitTest.await(() -> AccountLimitTest.withText(page.getWindow().getDecorView(), "Germany") != null));
        assertEquals("[United States, Japan, Germany]", page.getAllLocationAdapter().getCurrentList().stream().map(c -> c.getName()).collect(java.util.stream.Collectors.toList()).toString());
        // a paid line opens the subscription page for a user without VIP (from=102); a free one is set on the app
        tapRow(page, "Japan");
        assertEquals(102, ((SubscriptionActivity.ContractInput) CustomWebsiteTest.started(SubscriptionActivity.class).getParcelableExtra("arg_contract_input")).getFrom());
        assertFalse(page.isFinishing());
        tapRow(page, "Germany");
        assertTrue("the line was not taken", page.isFinishing()); // the page saves it (the list does nothing with its result)
        assertTrue("Video not on de-1 on the App card", AccountLimitTest.await(() -> fragment.configEntranceFragment.getSelectedApps().stream()
                .anyMatch(a -> a.getKey().equals("app-video") && a.getProxyLine() != null && "de-1".equals(a.getProxyLine().getId()))));
        // a free user with limited-free and other apps chosen is asked first, and connects the free ones
        assertNull(tapConnect(fragment));
        Dialog ask = ShadowDialog.getLatestDialog();
        AccountLimitTest.withText(ask.getWindow().getDecorView(), "Connect the free apps").performClick();
        Intent started = GlobalVpnTest.awaitService();
        assertNotNull("no VPN start: " + app.vpn.VpnManager.INSTANCE.connectionState(), started);
        assertEquals(NetstackVpnService.class.getName(), started.getComponent().getClassName());
        String config = new String(Files.readAllBytes(Paths.get(started.getStringExtra(NetstackVpnService.EXTRA_CONFIG_PATH))));
        assertTrue(config, config.contains("AppModeTunnel") && config.contains("video.example") && config.contains("Germany-Free")); // de-1, the chosen line
        assertTrue("not connected", GlobalVpnTest.connect(service, started, 2));
    }

    @Test
    public void b_usedUpFreeTimeOffersTheInviteAndSharingEarnsFreeTime() throws Exception {
        // Android creates the manifest's providers at process start (Robolectric's tests don't): the process lifecycle.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class);
        // A later start with the free time used up: the app takes a session and starts attribution.
        LocalStore.INSTANCE.getKvStore().putLong("fission_expired_time", System.currentTimeMillis() - 1000L);
        Object before = app.bootstrap.SelectedAppRepository.configLiveData.getValue();
        VpnConnectFragment fragment = openAppTab();
        app.bootstrap.AppInitializer.init();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS); // the start's config and selection sync
        assertTrue("no config fetched", AccountLimitTest.await(() -> app.bootstrap.SelectedAppRepository.configLiveData.getValue() != before)); // the start's own config is in before the test replaces it
        // The stand-in's config with a OneLink invite template, as a config fetch stores it.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8")).getJSONObject("config");
        config.put("onelink_config", new JSONObject().put("template_id", "inv1").put("deep_link_value", "free_time").put("invite_text", "Join me"));
        AppPreferences.getMmkv().putString("config", config.toString());
        app.bootstrap.SelectedAppRepository.configLiveData.setValue(null); // read again from the store
        Thread seed = new Thread(() -> { // then the user's choice on the App card: a limited-free app on a free line
            ProxyLine line = GsonUtils.INSTANCE.getGson().fromJson("{\"id\":\"us-1\",\"name\":\"United States-Free\",\"icon\":\"\","
                    + "\"speed_test\":{\"type\":\"udp\",\"ip\":\"127.0.0.1\",\"port\":40001},"
                    + "\"proxies\":[{\"ip\":\"127.0.0.1\",\"port\":40001,\"online\":10,\"total\":100}],\"limited_free\":true}", ProxyLine.class);
            AppDatabase.Companion.getInstance().selectedAppInfoDao().insert(new SelectedAppInfo("app-video", 1, null, line, 0,
                    System.currentTimeMillis(), "app-video", "Video", Collections.singletonList(new VpnRule("DOMAIN-SUFFIX", "video.example")),
                    null, null, true, 1, 0, false, null));
        });
        seed.start();
        seed.join();

        assertTrue("no apps on the App card", AccountLimitTest.await(() -> !fragment.configEntranceFragment.getSelectedApps().isEmpty()));
        assertNull(tapConnect(fragment));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no share dialog", dialog != null && dialog.isShowing());
        dialog.findViewById(R.id.action_button).performClick();
        MainActivity activity = screen.get();
        Intent[] sheet = new Intent[1];
        assertTrue("no share sheet", AccountLimitTest.await(() -> {
            for (Intent i; (i = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) if (Intent.ACTION_CHOOSER.equals(i.getAction())) sheet[0] = i;
            return sheet[0] != null;
        }));
        String text = ((Intent) sheet[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Join me https://go.onelink.me/inv1?"));

        // Back from the share sheet: the app comes to the foreground again and reports the share.
        screen.pause().stop();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        screen.start().resume();
        assertTrue("no free time after the share", AccountLimitTest.await(() -> LocalStore.INSTANCE.getFissionExpiredTime() > System.currentTimeMillis()));
    }

    @SuppressWarnings("unchecked")
    public static java.util.List<SelectedAppInfo> selectedRows() throws InterruptedException {
        java.util.concurrent.atomic.AtomicReference<java.util.List<SelectedAppInfo>> out = new java.util.concurrent.atomic.AtomicReference<>();
        Thread t = new Thread(() -> out.set((java.util.List<SelectedAppInfo>) AppDatabase.Companion.getInstance().selectedAppInfoDao().getAll()));
        t.start();
        t.join();
        return out.get();
    }

    /** The two installed apps (the video player for "Video", a player the Music pattern com.example.music.* does not cover), [rows] chosen from the App card's list on an earlier day, then a later start. */
    static void laterStartWith(SelectedAppInfo... rows) throws Exception {
        com.jalvevio.activity.BypassAppsTest.install("com.example.video.player", "Video Player", 10123);
        com.jalvevio.activity.BypassAppsTest.install("com.example.player", "Player", 10124);
        Thread seed = new Thread(() -> {
            app.network2.MmkvStore.getInstance("safeshell_api_group").putBoolean("migration_12_to_13", false); // an updated install
            AppDatabase.Companion.getInstance().selectedAppInfoDao().deleteAll();
            AppDatabase.Companion.getInstance().selectedAppInfoDao().insertAll(new java.util.ArrayList<>(java.util.Arrays.asList(rows)));
            com.jalvevio.utils.AppManager.INSTANCE.loadInstalledApps(); // the installed apps as the app last listed them
        });
        seed.start();
        seed.join();
        app.bootstrap.SelectedAppRepository.selectedAppsLiveData.setValue(null); // read again from the store
        // A later start uploads the choice (/a/v1/vpn/config/app/selected) and takes the server's entries and lines back.
        openAppTab();
    }

    /** de-1 under the name it had then. */
    public static final String OLD_DE = "{\"id\":\"de-1\",\"name\":\"Germany\",\"icon\":\"\",\"speed_test\":{\"type\":\"udp\",\"ip\":\"127.0.0.1\",\"port\":40004},"
            + "\"proxies\":[{\"ip\":\"127.0.0.1\",\"port\":40004,\"online\":10,\"total\":100}],\"limited_free\":true}";

    public static java.util.List<SelectedAppInfo> rows(String key) {
        try {
            return selectedRows().stream().filter(a -> a.getKey().equals(key)).collect(java.util.stream.Collectors.toList());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void c_aLaterStartKeepsAnInstalledAppChosenWithTheServersLine() throws Exception {
        laterStartWith(new SelectedAppInfo("com.example.video.player", 0, new com.jalvevio.model.AppInfo("com.example.video.player", "Video Player", 10123, false),
                GsonUtils.INSTANCE.getGson().fromJson(OLD_DE, ProxyLine.class), 0, 2L, "app-video", "Video",
                Collections.singletonList(new VpnRule("DOMAIN-SUFFIX", "video.example")), null, null, true, 1, 1, false, null));
        assertTrue("the video player's choice: " + rows("com.example.video.player"), AccountLimitTest.await(() -> rows("com.example.video.player").stream()
                .anyMatch(a -> a.getProxyLine() != null && "Germany-Free".equals(a.getProxyLine().getName())))); // the server's line
        SelectedAppInfo video = rows("com.example.video.player").get(0);
        assertEquals(0, video.getTunnelingType());
        assertEquals("app-video", video.getMultipathTunnelingId());
        assertEquals(10123, video.getAppInfo().getUid());
    }

    @Test
    public void d_anInstalledAppItsServerEntryNoLongerCoversIsKeptAsThatEntrysTunnel() throws Exception {
        laterStartWith(new SelectedAppInfo("com.example.player", 0, new com.jalvevio.model.AppInfo("com.example.player", "Player", 10124, false),
                GsonUtils.INSTANCE.getGson().fromJson(OLD_DE, ProxyLine.class), 0, 1L, "app-music", "Music",
                Collections.singletonList(new VpnRule("DOMAIN-SUFFIX", "music.example")), null, null, false, 0, 2, false, null));
        // the player no longer matches Music's pattern: it stays chosen as the Music tunnel (type 1), no more as an app (type 0)
        assertTrue("the player's choice: " + rows("com.example.player"), AccountLimitTest.await(() -> rows("com.example.player").size() == 1
                && rows("com.example.player").get(0).getTunnelingType() == 1));
        assertEquals("de-1", rows("com.example.player").get(0).getProxyLine().getId());
        assertEquals("Music", rows("com.example.player").get(0).getTunnelingName());
    }
}
