// STAND-IN for a boost node (sproxy) of the ROM-SDK backend, for this machine only; not the product's node.
package stubs.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A boost node on 127.0.0.1: one port number for both the UDP echo the speed test sends (4-byte sequence, answered
 * as is) and the TCP main link. Main-link packets are version(1) command(4) length(4) body, the body AES-GCM
 * (12-byte IV first) under the key "ip:port" cut or padded with 'U' to 16 bytes. A login (command 1) is accepted
 * when its password is a live ROM-SDK session id (the gacc_code /v4/acc handed out) and answered with command 2
 * {result:0, session_id}; otherwise {result:-1, error_code:400}. Keep-alives (command 4) are echoed and counted;
 * a logout (command 3) has its username kept.
 * The data file's acc node names this port (tests put the port in a copy of data.json).
 */
public final class StandInNode {
    private final DatagramSocket udp;
    private final ServerSocket tcp;
    private volatile boolean running = true;
    /** Logins accepted so far (game ids). */
    public final java.util.List<String> logins = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Usernames of the accepted logins, and of the logouts, in order. */
    public final java.util.List<String> users = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final java.util.List<String> logouts = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Keep-alives echoed so far. */
    public final java.util.concurrent.atomic.AtomicInteger keepAlives = new java.util.concurrent.atomic.AtomicInteger();

    public StandInNode() throws IOException {
        tcp = new ServerSocket();
        tcp.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), tcp.getLocalPort()));
        daemon(this::echo);
        daemon(this::accept);
    }

    public int port() {
        return tcp.getLocalPort();
    }

    public void stop() {
        running = false;
        udp.close();
        try { tcp.close(); } catch (IOException ignored) { }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "standin-node");
        t.setDaemon(true);
        t.start();
    }

    private void echo() {
        byte[] buf = new byte[1500];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                Thread.sleep(5); // a node some way off: the echo comes back after a few ms
                udp.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
            } catch (IOException | InterruptedException ignored) { }
        }
    }

    private void accept() {
        while (running) {
            try {
                Socket s = tcp.accept();
                daemon(() -> link(s));
            } catch (IOException ignored) { }
        }
    }

    private SecretKeySpec key() {
        StringBuilder k = new StringBuilder("127.0.0.1:" + port());
        while (k.length() < 16) k.append('U');
        return new SecretKeySpec(k.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES");
    }

    private void link(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (running) {
                int version = in.read();
                if (version < 0) return;
                int command = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
                c.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, body, 0, 12));
                String text = new String(c.doFinal(body, 12, body.length - 12), StandardCharsets.UTF_8);
                if (command == 1) {
                    Map<String, Object> login = Json.obj(Json.parse(text));
                    boolean ok = StandInServer.romSession(Json.str(login.get("password")));
                    if (ok) logins.add(Json.str(login.get("game_id")));
                    if (ok) users.add(Json.str(login.get("username")));
                    write(out, 2, ok ? "{\"result\":0,\"session_id\":" + (1000 + logins.size()) + ",\"encrypt_method\":\"\"}"
                            : "{\"result\":-1,\"error_code\":400}");
                } else if (command == 3) {
                    logouts.add(Json.str(Json.obj(Json.parse(text)).get("username")));
                } else if (command == 4) {
                    keepAlives.incrementAndGet();
                    write(out, 4, text);
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void write(OutputStream out, int command, String text) throws Exception {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
        byte[] enc = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
        ByteBuffer b = ByteBuffer.allocate(9 + 12 + enc.length);
        b.put((byte) 2).putInt(command).putInt(12 + enc.length).put(iv).put(enc);
        out.write(b.array());
        out.flush();
    }
}
