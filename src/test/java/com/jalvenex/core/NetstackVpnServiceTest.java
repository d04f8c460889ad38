package com.jalvenex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import com.jalvenex.model.NotificationConfig;
import com.jalvenex.model.ProxyConfig;
import com.jalvenex.model.ProxyInfo;
import com.jalvenex.model.Tunnel;
import com.jalvenex.model.VpnConfig;
import com.jalvenex.util.GsonUtils;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stubs.nativeengine.NativeEngine;

/** The VPN service of the global and app modes: it starts the engine, shows traffic in its notification, stops. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnBuilder.class})
public class NetstackVpnServiceTest {
    private final List<Message> events = new ArrayList<>();

    private boolean await(int what) throws InterruptedException {
        return await(what, 200);
    }

    private boolean await(int what, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper();
            for (Message m : events) {
                if (m.what == what) return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The app-mode config the app writes for the service: one node on this machine. */
    private static File configFile(Application app) throws IOException {
        ProxyInfo node = new ProxyInfo("127.0.0.1", 443, "node", new HashSet<>(), new HashSet<>(), null, 1);
        VpnConfig config = new VpnConfig(new ProxyConfig(1500, "", "", "", "127.0.0.1",
                new Tunnel.AppModeTunnel(Collections.singletonList(node)),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), 3, false));
        File file = new File(app.getFilesDir(), "vpn_config.json");
        try (FileWriter w = new FileWriter(file)) {
            w.write(GsonUtils.INSTANCE.toJson2(config));
        }
        return file;
    }

    @Test
    public void startsShowsTrafficAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = configFile(app);
        Intent intent = new Intent(app, NetstackVpnService.class)
                .putExtra(NetstackVpnService.EXTRA_CONFIG_PATH, file.getAbsolutePath())
                .putExtra(NetstackVpnService.EXTRA_NOTIFICATION, new NotificationConfig(2131297316, "VPN", "Booster VPN", "",
                        android.R.drawable.ic_dialog_info, android.R.drawable.ic_dialog_info, true, true, null));
        ServiceController<NetstackVpnService> controller = Robolectric.buildService(NetstackVpnService.class, intent).create();
        NetstackVpnService service = controller.get();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message m) { events.add(Message.obtain(m)); }
        });
        Messenger server = new Messenger(service.onBind(new Intent()));
        Message register = Message.obtain(null, NetstackVpnService.MSG_REGISTER_CLIENT);
        register.replyTo = client;
        server.send(register);

        controller.startCommand(0, 0);
        assertTrue("engine started", await(2));
        assertTrue(service.isRunning());

        int fd = NativeEngine.tunnels().get(0).fd;
        NativeEngine.tunnelTraffic(fd, 2048, 4096);
        assertTrue("bandwidth reported", await(4));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String text = null;
        for (int i = 0; i < 200 && text == null; i++) {
            for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
                CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TEXT);
                if (t != null && t.toString().contains("↓")) text = t.toString();
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("traffic in the notification: " + text, text != null && text.contains("↑"));

        Message stop = Message.obtain(null, NetstackVpnService.MSG_STOP);
        stop.replyTo = client;
        server.send(stop);
        assertTrue("stopped", await(3));
        assertFalse(service.isRunning());
        assertEquals(0, NativeEngine.tunnels().size());
    }

    @Test
    public void stopWhileStartingLeavesNoVpn() throws Exception {
        ShadowVpnBuilder.entered = new java.util.concurrent.CountDownLatch(1);
        ShadowVpnBuilder.gate = new java.util.concurrent.CountDownLatch(1);
        Application app = RuntimeEnvironment.getApplication();
        File file = configFile(app);
        Intent intent = new Intent(app, NetstackVpnService.class).putExtra(NetstackVpnService.EXTRA_CONFIG_PATH, file.getAbsolutePath());
        ServiceController<NetstackVpnService> controller = Robolectric.buildService(NetstackVpnService.class, intent).create();
        Messenger server = new Messenger(controller.get().onBind(new Intent()));
        Message register = Message.obtain(null, NetstackVpnService.MSG_REGISTER_CLIENT);
        register.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message m) { events.add(Message.obtain(m)); }
        });
        server.send(register);
        controller.startCommand(0, 0);
        assertTrue("establishing", ShadowVpnBuilder.entered.await(5, java.util.concurrent.TimeUnit.SECONDS));
        server.send(Message.obtain(null, NetstackVpnService.MSG_STOP)); // the user's stop
        assertTrue("stopped", await(3));
        ShadowVpnBuilder.gate.countDown(); // the tun interface comes after the stop
        assertFalse("engine started after the stop", await(2, 60));
        assertEquals(0, NativeEngine.tunnels().size());
    }
}
