package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.quameza.romsdk.model.Game;
import com.quameza.romsdk.model.SdkPing;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The server screen pings the game's servers (4-byte UDP echo, 400 ms timeout) and shows the latency. */
@RunWith(RobolectricTestRunner.class)
public class GameServerChoiceTest {

    private DatagramSocket server;

    @After
    public void close() {
        server.close();
    }

    /** Opens the screen for a game whose one ping target is a local UDP socket (echoing or silent). */
    private Long pingShown(boolean echo) throws Exception {
        server = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                DatagramPacket p = new DatagramPacket(new byte[16], 16);
                server.receive(p);
                if (echo) server.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
            } catch (Exception ignored) { }
        });
        t.start();
        Game game = new Game();
        game.gid = "g-test";
        game.name = "Test Game";
        game.gamePings.add(new SdkPing("127.0.0.1", server.getLocalPort()));
        Intent intent = new SelectGameServerActivity.SelectGameServerContract()
                .createIntent(RuntimeEnvironment.getApplication(), new SelectGameServerActivity.ContractInput(0, game));
        SelectGameServerActivity screen = Robolectric.buildActivity(SelectGameServerActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && screen.groupAdapter.getPings() == null) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull("no ping result reached the list", screen.groupAdapter.getPings());
        return screen.groupAdapter.getPings().get("g-test");
    }

    @Test
    public void echoServerShowsItsLatency() throws Exception {
        Long ms = pingShown(true);
        assertNotNull(ms);
        assertTrue("latency " + ms, ms >= 0 && ms < 400);
    }

    @Test
    public void silentServerTimesOutAsUnreachable() throws Exception {
        assertEquals(Long.valueOf(-1), pingShown(false));
    }

    /** Of two servers, the first answers at once but not with the echo, the second echoes 100 ms later: its latency shows. */
    @Test
    public void echoServerShowsItsLatencyWhenAnotherServerFailsFirst() throws Exception {
        DatagramSocket wrong = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        server = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                DatagramPacket p = new DatagramPacket(new byte[16], 16);
                wrong.receive(p);
                wrong.send(new DatagramPacket(new byte[] {1, 2, 3, 4}, 4, p.getSocketAddress()));
                server.receive(p);
                Thread.sleep(100);
                server.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
            } catch (Exception ignored) { }
        });
        t.start();
        try {
            Game game = new Game();
            game.gid = "g-test";
            game.name = "Test Game";
            game.gamePings.add(new SdkPing("127.0.0.1", wrong.getLocalPort()));
            game.gamePings.add(new SdkPing("127.0.0.1", server.getLocalPort()));
            Intent intent = new SelectGameServerActivity.SelectGameServerContract()
                    .createIntent(RuntimeEnvironment.getApplication(), new SelectGameServerActivity.ContractInput(0, game));
            SelectGameServerActivity screen = Robolectric.buildActivity(SelectGameServerActivity.class, intent).setup().get();
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end && screen.groupAdapter.getPings() == null) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertNotNull("no ping result reached the list", screen.groupAdapter.getPings());
            Long ms = screen.groupAdapter.getPings().get("g-test");
            assertNotNull(ms);
            assertTrue("latency " + ms, ms >= 100 && ms < 400);
        } finally {
            wrong.close();
        }
    }
}
