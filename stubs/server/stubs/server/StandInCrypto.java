// STAND-IN for the app's outside servers (main backend /a/v1, ROM-SDK backend /v4, whoami), for this machine only; not the product's server.
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in server (see StandInServer): the server side of the request scheme that the
 * app's native stand-ins implement. The same text is in /work/notes/native-scheme.txt.
 *
 * Main backend (app/network/SignedRequest.kt, com.jalvevio.utils.NativeUtils):
 *  - getNativeAPI(a, b, c, d, e) = lowercase hex SHA-256 of the UTF-8 string
 *    a + "\n" + b + "\n" + c + "\n" + d + "\n" + (e == null ? "" : e)
 *    with a = the request URL without query ("https://" + host + path), b = the sorted, encoded
 *    query ("k=v&k2=v2", "" if none), c = MD5(deviceId.uppercase()).uppercase() (the SecTag
 *    header), d = the Seed header (epoch seconds), e = ConfigHolder.encode(body) or null, where
 *    encode(s) = android.net.Uri.encode(s): UTF-8 bytes, A-Z a-z 0-9 and _-!.~'()* kept, every
 *    other byte as %XX (upper-case hex).
 *    Sent as header "Sign".
 *  - getSecretKey() = first 16 characters of lowercase hex SHA-256 of
 *    ("stand-in-key:" + System.getProperty("standin.secret", "local")).
 *    AesGcmCipher uses the first 16 bytes of that string as the AES-128 key.
 *  - body = AesGcmCipher.encrypt(gzip(utf8 body)): [0x10][16-byte IV][ciphertext + 16-byte tag],
 *    AES/GCM/NoPadding, 128-bit tag. Replies are encrypted the same way (gzip, then AES-GCM) and
 *    carry the header "Encryption: true".
 *
 * ROM-SDK backend (com/quameza/romsdk/internal/network/NetworkRequest.kt,
 * com.sybetro.utils.NativeUtils):
 *  - getNativeAPI(q, seed, digest) = lowercase hex SHA-256 of q + "\n" + seed + "\n" + (digest ?: "")
 *    with q = sorted "k=v&..." query (Uri.encode), digest = ConfigHolder.digest(body) = lowercase
 *    hex MD5 of the UTF-8 body, or null without body.
 *  - DnsConfigHolder.encode = gzip, DnsConfigHolder.decode = gunzip.
 *  - ConfigHolder.encrypt(deviceId, bytes) = AES-GCM with key = MD5(UTF-8 deviceId) (16 bytes),
 *    same layout as above; ConfigHolder.decrypt(deviceId, bytes) its inverse. The body on the wire
 *    is Base64 (no wrap) of encrypt(deviceId, gzip(body)); replies the same. deviceId is the
 *    "DeviceId" header.
 */
final class StandInCrypto {

    private StandInCrypto() {
    }

    static String sha256Hex(String s) {
        return hex(digest("SHA-256", s.getBytes(StandardCharsets.UTF_8)));
    }

    static String md5Hex(String s) {
        return hex(digest("MD5", s.getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] digest(String alg, byte[] data) {
        try {
            return MessageDigest.getInstance(alg).digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** What the app's NativeUtils.getSecretKey() returns. */
    static String secretKeySource() {
        return sha256Hex("stand-in-key:" + System.getProperty("standin.secret", "local")).substring(0, 16);
    }

    static SecretKeySpec mainKey() {
        byte[] key = new byte[16];
        System.arraycopy(secretKeySource().getBytes(StandardCharsets.UTF_8), 0, key, 0, 16);
        return new SecretKeySpec(key, "AES");
    }

    static SecretKeySpec deviceKey(String deviceId) {
        return new SecretKeySpec(digest("MD5", (deviceId == null ? "" : deviceId).getBytes(StandardCharsets.UTF_8)), "AES");
    }

    /** Main backend signature; e is the already encoded body or null. */
    static String mainSign(String url, String query, String deviceHash, String seed, String e) {
        return sha256Hex(url + "\n" + query + "\n" + deviceHash + "\n" + seed + "\n" + (e == null ? "" : e));
    }

    static String romSign(String query, String seed, String digest) {
        return sha256Hex(query + "\n" + seed + "\n" + (digest == null ? "" : digest));
    }

    /** As android.net.Uri.encode(s) (app.config.ConfigHolder.encode). */
    static String encode(String s) {
        // A null s throws NullPointerException here, unlike android.net.Uri.encode, which returns
        // null.
        StringBuilder sb = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if (c < 0x80 && (Character.isLetterOrDigit(c) || "_-!.~'()*".indexOf(c) >= 0)) {
                sb.append(c);
            } else {
                sb.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    static byte[] encrypt(SecretKeySpec key, byte[] raw) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] ct = c.doFinal(raw);
        byte[] out = new byte[1 + iv.length + ct.length];
        out[0] = (byte) iv.length;
        System.arraycopy(iv, 0, out, 1, iv.length);
        System.arraycopy(ct, 0, out, 1 + iv.length, ct.length);
        return out;
    }

    static byte[] decrypt(SecretKeySpec key, byte[] enc) throws GeneralSecurityException {
        if (enc.length == 0) {
            return enc;
        }
        int ivLen = enc[0];
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, enc, 1, ivLen));
        return c.doFinal(enc, 1 + ivLen, enc.length - 1 - ivLen);
    }

    static byte[] gzip(byte[] raw) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            gz.write(raw);
        }
        return bos.toByteArray();
    }

    static byte[] gunzip(byte[] gz) throws IOException {
        if (gz.length == 0) {
            return gz;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gz))) {
            return in.readAllBytes();
        }
    }
}
