// STAND-IN for the app's outside servers (main backend /a/v1, ROM-SDK backend /v4, feedback server /v1, whoami), for this machine only; not the product's server.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN SERVER, not the product's backend. It stands in, on this machine only, for the app's
 * two outside servers that can't be had here: the main backend (/a/v1/...) and the ROM-SDK backend
 * (/v4/...), plus whoami (/whoami/v1) and /a/v1/public-ip, and the feedback server (/v1/..., its web
 * form pages /main, /add, /list, /detail/ID, /qa_detail/ID; plain JSON). It speaks HTTPS (the app builds
 * "https://" + host everywhere) with a self-signed certificate for localhost / 127.0.0.1
 * (stubs/server/standin-server.p12; clients trust stubs/server/standin-trust.p12, password
 * "standin"). It checks the request signature, decrypts request bodies and encrypts replies the
 * way the app does (see StandInCrypto), and answers from the request and from its data file
 * (stubs/server/data.json, or -Dstandin.data=PATH); state is kept in memory.
 *
 * Start: java -cp target/test-classes stubs.server.StandInServer 8443
 *   (or: javac -d /tmp/srv $(find stubs/server -name '*.java') && java -cp /tmp/srv stubs.server.StandInServer 8443)
 * Tests: int port = StandInServer.start(0); ... StandInServer.stop();
 * Purchases verify only after a test calls StandInServer.markPaid(purchaseToken).
 */
public final class StandInServer {

    private static StandInServer instance;

    private final HttpsServer server;
    private final Map<String, Object> data;

    /** main backend sessions: sid -> device id */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** ROM-SDK sessions: sid -> device id */
    private final Map<String, String> romSessions = new ConcurrentHashMap<>();
    /** login token -> uid */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** uid -> account */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** device id -> device state */
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** order id -> order */
    private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    /** purchase tokens a test marked paid */
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    static final class Account {
        String uid;
        String uuid;
        String name;
        String loginType;
        long vipExpire;
        String groupId;
        String productId;
    }

    static final class Device {
        final Map<String, String> selected = new LinkedHashMap<>();
        String globalLine;
        long freeExpire = -1;
        String uuid;
        final List<Object> onelinks = new ArrayList<>();
    }

    private StandInServer(int port) throws Exception {
        String dataPath = System.getProperty("standin.data", "stubs/server/data.json");
        data = Json.obj(Json.parse(Files.readString(Path.of(dataPath), StandardCharsets.UTF_8)));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = "standin".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/server/standin-server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * For the tests, from a @BeforeClass: builds the JDK TLS engine first (its curve table is built once per JVM, and
     * built under Conscrypt, which Robolectric's sandbox puts first, it fails), starts the stand-in on a free port and
     * points the app's "backend.host" setting at it.
     */
    public static void startForApp() throws Exception {
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        tls.init(null, null, null);
        tls.createSSLEngine();
        System.setProperty("backend.host", "127.0.0.1:" + start(0));
    }

    /** Starts the stand-in on 127.0.0.1 (port 0: a free port) and returns the bound port. */
    public static synchronized int start(int port) throws Exception {
        if (instance != null) {
            return instance.server.getAddress().getPort();
        }
        instance = new StandInServer(port);
        return instance.server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    /** Whether [sid] is a live ROM-SDK session (the boost node checks the access code of a login against it). */
    static boolean romSession(String sid) {
        StandInServer s = instance;
        return s != null && sid != null && s.romSessions.containsKey(sid);
    }

    /** Test-only: what the billing stand-in would report when a test's own call set a purchase. */
    public static void markPaid(String purchaseToken) {
        PAID.add(purchaseToken);
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("stand-in server on https://127.0.0.1:" + port + " (main /a/v1, ROM-SDK /v4, /whoami/v1)");
    }

    // ---------------------------------------------------------------- plumbing

    /** One parsed request. */
    static final class Req {
        String method;
        String path;
        String rawQuery;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, Object> body = new LinkedHashMap<>();
        String bodyText;
        String self;
        String deviceId;
        String region;
        HttpExchange ex;

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
    }

    /** Error raised by a handler: becomes {code, message} (main) or {status, message} (ROM-SDK). */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.rawQuery = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            for (String kv : r.rawQuery.split("&")) {
                if (kv.isEmpty()) {
                    continue;
                }
                int eq = kv.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? null : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
                r.query.put(k, v);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            r.self = host != null ? host : "127.0.0.1:" + server.getAddress().getPort();
            r.deviceId = r.header("DeviceId");
            r.region = regionOf(r);
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            if (r.path.startsWith("/static/adblock/")) {
                // rule files the VPN config links to (ads_free_rules_file), kept beside the data file: an SQLite
                // table domains(domain) zipped and AES/ECB-encrypted with the config's key
                Path file = Path.of(System.getProperty("standin.data", "stubs/server/data.json")).resolveSibling(r.path.substring(1));
                send(ex, Files.isRegularFile(file) ? 200 : 404, Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0]);
            } else if (r.path.startsWith("/v4/")) {
                handleRom(r, raw);
            } else if (r.path.startsWith("/v1/") || FEEDBACK_PAGE.matcher(r.path).matches()) {
                handleFeedback(r, raw);
            } else {
                handleMain(r, raw);
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] msg = ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, msg.length);
            ex.getResponseBody().write(msg);
        } finally {
            ex.close();
        }
    }

    /** Region from the Locale header ("en_US" gives "US"), else the data file's default. */
    private String regionOf(Req r) {
        String locale = r.header("Locale");
        if (locale != null) {
            int u = locale.indexOf('_');
            if (u >= 0 && u + 1 < locale.length()) {
                return locale.substring(u + 1).toUpperCase(Locale.ROOT);
            }
        }
        return Json.str(data.get("default_region"));
    }

    private void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.getResponseHeaders().set("Ssvpn-Trace-Id", UUID.randomUUID().toString());
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Data values with "{self}" replaced by the host the request was sent to. */
    private Object d(Req r, String key) {
        return Json.parse(Json.write(data.get(key)).replace("{self}", r.self));
    }

    // ---------------------------------------------------------------- main backend

    private void handleMain(Req r, byte[] raw) throws Exception {
        SecretKeySpec key = StandInCrypto.mainKey();
        boolean signed = !r.path.startsWith("/whoami/") && !r.path.startsWith("/static/") && !r.path.startsWith("/pages/");
        int status = 200;
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            if (raw.length > 0) {
                r.bodyText = new String(StandInCrypto.gunzip(StandInCrypto.decrypt(key, raw)), StandardCharsets.UTF_8);
                Object parsed = Json.parse(r.bodyText);
                if (parsed instanceof Map) {
                    r.body = Json.obj(parsed);
                }
            }
            if (signed && !signatureOk(r)) {
                status = 403;
                throw new Fail(10003, "invalid sign");
            }
            Object out = route(r);
            reply.put("code", 0);
            reply.put("message", "ok");
            reply.put("data", out);
        } catch (Fail f) {
            reply.put("code", f.code);
            reply.put("message", f.getMessage());
            reply.put("data", null);
        } catch (javax.crypto.AEADBadTagException | java.util.zip.ZipException e) {
            status = 400;
            reply.put("code", 10001);
            reply.put("message", "body could not be read: " + e.getMessage());
            reply.put("data", null);
        }
        byte[] json = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        if (r.path.startsWith("/whoami/")) {
            send(r.ex, status, json);
            return;
        }
        r.ex.getResponseHeaders().set("Encryption", "true");
        send(r.ex, status, StandInCrypto.encrypt(key, StandInCrypto.gzip(json)));
    }

    private boolean signatureOk(Req r) {
        String sign = r.header("Sign");
        String seed = r.header("Seed");
        if (sign == null || seed == null) {
            return false;
        }
        String deviceHash = r.header("SecTag");
        if (deviceHash == null) {
            deviceHash = r.deviceId == null ? "" : StandInCrypto.md5Hex(r.deviceId.toUpperCase(Locale.ROOT)).toUpperCase(Locale.ROOT);
        }
        String e = r.bodyText == null ? null : StandInCrypto.encode(r.bodyText);
        String url = "https://" + r.self + r.path;
        if (sign.equals(StandInCrypto.mainSign(url, r.rawQuery, deviceHash, seed, e))) {
            return true;
        }
        // A caller that put the query into the URL itself signs it there, with an empty param string.
        return !r.rawQuery.isEmpty() && sign.equals(StandInCrypto.mainSign(url + "?" + r.rawQuery, "", deviceHash, seed, e));
    }

    private String requireSession(Req r) {
        String sid = r.header("SID");
        String dev = sid == null ? null : sessions.get(sid);
        if (dev == null) {
            throw new Fail(10010, "session expired");
        }
        return dev;
    }

    private Device device(String deviceKey) {
        return devices.computeIfAbsent(deviceKey, k -> new Device());
    }

    private Account account(Req r) {
        String token = r.header("Token");
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : accounts.get(uid);
    }

    private Account requireAccount(Req r) {
        Account a = account(r);
        if (a == null) {
            throw new Fail(10011, "not logged in");
        }
        return a;
    }

    private static boolean isVip(Account a) {
        return a != null && a.vipExpire > System.currentTimeMillis();
    }

    private Object route(Req r) throws Exception {
        String p = r.path;
        switch (p) {
            case "/a/v1/host":
                return host(r);
            case "/a/v1/auth": {
                String sid = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sid, r.deviceId == null ? "" : r.deviceId);
                return map("sid", sid);
            }
            case "/a/v1/options":
                // asked at the guide's first tap, before any session exists (CallbackRouter kind 5)
                return map("cmp_enabled", Json.list(data.get("cmp_regions")).contains(r.region));
            case "/whoami/v1":
            case "/a/v1/public-ip":
                return map("public_ip", r.ex.getRemoteAddress().getAddress().getHostAddress(), "region", r.region);
            default:
                break;
        }
        String dev = requireSession(r);
        Device device = device(dev);
        switch (p) {
            case "/a/v1/region/restrict":
                if (Json.list(data.get("restricted_regions")).contains(r.region)) {
                    throw new Fail(11002, "region restricted");
                }
                // where the data file names a web shop for the region, the answer sends payment there directly
                Map<String, Object> regionAnswer = Json.obj(d(r, "region"));
                Object shop = Json.obj(d(r, "external_payment_regions")).get(r.region);
                if (shop != null) {
                    regionAnswer.put("external_payment_url", shop);
                    regionAnswer.put("use_external_payment_directly", true);
                }
                return regionAnswer;
            case "/a/v1/config":
                return d(r, "config");
            case "/a/v1/version/android":
                return d(r, "version");
            case "/a/v1/marquee":
                return map("marquees", d(r, "marquees"));
            case "/a/v1/notice/popup":
                return notices(r);
            case "/a/v1/notice/detail":
                for (Object n : notices(r)) {
                    if (Json.str(Json.obj(n).get("id")).equals(r.query.get("id"))) {
                        return n;
                    }
                }
                throw new Fail(10001, "no such notice");
            case "/a/v1/game/trial":
                return d(r, "game_trial");
            case "/a/v1/account/oauth_url":
                return oauthUrl(r);
            case "/a/v1/account/oauth_check":
                // No Apple login can happen against the stand-in, so nothing is ever confirmed.
                throw new Fail(11001, "oauth not completed");
            case "/a/v1/account/login":
                return login(r, device);
            case "/a/v1/account/info":
                return userInfo(requireAccount(r));
            case "/a/v1/account/logout":
                requireAccount(r);
                tokens.remove(r.header("Token"));
                // No account is left to report: the reply carries no data (the app's LogoutCallback takes an empty reply).
                return null;
            case "/a/v1/account/delete": {
                Account a = requireAccount(r);
                accounts.remove(a.uid);
                tokens.values().removeIf(a.uid::equals);
                // Like log out: no account is left to report (the app's DeleteAccountCallback takes an empty reply).
                return null;
            }
            case "/a/v1/login/auth/token": {
                Account a = requireAccount(r);
                return map("token", r.header("Token"), "uid", a.uid);
            }
            case "/a/v1/account/limit":
                return accountLimit(r, device);
            case "/a/v1/vpn/config/global":
                return map("collections", d(r, "locations"), "config", d(r, "vpn_config"));
            case "/a/v1/vpn/config/global/selected": {
                Map<String, Object> line = line(r, r.query.get("line_id"));
                if (line == null) {
                    throw new Fail(10001, "no such line");
                }
                device.globalLine = Json.str(line.get("id"));
                return map("line", line);
            }
            case "/a/v1/vpn/config/app":
                return vpnConfigApp(r);
            case "/a/v1/vpn/config/app/collection":
                return map("collections", collectionsFor(r, app(r, r.query.get("app_id"))));
            case "/a/v1/vpn/config/app/selected":
                return selectApps(r, device);
            case "/a/v1/vpn/config/app/recommend/lines":
                return recommendLines(r);
            case "/a/v1/vpn/check/config":
                return checkConfig(r);
            case "/a/v1/vpn/check": {
                Account a = account(r);
                String user = a != null ? a.uid : StandInCrypto.md5Hex(dev).substring(0, 12);
                return map("username", user, "password", StandInCrypto.sha256Hex("vpn:" + user + ":" + dev).substring(0, 24));
            }
            case "/a/v1/fission/info":
                return fissionInfo(device);
            case "/a/v1/fission/report": {
                fissionInfo(device);
                long bonus = Json.num(Json.obj(data.get("fission")).get("share_bonus_seconds"), 3600) * 1000;
                long now = System.currentTimeMillis();
                device.freeExpire = Math.max(device.freeExpire, now) + bonus;
                return fissionInfo(device);
            }
            case "/a/v1/onelink":
                device.onelinks.add(r.body);
                return map();
            case "/a/v1/source":
                return map();
            case "/a/v1/pay/products":
                return d(r, "products");
            case "/a/v1/pay/android/uuid":
                return map("uuid", payUuid(r, device));
            case "/a/v1/pay/android/create_order":
            case "/a/v1/pay/android/convert_order":
                return createOrder(r, device);
            case "/a/v1/pay/android/verify":
                return verify(r, Json.str(r.body.get("purchase_token")), null);
            case "/a/v1/pay/android/recover":
                return verify(r, Json.str(r.body.get("purchase_token")), Json.str(r.body.get("order_id")));
            case "/a/v1/feedback/authorization": {
                // the feedback server's token (FB-Authorization); the app's path for it is guessed
                String fb = "fb-" + UUID.randomUUID().toString().replace("-", "");
                FEEDBACK_TOKENS.add(fb);
                return map("fb_authorization", fb, "expire", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
            }
            case "/a/v1/pay/currency/exchange": {
                // {from_currency, to_currency, amount} -> {amount, currency}, by the data file's USD rates
                Map<String, Object> rates = Json.obj(data.get("currency_rates_usd"));
                String from = String.valueOf(r.body.get("from_currency")).toUpperCase(Locale.ROOT);
                String to = String.valueOf(r.body.getOrDefault("to_currency", "USD")).toUpperCase(Locale.ROOT);
                if (!(rates.get(from) instanceof Number) || !(rates.get(to) instanceof Number) || !(r.body.get("amount") instanceof Number)) {
                    throw new Fail(10001, "unknown currency or amount");
                }
                double usd = ((Number) r.body.get("amount")).doubleValue() * ((Number) rates.get(from)).doubleValue();
                return map("amount", usd / ((Number) rates.get(to)).doubleValue(), "currency", to);
            }
            default:
                throw new Fail(404, "no such endpoint: " + p);
        }
    }

    private Map<String, Object> host(Req r) {
        return map("host", r.self, "nosni_host", r.self, "optional_host", new ArrayList<>(),
                "sc_host", r.self, "whoami_host", r.self, "guide_enable", true, "env", 0);
    }

    private List<Object> notices(Req r) {
        List<Object> out = new ArrayList<>();
        for (Object n : Json.list(d(r, "notices"))) {
            Object cc = Json.obj(n).get("country_code");
            if (cc == null || r.region.equalsIgnoreCase(String.valueOf(cc))) {
                out.add(n);
            }
        }
        return out;
    }

    private Map<String, Object> oauthUrl(Req r) {
        String type = r.query.get("type");
        if (!"apple".equals(type) && !"google".equals(type)) {
            throw new Fail(10001, "unknown oauth type");
        }
        String url = "https://" + r.self + "/pages/oauth/" + type + "?state=" + UUID.randomUUID();
        // The app takes an Apple reply only with both Apple URLs (GetOAuthUrlResponse.isValid) and opens origin_apple_url.
        return map("apple_url", "apple".equals(type) ? url : null, "origin_apple_url", "apple".equals(type) ? url : null,
                "google_url", "google".equals(type) ? url : null, "polling_interval", 2);
    }

    /** Account from the login token: the same token always gives the same account. */
    private Map<String, Object> login(Req r, Device device) {
        String type = Json.str(r.body.get("type"));
        String oauthToken = Json.str(r.body.get("oauth_token"));
        if (!"google".equals(type) && !"apple".equals(type) || oauthToken == null || oauthToken.isEmpty()) {
            throw new Fail(10001, "bad type or missing oauth_token");
        }
        String uid = StandInCrypto.sha256Hex(type + ":" + oauthToken).substring(0, 12);
        Account current = account(r);
        if (current != null && !current.uid.equals(uid) && !Json.bool(r.body.get("coerce"))) {
            throw new Fail(11004, "another account is signed in on this device");
        }
        Account a = accounts.computeIfAbsent(uid, k -> {
            Account n = new Account();
            n.uid = k;
            n.uuid = UUID.nameUUIDFromBytes(("uuid:" + k).getBytes(StandardCharsets.UTF_8)).toString();
            n.name = type + " user " + k.substring(0, 6);
            n.loginType = type;
            return n;
        });
        if (current != null) {
            tokens.remove(r.header("Token"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.uid);
        r.ex.getResponseHeaders().set("Token", token);
        return userInfo(a);
    }

    private Map<String, Object> userInfo(Account a) {
        boolean vip = isVip(a);
        Map<String, Object> membership = map(
                "level", vip ? 1 : 0,
                "expire_time", a.vipExpire,
                "trial_expire_time", 0,
                "cancellation_time", 0,
                "subscription_group_id", a.groupId,
                "subscription_product_id", a.productId,
                "state_vip", vip ? "vip" : "none",
                "state_subscription", vip ? "active" : "none",
                "auto_renew_status", vip ? 1 : 0,
                "subscription_manage_enabled", vip,
                "website_url", "",
                "time_diff", 0);
        return map("uid", a.uid, "membership", membership, "uuid", a.uuid, "user_name", a.name,
                "user_login_type", a.loginType, "timestamp", System.currentTimeMillis());
    }

    private Map<String, Object> line(Req r, String id) {
        if (id == null) {
            return null;
        }
        for (Object c : Json.list(d(r, "locations"))) {
            for (Object l : Json.list(Json.obj(c).get("lines"))) {
                if (id.equals(Json.str(Json.obj(l).get("id")))) {
                    return Json.obj(l);
                }
            }
        }
        return null;
    }

    private Map<String, Object> app(Req r, String id) {
        if (id == null) {
            return null;
        }
        for (Object a : Json.list(d(r, "apps"))) {
            if (id.equals(Json.str(Json.obj(a).get("id")))) {
                return Json.obj(a);
            }
        }
        return null;
    }

    /** The locations holding the app's lines; all locations for no app. */
    private List<Object> collectionsFor(Req r, Map<String, Object> app) {
        List<Object> ids = app == null ? null : Json.list(app.get("line_ids"));
        List<Object> out = new ArrayList<>();
        for (Object c : Json.list(d(r, "locations"))) {
            Map<String, Object> col = Json.obj(c);
            List<Object> lines = new ArrayList<>();
            for (Object l : Json.list(col.get("lines"))) {
                if (ids == null || ids.contains(Json.obj(l).get("id"))) {
                    lines.add(l);
                }
            }
            if (!lines.isEmpty()) {
                out.add(map("name", col.get("name"), "lines", lines));
            }
        }
        return out;
    }

    private static Map<String, Object> appInfo(Map<String, Object> app) {
        Map<String, Object> info = new LinkedHashMap<>(app);
        info.remove("line_ids");
        return info;
    }

    private Map<String, Object> vpnConfigApp(Req r) {
        long ts = Json.num(data.get("apps_ts"), 0);
        String tag = "stand-in-" + ts;
        List<Object> apps = new ArrayList<>();
        // the config's website ids are slots for custom websites, not apps of the list
        List<Object> websiteIds = Json.list(Json.obj(data.get("config")).get("website_app_ids"));
        for (Object a : Json.list(d(r, "apps"))) {
            if (!websiteIds.contains(Json.obj(a).get("id"))) {
                apps.add(appInfo(Json.obj(a)));
            }
        }
        boolean current = String.valueOf(ts).equals(r.query.get("ts")) && tag.equals(r.query.get("tag"));
        return map("apps", apps, "config", d(r, "vpn_config"), "ts", ts, "tag", tag, "reset", !current);
    }

    private List<Object> selectedReply(Req r, Device device) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, String> e : device.selected.entrySet()) {
            Map<String, Object> app = app(r, e.getKey());
            out.add(map("app", app == null ? null : appInfo(app), "line", line(r, e.getValue())));
        }
        return out;
    }

    /** Body as SelectAppsRequest writes it: {"apps":[{"app_id","line_id"}]}; replaces the stored choice. */
    private List<Object> selectApps(Req r, Device device) {
        synchronized (device) {
            device.selected.clear();
            for (Object o : Json.list(r.body.get("apps"))) {
                Map<String, Object> item = Json.obj(o);
                String appId = Json.str(item.get("app_id"));
                String lineId = Json.str(item.get("line_id"));
                if (app(r, appId) == null || line(r, lineId) == null) {
                    throw new Fail(10001, "unknown app or line: " + appId + "/" + lineId);
                }
                device.selected.put(appId, lineId);
            }
            return selectedReply(r, device);
        }
    }

    /** Body as AppIdsRequestBody writes it: {"app_ids":[...]}; free lines first. */
    private List<Object> recommendLines(Req r) {
        List<Object> out = new ArrayList<>();
        for (Object id : Json.list(r.body.get("app_ids"))) {
            Map<String, Object> app = app(r, Json.str(id));
            if (app == null) {
                continue;
            }
            List<Object> cols = collectionsFor(r, app);
            cols.sort((a, b) -> Boolean.compare(!hasFree(a), !hasFree(b)));
            out.add(map("app_id", id, "collections", cols));
        }
        return out;
    }

    private static boolean hasFree(Object collection) {
        for (Object l : Json.list(Json.obj(collection).get("lines"))) {
            if (Json.bool(Json.obj(l).get("limited_free"))) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> checkConfig(Req r) {
        boolean vip = isVip(account(r));
        List<Object> nodes = new ArrayList<>();
        for (Object o : Json.list(r.body.get("nodes"))) {
            Map<String, Object> n = Json.obj(o);
            nodes.add(map("ip", n.get("ip"), "port", n.get("port"), "app_id", n.get("app_id"),
                    "valid", proxyExists(r, Json.str(n.get("ip")), Json.num(n.get("port"), -1))));
        }
        List<Object> lines = new ArrayList<>();
        for (Object o : Json.list(r.body.get("lines"))) {
            Map<String, Object> l = Json.obj(o);
            Map<String, Object> line = line(r, Json.str(l.get("line_id")));
            boolean valid = line != null && (vip || Json.bool(line.get("limited_free")));
            lines.add(map("line_id", l.get("line_id"), "app_id", l.get("app_id"), "valid", valid));
        }
        return map("nodes", nodes, "lines", lines);
    }

    private boolean proxyExists(Req r, String ip, long port) {
        for (Object c : Json.list(d(r, "locations"))) {
            for (Object l : Json.list(Json.obj(c).get("lines"))) {
                for (Object px : Json.list(Json.obj(l).get("proxies"))) {
                    Map<String, Object> m = Json.obj(px);
                    if (String.valueOf(m.get("ip")).equals(ip) && Json.num(m.get("port"), -2) == port) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * limit_status as the app reads it: 0 fine, 11 a non-free line without VIP (opens the
     * subscription page), 10 the free time has run out (app mode, or any check sent with
     * limited_free), 2 a line of an app that is no longer limited-free.
     */
    private Map<String, Object> accountLimit(Req r, Device device) {
        Map<String, Object> texts = Json.obj(data.get("limit_texts"));
        if (isVip(account(r))) {
            return map("limit_status", 0, "dialog_text", null);
        }
        boolean appModeFree = Json.bool(r.body.get("app_mode_limited_free"));
        for (Object o : Json.list(r.body.get("lines"))) {
            Map<String, Object> l = Json.obj(o);
            Map<String, Object> line = line(r, Json.str(l.get("line_id")));
            Map<String, Object> app = app(r, Json.str(l.get("app_id")));
            if (app != null && appModeFree && !Json.bool(app.get("limited_free"))) {
                return map("limit_status", 2, "dialog_text", texts.get("free_app"));
            }
            if (line == null || !Json.bool(line.get("limited_free"))) {
                return map("limit_status", 11, "dialog_text", texts.get("vip"));
            }
        }
        // limited_free (the main screen's check sends 1, with no lines): the free time counts as well.
        if ((appModeFree || Json.bool(r.body.get("limited_free"))) && Json.num(fissionInfo(device).get("remain_time"), 0) <= 0) {
            return map("limit_status", 10, "dialog_text", texts.get("free_time"));
        }
        return map("limit_status", 0, "dialog_text", null);
    }

    /**
     * Free time: granted once per device from the data file, extended by fission reports. Times are
     * milliseconds (the app compares expire_time with System.currentTimeMillis()).
     */
    private Map<String, Object> fissionInfo(Device device) {
        long now = System.currentTimeMillis();
        synchronized (device) {
            if (device.freeExpire < 0) {
                device.freeExpire = now + Json.num(Json.obj(data.get("fission")).get("initial_seconds"), 0) * 1000;
            }
            return map("expire_time", device.freeExpire, "remain_time", Math.max(0, device.freeExpire - now));
        }
    }

    private String payUuid(Req r, Device device) {
        Account a = account(r);
        if (a != null) {
            return a.uuid;
        }
        synchronized (device) {
            if (device.uuid == null) {
                device.uuid = UUID.randomUUID().toString();
            }
            return device.uuid;
        }
    }

    private Map<String, Object> createOrder(Req r, Device device) {
        String productId = Json.str(r.body.get("product_id"));
        String groupId = Json.str(r.body.get("group_id"));
        String uuid = Json.str(r.body.get("uuid"));
        boolean known = false;
        for (Object g : Json.list(Json.obj(data.get("products")).get("groups"))) {
            Map<String, Object> group = Json.obj(g);
            if (!String.valueOf(group.get("group_id")).equals(groupId)) {
                continue;
            }
            for (Object pr : Json.list(group.get("products"))) {
                known |= String.valueOf(Json.obj(pr).get("product_id")).equals(productId);
            }
        }
        if (!known) {
            throw new Fail(10001, "unknown product " + groupId + "/" + productId);
        }
        if (uuid == null || !uuid.equals(payUuid(r, device))) {
            throw new Fail(10001, "uuid does not belong to this user");
        }
        String orderId = "ord-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        orders.put(orderId, map("order_id", orderId, "product_id", productId, "group_id", groupId, "uuid", uuid,
                "old_purchase_token", r.body.get("old_purchase_token"), "discount_id", r.body.get("discount_id")));
        return map("order_id", orderId);
    }

    /** Verifies nothing that the billing stand-in did not report paid (markPaid). */
    private Map<String, Object> verify(Req r, String purchaseToken, String orderId) {
        if (purchaseToken == null || !PAID.contains(purchaseToken)) {
            throw new Fail(10030, "purchase not verified");
        }
        Account a = requireAccount(r);
        Map<String, Object> order = orderId == null ? null : orders.get(orderId);
        if (orderId != null && order == null) {
            throw new Fail(10001, "unknown order");
        }
        // a recovered order restores only the account it was made for (its uuid)
        if (order != null && (!String.valueOf(order.get("uuid")).equals(a.uuid) || !String.valueOf(order.get("uuid")).equals(Json.str(r.body.get("uuid"))))) {
            throw new Fail(10001, "order does not belong to this account");
        }
        String productId = order != null ? Json.str(order.get("product_id"))
                : Json.str(Json.obj(r.body.get("product")).get("product_id"));
        if (productId == null || productId.isEmpty()) {
            throw new Fail(10001, "no product");
        }
        a.productId = productId;
        a.groupId = order != null ? Json.str(order.get("group_id")) : a.groupId;
        // expire times are milliseconds, as UserInfo2 compares them with the clock
        a.vipExpire = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        return map();
    }

    // ---------------------------------------------------------------- feedback server

    private static final java.util.regex.Pattern FEEDBACK_PAGE = java.util.regex.Pattern.compile("/(main|add|list|detail/[^/]+|qa_detail/[^/]+)");
    private static final Set<String> FEEDBACK_TOKENS = ConcurrentHashMap.newKeySet();
    private static final Set<String> FP_TOKENS = ConcurrentHashMap.newKeySet();
    private static final List<byte[]> UPLOADED_LOGS = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final List<byte[]> UPLOADED_MEDIA = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final List<String> ERROR_REPORTS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Log files the feedback server received gzip-compressed through its file-picker upload, un-gzipped. */
    public static List<byte[]> uploadedLogs() {
        return UPLOADED_LOGS;
    }

    /** Bodies of the automatic error reports (/v1/error_code/add/) the feedback server received. */
    public static List<String> errorReports() {
        return ERROR_REPORTS;
    }

    /** The feedback server (plain JSON {status, msg, data}; FB-Authorization from /a/v1/feedback/authorization). */
    private void handleFeedback(Req r, byte[] raw) throws IOException {
        Map<String, Object> reply = map("status", "ok", "msg", "", "data", map());
        int status = 200;
        String auth = r.header("FB-Authorization");
        if (FEEDBACK_PAGE.matcher(r.path).matches()) {
            byte[] page = ("<!DOCTYPE html><html><body><h3>Feedback (stand-in)</h3><form><textarea name=\"content\"></textarea>"
                    + "<button>Submit</button></form></body></html>").getBytes(StandardCharsets.UTF_8);
            r.ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            r.ex.sendResponseHeaders(200, page.length);
            r.ex.getResponseBody().write(page);
            return;
        } else if (r.path.equals("/v1/filepicker/upload/")) {
            // one log or media file; logs arrive gzip-compressed
            if (!FP_TOKENS.contains(String.valueOf(r.header("Authorization")))) {
                status = 401;
                reply = map("error", "bad fp token");
            } else {
                boolean gz = "gzip".equalsIgnoreCase(r.header("Content-Encoding"));
                byte[] file = gz ? StandInCrypto.gunzip(raw) : raw;
                (gz ? UPLOADED_LOGS : UPLOADED_MEDIA).add(file);
                String url = "https://" + r.self + "/v1/filepicker/file/" + (gz ? "log" : "media") + (gz ? UPLOADED_LOGS : UPLOADED_MEDIA).size();
                reply = map("url", url, "mime", gz ? "text/plain" : "application/octet-stream", "fsize", file.length);
            }
        } else if (auth == null || !FEEDBACK_TOKENS.contains(auth)) {
            status = 401;
            reply = map("status", "unauthorized", "msg", "invalid FB-Authorization", "data", map());
        } else if (r.path.equals("/v1/filepicker/token/") || r.path.equals("/v1/filepicker/fb_error_code/token/")) {
            String info = Json.write(map("timestamp", System.currentTimeMillis() / 1000 + 3600, "fsizeLimit", List.of(0, 100L << 20),
                    "type", r.query.get("type")));
            String fp = Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8)) + ":" + UUID.randomUUID();
            FP_TOKENS.add(fp);
            reply.put("data", map("fp_product", "feedback", "fp_upload_url", "https://" + r.self + "/v1/filepicker/upload/", "token", fp));
        } else if (r.path.equals("/v1/feedback/unread_count/")) {
            // the support team's replies (data file) that the user has not read; the app's path for it is guessed
            reply.put("data", map("count", Json.list(data.get("feedback_replies")).size()));
        } else if (r.path.equals("/v1/error_code/add/") && "POST".equals(r.method)) {
            ERROR_REPORTS.add(new String(raw, StandardCharsets.UTF_8));
            reply.put("data", map("id", ERROR_REPORTS.size()));
        } else {
            status = 404;
            reply = map("status", "not_found", "msg", "no such endpoint: " + r.path, "data", map());
        }
        byte[] json = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        r.ex.getResponseHeaders().set("Content-Type", "application/json");
        r.ex.sendResponseHeaders(status, json.length);
        r.ex.getResponseBody().write(json);
    }

    // ---------------------------------------------------------------- ROM-SDK backend

    private void handleRom(Req r, byte[] raw) throws Exception {
        SecretKeySpec key = StandInCrypto.deviceKey(r.deviceId);
        Map<String, Object> reply = new LinkedHashMap<>();
        int status = 200;
        try {
            if (raw.length > 0) {
                byte[] enc = Base64.getDecoder().decode(new String(raw, StandardCharsets.UTF_8).trim());
                r.bodyText = new String(StandInCrypto.gunzip(StandInCrypto.decrypt(key, enc)), StandardCharsets.UTF_8);
                Object parsed = Json.parse(r.bodyText);
                if (parsed instanceof Map) {
                    r.body = Json.obj(parsed);
                }
            }
            String sign = r.header("Sign");
            String expected = StandInCrypto.romSign(r.rawQuery, String.valueOf(r.header("Seed")),
                    r.bodyText == null ? null : StandInCrypto.md5Hex(r.bodyText));
            if (!expected.equals(sign)) {
                status = 403;
                throw new Fail(403, "invalid_sign");
            }
            reply.put("status", "ok");
            reply.put("message", "");
            reply.putAll(routeRom(r));
        } catch (Fail f) {
            reply.clear();
            reply.put("status", f.getMessage());
            reply.put("message", f.getMessage());
        } catch (IllegalArgumentException | javax.crypto.AEADBadTagException | java.util.zip.ZipException e) {
            status = 400;
            reply.put("status", "bad_request");
            reply.put("message", String.valueOf(e.getMessage()));
        }
        byte[] json = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        send(r.ex, status, Base64.getEncoder().encode(StandInCrypto.encrypt(key, StandInCrypto.gzip(json))));
    }

    private Map<String, Object> routeRom(Req r) {
        if (r.path.equals("/v4/auth")) {
            String sid = UUID.randomUUID().toString().replace("-", "");
            romSessions.put(sid, r.deviceId == null ? "" : r.deviceId);
            r.ex.getResponseHeaders().set("SID", sid);
            return map();
        }
        String sid = r.header("SID");
        if (sid == null || !romSessions.containsKey(sid)) {
            throw new Fail(401, "session_expired");
        }
        switch (r.path) {
            case "/v4/config":
                return Json.obj(d(r, "rom_config"));
            case "/v4/game/list":
                return map("data", gamePage(r));
            case "/v4/acc":
                return acc(r);
            case "/v4/account/limit":
                return romLimitAnswer(romLimit(r, Json.str(r.body.get("gid"))));
            case "/v4/event/boost/trigger":
            case "/v4/feedback":
                return map();
            case "/v4/pay/tips":
                return map("vip_tip", romVip(r) ? null : data.get("vip_tip"));
            default:
                throw new Fail(404, "no such endpoint");
        }
    }

    /** The ROM-SDK names the user by the UserId header (the main account's uid). */
    private boolean romVip(Req r) {
        String uid = r.header("UserId");
        return uid != null && isVip(accounts.get(uid));
    }

    /** limit_status with, when limited, the app backend's answer (app_resp): 10011 not logged in, 10020 VIP required, 11002 region. */
    private static Map<String, Object> romLimitAnswer(int limit) {
        String appResp = limit == 2 ? Json.write(map("code", 10011, "message", "login required"))
                : limit == 3 ? Json.write(map("code", 10020, "message", "membership required"))
                : limit == 1 ? Json.write(map("code", 11002, "message", "region restricted")) : null;
        return map("limit_status", String.valueOf(limit), "app_resp", appResp);
    }

    /** 0 fine, 2 login required, 3 VIP required, 1 region not served (as /a/v1/region/restrict); free games need neither. */
    private int romLimit(Req r, String gid) {
        if (Json.list(data.get("restricted_regions")).contains(r.region)) {
            return 1;
        }
        if (gid != null && Json.list(data.get("free_games")).contains(gid)) {
            return 0;
        }
        String uid = r.header("UserId");
        if (uid == null || uid.isEmpty() || !accounts.containsKey(uid)) {
            return 2;
        }
        return romVip(r) ? 0 : 3;
    }

    /** Installed games first (matched by the packages sent), then the rest; pages of games_page_size from page 0, as the app asks. */
    private Map<String, Object> gamePage(Req r) {
        List<Object> packages = Json.list(r.body.get("packages"));
        List<Object> installed = new ArrayList<>();
        List<Object> others = new ArrayList<>();
        for (Object g : Json.list(d(r, "games"))) {
            boolean match = false;
            for (Object pkg : Json.list(Json.obj(g).get("package"))) {
                match |= packages.contains(pkg);
            }
            (match ? installed : others).add(g);
        }
        installed.addAll(others);
        int size = (int) Json.num(data.get("games_page_size"), 20);
        int page = (int) Math.max(0, Json.num(r.body.get("page"), 0));
        int from = Math.min(installed.size(), page * size);
        int to = Math.min(installed.size(), from + size);
        return map("has_next", to < installed.size(), "list", new ArrayList<>(installed.subList(from, to)));
    }

    private Map<String, Object> acc(Req r) {
        String gid = r.query.get("gid");
        Map<String, Object> game = null;
        for (Object g : Json.list(d(r, "games"))) {
            if (Json.str(Json.obj(g).get("gid")).equals(gid)) {
                game = Json.obj(g);
            }
        }
        if (game == null) {
            throw new Fail(404, "unknown_game");
        }
        int limit = romLimit(r, gid);
        if (limit == 2) {
            throw new Fail(401, "login_required");
        }
        if (limit == 3) {
            throw new Fail(403, "vip_required");
        }
        Map<String, Object> acc = Json.obj(d(r, "acc"));
        acc.put("game_ping", Json.list(game.get("game_ping")).isEmpty() ? null : Json.list(game.get("game_ping")).get(0));
        // dual channel (Wi-Fi + cellular) for a dual-channel game when the app asks for it (tunnel, the user's switch)
        acc.put("dual_channel", "true".equals(r.query.get("tunnel")) && Boolean.TRUE.equals(game.get("dual_channel")) ? "udp" : "off");
        // the boost account the app's Account reads: who boosts (user, else device) and this session's access code
        String who = r.header("UserId") == null || r.header("UserId").isEmpty() ? r.deviceId : r.header("UserId");
        acc.put("account", map("account", who, "gacc_code", r.header("SID")));
        return acc;
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            m.put(String.valueOf(kv[k]), kv[k + 1]);
        }
        return m;
    }
}
