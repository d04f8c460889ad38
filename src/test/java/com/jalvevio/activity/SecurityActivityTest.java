package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.TextView;
import app.event2.EnabledEvent;
import app.vpn.VpnManager;
import com.jalvenex.core.NetstackVpnService;
import java.util.Collections;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StandInServer;

/** J17: while connected the security page shows IP, protection and local-network status, the public IP from whoami and the network type. */
@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {

    @After
    public void tearDown() {
        VpnManager.connectState = 0;
        StandInServer.stop();
    }

    static String await(TextView v, String prefix) throws InterruptedException {
        for (int i = 0; i < 100 && !v.getText().toString().startsWith(prefix); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return v.getText().toString();
    }

    /** Opens the page while the VPN is connected. */
    static SecurityActivity openConnected() throws Exception {
        int port = StandInServer.start(0);
        System.setProperty("backend.host", "127.0.0.1:" + port);
        ActivityManager.RunningServiceInfo vpn = new ActivityManager.RunningServiceInfo();
        vpn.service = new ComponentName(RuntimeEnvironment.getApplication(), NetstackVpnService.class);
        vpn.started = true;
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(vpn));
        VpnManager.connectState = 5;
        return Robolectric.buildActivity(SecurityActivity.class).setup().get();
    }

    @Test
    public void connectedShowsStatusAndPublicIp() throws Exception {
        SecurityActivity a = openConnected();
        assertEquals("IP: 127.0.0.1", await(a.binding.ipAddress, "IP: 1"));
        assertTrue(a.binding.protectionStatus.getText().length() > 0 && a.binding.localNetworkStatus.getText().length() > 0);
        assertTrue(await(a.binding.networkTypeText, "Current network:").startsWith("Current network:"));
    }

    @Test
    public void aNetworkChangeRefreshesThePage() throws Exception {
        SecurityActivity a = openConnected();
        await(a.binding.ipAddress, "IP: 1");
        a.binding.ipAddress.setText("");
        a.binding.networkTypeText.setText("");
        EventBus.getDefault().post(new EnabledEvent(true)); // as NetworkStateMonitor does on a change
        assertEquals("IP: 127.0.0.1", await(a.binding.ipAddress, "IP: 1"));
        assertTrue(await(a.binding.networkTypeText, "Current network:").startsWith("Current network:"));
    }
}
