package app.subscription2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.network.ApiResponse;
import app.network.SessionCallback;
import app.network2.AppPreferences;
import app.dialog.ConfirmDialog;
import app.network2.LocalStore;
import app.vpn.DividerCombineInterfaceImpl;
import app.vpn.VpnManager;
import app.vpn.bridge.VpnStartHooks;
import com.jalvenex.core.NetstackVpnService;
import com.jalvenex.core.ShadowVpnBuilder;
import com.jalvenex.util.GsonUtils;
import com.jalvevio.R;
import com.jalvevio.activity.MainActivity;
import com.jalvevio.activity.SubscriptionActivity;
import com.jalvevio.database.AppDatabase;
import com.jalvevio.model.ProxyLine;
import com.jalvevio.model.SelectedAppInfo;
import com.jalvevio.model.VpnRule;
import com.jalvevio.network.response.AccountLimitResponse;
import java.util.Collections;
import java.util.function.BooleanSupplier;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;
import stubs.server.StandInServer;
import subscription.UserSession;

/**
 * While app mode is connected, the VPN's background limit check posts /a/v1/account/limit; a free user whose
 * line is no longer limited-free gets the limit answer, the VPN stops and the dialog's button opens the subscription
 * page (from=107); a not-limited answer leaves the connection alone; an app no longer free gets its dialog, whose
 * button refreshes the app-mode choice without it. When the VPN stops, the main screen checks again (limited_free) and
 * shows the free-time dialog once the free time is used up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnBuilder.class})
public class AccountLimitTest {

    @BeforeClass
    public static void backend() throws Exception {
        // This stand-in grants a new device no free time (fission initial_seconds 0): only checks that count free time
        // (app_mode_limited_free or limited_free set) find it used up.
        java.nio.file.Path data = java.nio.file.Files.createTempFile("j19-data", ".json");
        java.nio.file.Files.writeString(data, java.nio.file.Files.readString(java.nio.file.Path.of("stubs/server/data.json"))
                .replaceFirst("\"initial_seconds\"\\s*:\\s*\\d+", "\"initial_seconds\": 0"));
        data.toFile().deleteOnExit();
        System.setProperty("standin.data", data.toString());
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stopBackend() {
        StandInServer.stop();
        System.clearProperty("standin.data");
    }

    @After
    public void tearDown() throws InterruptedException {
        GlobalVpnTest.stop();
    }

    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        return done.getAsBoolean();
    }

    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * A free user with "Video" on [lineId] (stored as a limited-free line when it was chosen) taps connect in app mode;
     * returns once NetstackVpnService was started with the app tunnel.
     */
    static FragmentActivity connectAppMode(String lineId) throws Exception {
        return connectAppMode("app-video", lineId, null);
    }

    /** As above for the app [appId] (stored as limited-free), with the app config [config] stored (null: none yet). */
    static FragmentActivity connectAppMode(String appId, String lineId, String config) throws Exception {
        // The :vpn process sets its limit checker at start (GVApplication); Robolectric runs the app as one process.
        VpnStartHooks.manager = new DividerCombineInterfaceImpl();
        Thread seed = new Thread(() -> {
            AppPreferences.getMmkv().putString("vpn_config", "{\"dns_server\":\"127.0.0.53\",\"tlsproxy_cert\":\"stand-in\",\"vip_benefits\":[{\"vip_level\":0,\"multipath_tunneling_limit\":4}]}");
            AppPreferences.saveAccountLimitDialog(null);
            if (config == null) AppPreferences.getMmkv().removeValueForKey("config"); else AppPreferences.getMmkv().putString("config", config);
            AppDatabase.Companion.getInstance().selectedAppInfoDao().deleteAll();
            LocalStore.INSTANCE.getKvStore().putLong("fission_expired_time", System.currentTimeMillis() + 600_000L);
            ProxyLine line = GsonUtils.INSTANCE.getGson().fromJson("{\"id\":\"" + lineId + "\",\"name\":\"United States\",\"icon\":\"\","
                    + "\"proxies\":[{\"ip\":\"127.0.0.1\",\"port\":40001,\"online\":10,\"total\":100}],\"limited_free\":true}", ProxyLine.class);
            AppDatabase.Companion.getInstance().selectedAppInfoDao().insert(new SelectedAppInfo(appId, 1, null, line, 0,
                    System.currentTimeMillis(), appId, appId, Collections.singletonList(new VpnRule("DOMAIN-SUFFIX", "video.example")),
                    null, null, true, 1, 0, false, null));
            app.bootstrap.SelectedAppRepository.getSelectedAppInfos();
        });
        seed.start();
        seed.join();
        app.bootstrap.SelectedAppRepository.vpnConfigLiveData.setValue(null);
        app.bootstrap.SelectedAppRepository.configLiveData.setValue(null);
        // The app's first contact with the backend: a 10010 answer makes it take a session.
        SessionCallback.reacquireSession(new ApiResponse<>(10010, "session expired", null));
        assertTrue("no session", await(() -> LocalStore.INSTANCE.getSessionId() != null && !SessionCallback.sessionExpired));

        ServiceController<NetstackVpnService> service = GlobalVpnTest.bindableService();
        ShadowVpnService.setPrepareResult(null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        VpnConnectFragment fragment = new VpnConnectFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(await(() -> !fragment.configEntranceFragment.getSelectedApps().isEmpty()));
        fragment.binding.lottieView.findViewById(R.id.lottie).performClick();
        Intent started = GlobalVpnTest.awaitService();
        assertNotNull("no VPN start", started);
        service.withIntent(started).startCommand(0, 0); // the engine starts; its start begins the limit checks
        return activity;
    }

    @Test
    public void limitHitStopsTheVpnAndTheDialogOpensTheSubscriptionPage() throws Exception {
        FragmentActivity activity = connectAppMode("us-2"); // the stand-in's us-2 is a paid line now
        assertTrue("no limit dialog", await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertNotNull(withText(root, "This location needs a subscription."));
        assertTrue("VPN not stopped", await(() -> VpnManager.connectState == 0 && stubs.nativeengine.NativeEngine.tunnels().isEmpty()));

        withText(root, activity.getString(R.string.account_limit_confirm)).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !SubscriptionActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no subscription page", next);
        SubscriptionActivity.ContractInput in = next.getParcelableExtra("arg_contract_input");
        assertEquals(107, in.getFrom());
    }

    @Test
    public void notLimitedAnswerKeepsTheConnection() throws Exception {
        connectAppMode("us-1"); // a limited-free line; without the app config the check counts no free time
        assertTrue("not connected", await(() -> VpnManager.INSTANCE.isConnectedFor(2)));
        assertTrue("no limit check", await(() -> AppPreferences.INSTANCE.getAccountLimitDialog() != null));
        AccountLimitResponse answer = AppPreferences.INSTANCE.getAccountLimitDialog();
        assertTrue(answer.toString(), answer.isNormalStatus() && !answer.isStatusMinusOne());
        ShadowLooper.idleMainLooper();
        assertTrue(VpnManager.INSTANCE.isConnectedFor(2));
        assertNull(ShadowDialog.getLatestDialog());
    }
    static java.util.List<SelectedAppInfo> selection() throws InterruptedException {
        java.util.List<SelectedAppInfo> out = new java.util.ArrayList<>();
        Thread read = new Thread(() -> out.addAll(AppDatabase.Companion.getInstance().selectedAppInfoDao().getAll()));
        read.start();
        read.join();
        return out;
    }

    /**
     * The main screen checks the limit again when the VPN stops (limited_free=1, no lines): a free user whose free time
     * is used up gets the free-time dialog that offers sharing the app for more.
     */
    @Test
    public void vpnStoppedOnTheMainScreenWithFreeTimeUsedUpShowsTheFreeTimeDialog() throws Exception {
        connectAppMode("us-1"); // no config yet: the VPN's own check does not count the free time
        assertTrue("not connected", await(() -> VpnManager.INSTANCE.isConnectedFor(2)));
        assertTrue("no limit check", await(() -> AppPreferences.INSTANCE.getAccountLimitDialog() != null));
        assertTrue(AppPreferences.INSTANCE.getAccountLimitDialog().isNormalStatus());
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get(); // fetches the config
        assertTrue("no config", await(() -> UserSession.Companion.getInstance().isLimitSwitchOn()));

        VpnManager.INSTANCE.stopVpn(null); // the user disconnects
        assertTrue("no free-time dialog", await(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof ConfirmDialog && d.isShowing())));
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDialog).findFirst().get();
        assertEquals(main.getString(R.string.invite_title), dialog.getBinding().titleText.getText().toString());
        assertEquals(main.getString(R.string.invite_positive), dialog.getBinding().actionButton.getText().toString());
        assertEquals(0, VpnManager.connectState);
        screen.pause().stop().destroy(); // its VPN listener goes with it
    }

    /**
     * An app stored as limited-free that the server no longer counts free: the VPN's check answers 2, the VPN stops,
     * and the dialog's button has the app-mode choice refreshed from the server, which drops that app.
     */
    @Test
    public void appNoLongerFreeDialogRefreshesTheSelectionWithoutIt() throws Exception {
        String config = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get(System.getProperty("standin.data"))))).getAsJsonObject().get("config").toString();
        FragmentActivity activity = connectAppMode("app-music", "us-1", config); // app mode counts limited-free apps
        assertTrue("no limit dialog", await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(root, "This app is no longer free."));
        assertTrue("VPN not stopped", await(() -> VpnManager.connectState == 0));
        assertEquals("app-music", selection().get(0).getKey());

        withText(root, activity.getString(R.string.account_limit_confirm)).performClick();
        assertTrue("app still selected", await(() -> {
            try { return selection().isEmpty(); } catch (InterruptedException e) { return false; }
        }));
    }
}
