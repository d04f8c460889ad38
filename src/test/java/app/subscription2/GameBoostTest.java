package app.subscription2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.boost5.AppStateHolder;
import com.jalvenex.core.ShadowVpnBuilder;
import com.jalvevio.activity.GameListTest;
import com.jalvevio.activity.MainActivity;
import com.jalvevio.activity.SubscriptionActivity;
import com.jalvevio.widget.BoostLottieView;
import com.quameza.romsdk.RomSdkKit;
import com.quameza.romsdk.internal.activity.TranslucentActivity;
import com.quameza.romsdk.internal.core.SdkVpnService;
import com.quameza.romsdk.model.Game;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import sdk.ForegroundCompatApi29;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import stubs.nativeengine.NativeEngine;
import stubs.server.StandInNode;
import stubs.server.StandInServer;

/**
 * The game-mode button of the main screen's Game tab (a later launcher start) boosts the chosen game through RomSdkKit: VPN consent through TranslucentActivity, the
 * account limit and /v4/acc, the node speed test and main-link login at the stand-in's boost node, then the boost VPN
 * service (SdkVpnService) starts the divider engine on its tun interface, its session and the screen show connected
 * with a timer, its notification's tap opens the main screen; the confirmed stop ends the engine without a crash. The dual-channel switch, turned on in the game card, makes that start ask for
 * dual-channel nodes of the (dual-channel) game. A game the stand-in's /v4/account/limit refuses to a user who
 * is not signed in (app backend answer 10011) opens the subscription page (from=108) instead; in a country the service
 * does not serve (app backend answer 11002, from the Locale header) the error shows and nothing starts. While the
 * screen is on a boost's main link keeps alive at the node's unlocked interval, and its stop logs out the account
 * that logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnBuilder.class, ShadowUdpOs.class, ShadowUdpOs.RealTimeClock.class, ShadowTempMemoryFile.class})
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameBoostTest {
    static StandInNode node;

    @BeforeClass
    public static void backend() throws Exception {
        // the stand-in's boost node on a free port, named in a copy of the data file as the /v4/acc node
        node = new StandInNode();
        java.nio.file.Path data = java.nio.file.Files.createTempFile("boost", ".json");
        java.nio.file.Files.writeString(data, java.nio.file.Files.readString(java.nio.file.Path.of("stubs/server/data.json"))
                .replace("\"port\": 42001", "\"port\": " + node.port())
                .replace("\"auto_select\": false, \"dual_channel\": false", "\"auto_select\": false, \"dual_channel\": true") // g-cards: a dual-channel game
                // keep-alives every second while the device is in use, every ten minutes while it is locked
                .replace("\"keep_alive_duration\": 30000}", "\"keep_alive_duration\": 30000, \"keep_alive_duration_when_lock\": 600000, \"keep_alive_duration_when_unlock\": 1000}"));
        System.setProperty("standin.data", data.toString());
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stopBackend() {
        StandInServer.stop();
        node.stop();
    }

    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (done.getAsBoolean()) return true;
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return false;
    }

    /** The game as the game tab gets it: RomSdkKit.init with the stand-in's first page of games, then chosen. */
    static Game choose(String gid) throws InterruptedException {
        AppStateHolder.refreshState();
        assertTrue("no game " + gid + " from the ROM SDK", await(() -> RomSdkKit.getGame(gid) != null));
        Game game = RomSdkKit.getGame(gid);
        AppStateHolder.boostState.applyGame(game);
        return game;
    }

    /** The Game tab of the main screen, after a later start from the launcher. */
    static GameBoostFragment open() throws InterruptedException {
        GameBoostFragment tab = GameListTest.gameTab(GameListTest.launch());
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the start's own pages (first-open subscription page)
        return tab;
    }

    /** Runs the next service the app started (the boost process's VPN service) with the intent it was sent. */
    static ServiceController<SdkVpnService> runStartedService() throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue("no boost VPN service started",
                await(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null));
        assertEquals(SdkVpnService.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildService(SdkVpnService.class, next[0]).create().startCommand(0, 1);
    }

    static NativeEngine.Tunnel divider() {
        return NativeEngine.tunnels().stream().filter(t -> t.owner.getClass().getSimpleName().equals("Divider")).findFirst().orElse(null);
    }

    static boolean dividerRunning() {
        return divider() != null;
    }

    @Test
    public void a_gameNeedingLoginOpensTheSubscriptionPage() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        choose("g-arena"); // not a free game of the stand-in, and nobody is signed in
        GameBoostFragment fragment = open();
        fragment.binding.lottieView.findViewById(com.jalvevio.R.id.lottie).performClick();
        Intent[] next = new Intent[1];
        assertTrue("no page opened",
                await(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(SubscriptionActivity.class.getName(), next[0].getComponent().getClassName());
        SubscriptionActivity.ContractInput in = next[0].getParcelableExtra("arg_contract_input");
        assertEquals(108, in.getFrom());
        assertFalse(AppStateHolder.isBoosting());
        assertFalse(dividerRunning());
    }

    @Test
    public void b_dualChannelBoostStartsAndConfirmedStopEndsTheEngine() throws Exception {
        Intent consent = new Intent("android.net.vpn.SETUP_VPN"); // no consent yet: VpnService.prepare asks the user
        ShadowVpnService.setPrepareResult(consent);
        choose("g-cards");
        GameBoostFragment fragment = open();
        fragment.configEntranceFragment.binding.toggleSwitch.performClick(); // the dual-channel switch on, before the start
        fragment.binding.lottieView.findViewById(com.jalvevio.R.id.lottie).performClick();

        // the consent goes through TranslucentActivity; the user allows it
        Intent[] page = new Intent[1];
        assertTrue("no consent page",
                await(() -> (page[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(TranslucentActivity.class.getName(), page[0].getComponent().getClassName());
        TranslucentActivity translucent = Robolectric.buildActivity(TranslucentActivity.class, page[0]).setup().get();
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(translucent).getNextStartedActivityForResult();
        assertEquals(consent.getAction(), asked.intent.getAction());
        ShadowVpnService.setPrepareResult(null);
        Shadows.shadowOf(translucent).receiveResult(asked.intent, Activity.RESULT_OK, null);

        ServiceController<SdkVpnService> service = runStartedService();
        assertTrue("boost not started", await(AppStateHolder::isBoosting));
        assertTrue("divider engine not started", await(GameBoostTest::dividerRunning));
        // the engine runs on the tun interface the VPN service established
        assertEquals(app.boost4.BoostController.sharedDescriptor.getFd(), divider().config.get(0));
        assertTrue("node login missing", node.logins.contains("g-cards"));
        // the node speed test measured the node's echo (the stand-in answers after 5 ms)
        com.sybetro.task.EchoDelay echo = app.boost2.BoostSession.getInstance().accEchoResult.getIpDelay();
        assertTrue("node delay not measured: " + echo, echo.getLossRate() == 0f && echo.getMinDelay() >= 5);
        // the switch reached this start: dual-channel nodes were asked for (tunnel), so the boost runs with dual channel
        assertEquals("udp", app.boost2.BoostSession.getInstance().accResponse.dualChannel);
        assertTrue("screen not connected: " + fragment.binding.lottieView.getState(),
                await(() -> fragment.binding.lottieView.getState() == BoostLottieView.State.CONNECTED));
        assertTrue("no boost timer", await(() -> fragment.binding.lottieView.getBinding().duration.getText().length() > 0));
        // the service's session is connected, and its notification's tap opens the main screen
        assertTrue("service not connected", await(() -> service.get().getConnectionState() == ForegroundCompatApi29.CONNECTED));
        android.app.Notification shown = Shadows.shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        fragment.binding.lottieView.findViewById(com.jalvevio.R.id.lottie).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment stop = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("stop_vpn_dialog");
        assertNotNull("no stop dialog", stop);
        stop.requireView().findViewById(com.jalvevio.R.id.bt_positive).performClick();
        assertTrue("boost not stopped", await(() -> !AppStateHolder.isBoosting()));
        assertTrue("divider engine still running", await(() -> !dividerRunning()));
        assertTrue(await(() -> fragment.binding.lottieView.getState() == BoostLottieView.State.INIT));
    }

    @Test
    public void c_countryNotServedShowsTheErrorAndNoBoost() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        GameBoostFragment fragment = open();
        RuntimeEnvironment.setQualifiers("en-rIR"); // the device's region goes out in the ROM SDK's Locale header
        choose("g-cards");
        fragment.binding.lottieView.findViewById(com.jalvevio.R.id.lottie).performClick();
        // the account check answers with the app backend's 11002 (country not supported): the error shows, no boost
        assertTrue("no 11002 error shown", await(() -> ShadowToast.getLatestToast() != null
                && ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.jalvevio.R.id.toast_text_view)).getText().toString().endsWith("(11002)")));
        assertFalse(AppStateHolder.isBoosting());
        assertFalse(dividerRunning());
        assertTrue(await(() -> fragment.binding.lottieView.getState() == BoostLottieView.State.INIT));
    }

    @Test
    public void d_screenOnBoostKeepsAliveAtTheUnlockedIntervalAndItsStopLogsOut() throws Exception {
        ShadowVpnService.setPrepareResult(null); // the VPN consent is in place
        choose("g-cards");
        GameBoostFragment fragment = open();
        int keepAlives = node.keepAlives.get();
        fragment.binding.lottieView.findViewById(com.jalvevio.R.id.lottie).performClick();
        runStartedService();
        assertTrue("boost not started", await(AppStateHolder::isBoosting));
        assertTrue("screen not connected", await(() -> fragment.binding.lottieView.getState() == BoostLottieView.State.CONNECTED));
        // the screen is on (the device in use): the node hears a keep-alive within seconds, not after the locked ten minutes
        assertTrue("no keep-alive at the unlocked interval", await(() -> node.keepAlives.get() > keepAlives));

        int logouts = node.logouts.size();
        fragment.binding.lottieView.findViewById(com.jalvevio.R.id.lottie).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment stop = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("stop_vpn_dialog");
        stop.requireView().findViewById(com.jalvevio.R.id.bt_positive).performClick();
        assertTrue("boost not stopped", await(() -> !AppStateHolder.isBoosting()));
        // the main link's logout names the account that logged in
        assertTrue("no logout", await(() -> node.logouts.size() > logouts));
        assertEquals(node.users.get(node.users.size() - 1), node.logouts.get(node.logouts.size() - 1));
    }

    @Test
    public void e_trafficIdentifiedWithoutGeoInfoReachesTheBoostSession() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        choose("g-cards");
        GameBoostFragment fragment = open();
        fragment.binding.lottieView.findViewById(com.jalvevio.R.id.lottie).performClick();
        runStartedService();
        assertTrue("divider engine not started", await(GameBoostTest::dividerRunning));
        assertTrue("no traffic session", await(() -> app.boost2.TrafficSession.sharedInstance != null));
        // the boost process reports game traffic it identified at the node, without geo info and sni, over the
        // main-process link the app registered (through its proxy, as from the boost process)
        assertTrue("no main-process link", await(() -> app.ipc.MainProcessClient.Companion.getInstance() != null));
        app.ipc.MainProcessCallback.MainProcessStub.MainProcessProxy sender = new app.ipc.MainProcessCallback.MainProcessStub.MainProcessProxy();
        sender.remote = app.ipc.MainProcessClient.Companion.getInstance().getRemoteBinder();
        sender.onTrafficIdentified(new com.sybetro.model.TProxyTrafficIdentifyResult2(17, "10.0.0.2", 40000, "203.0.113.7", 7000, "", 0,
                1200L, 3L, app.boost2.BoostSession.getInstance().accEchoResult), null, null);
        // the main process's traffic handler took it: the boost session now follows that traffic
        String serverName = app.boost2.TrafficSession.sharedInstance.serverName;
        assertTrue("traffic not handled: " + serverName, serverName != null && serverName.contains("dst = 203.0.113.7:7000, geo = null"));

        fragment.binding.lottieView.findViewById(com.jalvevio.R.id.lottie).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("stop_vpn_dialog"))
                .requireView().findViewById(com.jalvevio.R.id.bt_positive).performClick();
        assertTrue("boost not stopped", await(() -> !AppStateHolder.isBoosting()));
    }
}
