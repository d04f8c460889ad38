package com.jalvevio.extensions.safenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import app.network2.AppPreferences;
import com.jalvevio.R;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StandInServer;

/** J15: SafeNet switch on -> rule file (cached or downloaded) -> blocking applied; a failed download turns the switch off. */
@RunWith(RobolectricTestRunner.class)
public class J15Test {
    @After
    public void tearDown() {
        StandInServer.stop();
    }

    static void seed(String... kv) throws InterruptedException {
        Thread t = new Thread(() -> {
            for (int i = 0; i < kv.length; i += 2) AppPreferences.getMmkv().putString(kv[i], kv[i + 1]);
        });
        t.start();
        t.join();
        app.bootstrap.SelectedAppRepository.vpnConfigLiveData.setValue(null); // read again from the store
    }

    static CompoundButton switchOn(String link) throws Exception {
        seed("vpn_config", "{\"dns_server\":\"127.0.0.53\",\"ads_free_rules_file\":{\"md5\":\"m1\",\"link\":\"" + link
                + "\",\"key\":\"k\",\"time_out\":4000}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdblockExtensionView card = new AdblockExtensionView(activity, null);
        activity.setContentView(card);
        card.onConfigUpdated(AppPreferences.getVpnConfig());
        CompoundButton sw = card.findViewById(R.id.adblock_switch);
        sw.performClick();
        for (int i = 0; i < 60; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        return sw;
    }

    @Test
    public void switchOnAppliesTheRules() throws Exception {
        File db = new File(RuntimeEnvironment.getApplication().getFilesDir(), "adblock.db");
        db.createNewFile(); // the rule database a download left
        seed("adblock_db_md5", "m1", "adblock_db_file_path", db.getAbsolutePath());
        assertTrue(switchOn("https://127.0.0.1:9/rules").isChecked());
        assertTrue(AppPreferences.getMmkv().getBoolean("user_adblock_switch", false));
    }

    @Test
    public void failedDownloadTurnsTheSwitchOff() throws Exception {
        int port = StandInServer.start(0);
        CompoundButton sw = switchOn("https://127.0.0.1:" + port + "/static/none.enc");
        assertFalse(sw.isChecked());
        assertFalse(AppPreferences.getMmkv().getBoolean("user_adblock_switch", true));
        assertEquals("failure toast", 1, ShadowToast.shownToastCount());
    }
}
