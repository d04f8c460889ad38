/*
 * A stand-in for the app's device-level native engine (libdivider2, libRouteTable, libtraceroute2 and the
 * libraries behind com.jalvenex.DividerLib and both NativeUtils). It is not the real engine: it moves no
 * packets. stubs/native/nativeengine.c exports the JNI symbols the app declares and hands each call to a
 * static method here; this class answers from the call's own input:
 *   - signatures and the secret key are SHA-256 over the arguments (scheme in /work/notes/native-scheme.txt,
 *     shared with the stand-in backend in stubs/server);
 *   - the two tunnels (netstack VPN of DividerLib, game-boost Divider) record the fd/config they are given,
 *     report started/stopped/reloaded through the app's own callbacks, and count the traffic given to them
 *     through tunnelTraffic(...) and pass the DNS names given through tunnelDnsQuery(...) to the app's adblock check;
 *   - the route table keeps the routes inserted and answers lookups by longest prefix over them;
 *   - traceroute answers with the target itself as the one hop;
 *   - root and build-tag checks answer false.
 */
package stubs.nativeengine;

import com.google.protobuf.CodedInputStream;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeEngine {
    private NativeEngine() {
    }

    // ---------------------------------------------------------------- signatures and key

    public static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** com.jalvevio.utils.NativeUtils.getNativeAPI: SHA-256 hex of a\nb\nc\nd\ne (null e as ""). */
    public static String utilsGetNativeAPI(Object self, String a, String b, String c, String d, String e) {
        return sha256Hex(nz(a) + "\n" + nz(b) + "\n" + nz(c) + "\n" + nz(d) + "\n" + nz(e));
    }

    /** Length of the key string: AesGcmCipher takes the first 16 bytes of it as the AES-128 key. */
    public static final int SECRET_KEY_LENGTH = 16;

    /** com.jalvevio.utils.NativeUtils.getSecretKey: SHA-256 hex of "stand-in-key:" + standin.secret, cut. */
    public static String utilsGetSecretKey(Object self) {
        return sha256Hex("stand-in-key:" + System.getProperty("standin.secret", "local")).substring(0, SECRET_KEY_LENGTH);
    }

    private static volatile boolean utilsInitialized;

    public static void utilsInit(Object self) {
        utilsInitialized = true;
    }

    public static boolean utilsInitialized() {
        return utilsInitialized;
    }

    public static boolean utilsCheckDeviceRoot(Object self) {
        return false;
    }

    public static boolean utilsCheckBuildTags(Object self) {
        return false;
    }

    /** com.sybetro.utils.NativeUtils.getNativeAPI: SHA-256 hex of a\nb\nc (null as ""). */
    public static String sdkGetNativeAPI(Object cls, String a, String b, String c) {
        return sha256Hex(nz(a) + "\n" + nz(b) + "\n" + nz(c));
    }

    public static String sdkGetDeviceName(Object cls) {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    /** Whether the socket table that maps connections to uids can be read here. */
    public static boolean sdkCheckDeviceUidReadable(Object cls) {
        return new File("/proc/net/tcp").canRead();
    }

    // ---------------------------------------------------------------- tunnels

    /** One running tunnel: what it was started with, its state and the traffic given to it. */
    public static final class Tunnel {
        public final Object owner;
        public final int fd;
        public final int mtu;
        public final List<Object> config;
        public volatile String state = "connected";
        public volatile boolean adblock;
        public final AtomicLong up = new AtomicLong();
        public final AtomicLong down = new AtomicLong();
        public final Map<Long, Boolean> adblockResults = new ConcurrentHashMap<>();
        public volatile int reloads;
        /** The proxy configuration the tunnel runs with: given at start, re-read from the app on reload. */
        public volatile byte[] proxyConfiguration;

        Tunnel(Object owner, int fd, int mtu, List<Object> config) {
            this.owner = owner;
            this.fd = fd;
            this.mtu = mtu;
            this.config = config;
        }
    }

    private static final Map<Object, Tunnel> tunnels = new ConcurrentHashMap<>();
    private static final List<Integer> closedFds = new ArrayList<>();

    public static Tunnel tunnelOf(Object owner) {
        return tunnels.get(owner);
    }

    public static List<Tunnel> tunnels() {
        return new ArrayList<>(tunnels.values());
    }

    public static synchronized List<Integer> closedFds() {
        return new ArrayList<>(closedFds);
    }

    private static Object call(Object target, String name, Class<?>[] types, Object... args) {
        try {
            Method m = target.getClass().getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Traffic given to the tunnel running on this fd (bytes up and down since the last report). It is counted
     * and reported to the app through the tunnel's bandwidth callback. Returns false when no tunnel runs on fd.
     */
    public static boolean tunnelTraffic(int fd, long up, long down) {
        for (Tunnel t : tunnels.values()) {
            if (t.fd == fd && "connected".equals(t.state)) {
                t.up.addAndGet(up);
                t.down.addAndGet(down);
                if (t.owner.getClass().getName().equals("com.jalvenex.DividerLib")) {
                    call(t.owner, "onUpdateBandwidth", new Class<?>[]{long.class, long.class}, up, down);
                }
                return true;
            }
        }
        return false;
    }

    private static final AtomicLong nextQueryId = new AtomicLong(1);

    /**
     * A DNS query for [domain] given to the tunnel running on this fd. With ad blocking on it is passed to the
     * app's adblock check (DividerLib.adblockQuery); the answer arrives in adblockResults under the returned
     * id. Returns -1 when no tunnel runs on fd or ad blocking is off.
     */
    public static long tunnelDnsQuery(int fd, String domain) {
        for (Tunnel t : tunnels.values()) {
            if (t.fd == fd && "connected".equals(t.state) && t.adblock
                    && t.owner.getClass().getName().equals("com.jalvenex.DividerLib")) {
                long id = nextQueryId.getAndIncrement();
                call(t.owner, "adblockQuery", new Class<?>[]{long.class, String.class}, id, domain);
                return id;
            }
        }
        return -1;
    }

    // DividerLib (netstack VPN core)

    public static void netstackStartVpn(Object self, int mtu, int tunFd, String assetsPath, String filesPath,
                                        String cacheDir, String localIpV4Addr, String localIpV6Addr,
                                        String nameServerIpv4, String nameServerIpv6, String[] blockedDomainList,
                                        String[] blockedAppList, String[] allowedAppList, int allowedAppListSize,
                                        byte[] blockedUidList, byte[] allowedUidList, String localDirectList,
                                        int localDirectListSize) {
        List<Object> config = Arrays.asList(assetsPath, filesPath, cacheDir, localIpV4Addr, localIpV6Addr,
                nameServerIpv4, nameServerIpv6, blockedDomainList, blockedAppList, allowedAppList, allowedAppListSize,
                blockedUidList, allowedUidList, localDirectList, localDirectListSize);
        Tunnel tunnel = new Tunnel(self, tunFd, mtu, config);
        // The 14th argument carries the proxy configuration (ProxyConfigManager.buildProxyConfiguration()).
        tunnel.proxyConfiguration = blockedUidList;
        tunnels.put(self, tunnel);
        call(self, "onVpnStarted", new Class<?>[0]);
    }

    public static void netstackStopVpn(Object self, boolean force) {
        Tunnel t = tunnels.remove(self);
        if (t != null) {
            t.state = "stopped";
        }
        call(self, "onVpnStopped", new Class<?>[]{boolean.class}, force);
    }

    public static void netstackReload(Object self, boolean immediately) {
        Tunnel t = tunnels.get(self);
        if (t == null) {
            return;
        }
        // The engine re-reads the proxy configuration from the app, as the real core does on reload.
        byte[] proxyConfiguration = (byte[]) call(self, "reloadProxyConfiguration", new Class<?>[0]);
        if (proxyConfiguration != null) {
            t.proxyConfiguration = proxyConfiguration;
        }
        t.reloads++;
        call(self, "onVpnReloaded", new Class<?>[0]);
    }

    public static synchronized void netstackCloseFd(Object companion, int fd) {
        closedFds.add(fd);
    }

    public static void netstackEnableAdblock(Object self, boolean enable) {
        Tunnel t = tunnels.get(self);
        if (t != null) {
            t.adblock = enable;
        }
    }

    public static void netstackNoticeAdblockQueryResult(Object self, long queryId, boolean blocked) {
        Tunnel t = tunnels.get(self);
        if (t != null) {
            t.adblockResults.put(queryId, blocked);
        }
    }

    // Divider (game-boost core, divider2)

    public static void dividerStartVPN(Object self, int tProxyVersion, int stunnelVersion, int ratListenPort,
                                       boolean debug, long rwBufferMaxSizeUdp, long rwBufferMaxSizeTcp,
                                       byte[] trafficIdentifyRules, byte[] p2pConfig, byte[] regionPacketRules,
                                       byte[] grpConfig, byte[] debugConfig) {
        List<Object> config = Arrays.asList(tProxyVersion, stunnelVersion, ratListenPort, debug, rwBufferMaxSizeUdp,
                rwBufferMaxSizeTcp, trafficIdentifyRules, p2pConfig, regionPacketRules, grpConfig, debugConfig);
        tunnels.put(self, new Tunnel(self, -1, 0, config));
        call(self, "onStartVpnFinished", new Class<?>[0]);
    }

    public static void dividerStopVPN(Object self) {
        Tunnel t = tunnels.remove(self);
        if (t != null) {
            t.state = "stopped";
        }
        call(self, "onStopVpnFinished", new Class<?>[0]);
    }

    private static volatile boolean dualChannelHeartBeat;
    private static final List<String> instantDrops = new ArrayList<>();

    public static void dividerPrintTCPConnectionsInfo(Object cls) {
        for (Tunnel t : tunnels.values()) {
            System.out.println("[native stand-in] " + t.owner.getClass().getSimpleName() + " " + t.state
                    + " up=" + t.up.get() + " down=" + t.down.get());
        }
    }

    public static void dividerOnDualChannelStateChanged(Object cls, boolean needSendHeartBeat) {
        dualChannelHeartBeat = needSendHeartBeat;
    }

    public static boolean dualChannelHeartBeat() {
        return dualChannelHeartBeat;
    }

    public static synchronized void dividerHearthstoneInstantDrop(Object cls, String from) {
        instantDrops.add(from);
    }

    public static synchronized List<String> instantDrops() {
        return new ArrayList<>(instantDrops);
    }

    public static void dividerTriggerNdkCrash(Object cls) {
        throw new IllegalStateException("native crash requested (native engine stand-in)");
    }

    // ---------------------------------------------------------------- route table

    private static final class Route {
        final byte[] net;
        final int prefix;

        Route(byte[] net, int prefix) {
            this.net = net;
            this.prefix = prefix;
        }
    }

    private static final Map<Long, List<Route>> routeTables = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);

    private static byte[] addr(String ip) {
        try {
            return InetAddress.getByName(ip).getAddress();
        } catch (Exception e) {
            return null;
        }
    }

    private static int prefixOf(String mask) {
        byte[] m = addr(mask);
        if (m == null) {
            return 0;
        }
        int bits = 0;
        for (byte b : m) {
            bits += Integer.bitCount(b & 0xff);
        }
        return bits;
    }

    private static boolean covers(Route r, byte[] ip, int prefix) {
        if (r.net.length != ip.length || r.prefix > prefix) {
            return false;
        }
        for (int bit = 0; bit < r.prefix; bit++) {
            int mask = 0x80 >> (bit % 8);
            if ((r.net[bit / 8] & mask) != (ip[bit / 8] & mask)) {
                return false;
            }
        }
        return true;
    }

    /** Reads one RouteInfo message (field 1 ip, field 2 mask) and adds it. */
    private static void addRouteInfo(List<Route> table, byte[] message) throws java.io.IOException {
        CodedInputStream in = CodedInputStream.newInstance(message);
        String ip = "";
        String mask = "";
        int tag;
        while ((tag = in.readTag()) != 0) {
            switch (tag >>> 3) {
                case 1: ip = in.readStringRequireUtf8(); break;
                case 2: mask = in.readStringRequireUtf8(); break;
                default: in.skipField(tag);
            }
        }
        byte[] net = addr(ip);
        if (net != null) {
            synchronized (table) {
                table.add(new Route(net, prefixOf(mask)));
            }
        }
    }

    /** init(RouteInfoList bytes): field 1 holds each RouteInfo. */
    public static long routeTableInit(Object self, byte[] routeInfoList) {
        List<Route> table = new ArrayList<>();
        try {
            CodedInputStream in = CodedInputStream.newInstance(routeInfoList == null ? new byte[0] : routeInfoList);
            int tag;
            while ((tag = in.readTag()) != 0) {
                if ((tag >>> 3) == 1) {
                    addRouteInfo(table, in.readByteArray());
                } else {
                    in.skipField(tag);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
        long handle = nextHandle.getAndIncrement();
        routeTables.put(handle, table);
        return handle;
    }

    public static void routeTableInsertRoutes(Object self, long handle, byte[] routeInfo) {
        List<Route> table = routeTables.get(handle);
        if (table == null) {
            return;
        }
        try {
            addRouteInfo(table, routeInfo);
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** True when an inserted route covers ip/mask; the longest such prefix is the match. */
    public static boolean routeTableLookup(Object self, long handle, String ip, String mask) {
        List<Route> table = routeTables.get(handle);
        byte[] address = addr(ip);
        if (table == null || address == null) {
            return false;
        }
        int prefix = address.length == 4 ? prefixOf(mask) : address.length * 8;
        Route best = null;
        synchronized (table) {
            for (Route r : table) {
                if (covers(r, address, prefix) && (best == null || r.prefix > best.prefix)) {
                    best = r;
                }
            }
        }
        return best != null;
    }

    public static void routeTableRelease(Object self, long handle) {
        routeTables.remove(handle);
    }

    // ---------------------------------------------------------------- traceroute

    /** The target itself is the one hop: "1 <destination>". */
    public static String traceroute(Object self, String destination, int maxHops) {
        return "1 " + destination;
    }
}
