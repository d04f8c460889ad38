package com.jalvevio.extensions.safenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.TextView;
import app.adblock.AdblockManager;
import app.network2.AppPreferences;
import app.subscription2.ExtensionFragment;
import app.subscription2.GlobalVpnTest;
import com.jalvenex.core.NetstackVpnService;
import com.jalvenex.core.ShadowVpnBuilder;
import com.jalvevio.R;
import com.jalvevio.activity.GameListTest;
import com.jalvevio.activity.MainActivity;
import app.vpn.VpnManager;
import java.io.File;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StandInServer;

/** On the Tools tab of a launcher start, the SafeNet switch downloads the stand-in's rule file and turns
 *  blocking on in the running VPN, the counts follow the engine's reports; a failed download turns the switch off. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnBuilder.class})
public class SafeNetAdblockTest {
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

    /** The global VPN connected with the stand-in's rule file [name] in its config, then the Tools tab's card. */
    static AdblockExtensionView toolsCard(String name) throws Exception {
        GlobalVpnTest.seed("vpn_config", GlobalVpnTest.VPN_CONFIG.replace("}", ",\"ads_free_rules_file\":{\"md5\":\"f1b3cc44c9f51e7c4ece52a90103d3ae\","
                + "\"link\":\"https://" + System.getProperty("backend.host") + "/static/adblock/" + name + "\",\"key\":\"standinrulekey16\",\"time_out\":10000},\"vip_benefits\":[]}"),
                "generic_proxy_line", GlobalVpnTest.LINE);
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null); // consent already given
        ServiceController<NetstackVpnService> service = GlobalVpnTest.bindableService();
        MainActivity main = GameListTest.launch();
        VpnManager.INSTANCE.startVpn(1);
        assertTrue("global VPN not connected", GlobalVpnTest.connect(service, GlobalVpnTest.awaitService(), 1));
        main.binding.bottomNav.setSelectedItemId(R.id.main_tab_tools);
        ShadowLooper.idleMainLooper();
        return ((ExtensionFragment) main.findFragmentByPosition(0)).requireView().findViewById(R.id.adblockExtensionView);
    }

    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
    }

    static int count(AdblockExtensionView card, int id) {
        String shown = ((TextView) card.findViewById(id)).getText().toString();
        return shown.matches("\\d+") ? Integer.parseInt(shown) : 0; // "--" while none
    }

    @Test
    public void switchOnDownloadsTheRulesAndBlocksInTheRunningVpn() throws Exception {
        AdblockExtensionView card = toolsCard("rules.enc");
        CompoundButton sw = card.findViewById(R.id.adblock_switch);
        sw.performClick();
        await(() -> AdblockManager.INSTANCE.getReady() && count(card, R.id.block_count_view) + count(card, R.id.tracker_count_view) > 0);
        assertTrue(sw.isChecked());
        assertTrue("count labels", app.subscription2.AppModeTest.texts(card).contains(card.getContext().getString(R.string.adblock_tracker_count_label)));
        assertTrue(AppPreferences.getMmkv().getBoolean("user_adblock_switch", false));
        assertEquals("f1b3cc44c9f51e7c4ece52a90103d3ae", AppPreferences.getMmkv().getString("adblock_db_md5", null));
        assertTrue(new File(AppPreferences.getMmkv().getString("adblock_db_file_path", "")).isFile());
        assertTrue("rules not applied in the VPN", AdblockManager.INSTANCE.getReady());
        // the engine's first report (its running count) is split between blocked ads and trackers
        assertEquals(AdblockManager.INSTANCE.getInitCount(), count(card, R.id.block_count_view) + count(card, R.id.tracker_count_view));
    }

    @Test
    public void switchOffWithinASecondOfTurningItBackOnStaysOff() throws Exception {
        AdblockExtensionView card = toolsCard("rules.enc");
        CompoundButton sw = card.findViewById(R.id.adblock_switch);
        sw.performClick();
        await(() -> AdblockManager.INSTANCE.getReady());
        sw.performClick(); // off
        sw.performClick(); // on again: the cached rules apply after a second
        sw.performClick(); // off within that second
        ShadowLooper.idleMainLooper(1200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(sw.isChecked());
        assertFalse(AppPreferences.getMmkv().getBoolean("user_adblock_switch", true));
    }

    @Test
    public void failedDownloadTurnsTheSwitchOff() throws Exception {
        AdblockExtensionView card = toolsCard("none.enc"); // the stand-in answers 404
        CompoundButton sw = card.findViewById(R.id.adblock_switch);
        sw.performClick();
        await(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(sw.isChecked());
        assertFalse(AppPreferences.getMmkv().getBoolean("user_adblock_switch", true));
        assertEquals("failure toast", 1, ShadowToast.shownToastCount());
    }
}
