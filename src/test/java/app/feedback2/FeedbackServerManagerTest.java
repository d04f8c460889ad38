package app.feedback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import app.feedback4.AppLogger;
import app.network2.DeviceInfoUtils;
import com.jalvevio.R;
import com.jalvevio.activity.AboutUsActivity;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A long press on About starts the local server; its page links /feedback_file, an AES-GCM encrypted zip of the logs. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackServerManagerTest {

    static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) { return in.readAllBytes(); }
    }

    @Test
    public void longPressOnAboutServesTheEncryptedLogZip() throws Exception {
        AppLogger.Logger.info("T", "log line for the export");
        Shadows.shadowOf(AppLogger.Logger.LogTree.instance.getThread().getLooper()).idle(); // until the logger's thread wrote it
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.about_logo).performLongClick();
        Intent view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        int port = Uri.parse(view.getDataString()).getPort();
        String base = "http://127.0.0.1:" + port;
        try {
            String page = new String(get(base + "/"), StandardCharsets.UTF_8);
            assertTrue(page, page.contains(":" + port + "/feedback_file") && page.contains("mailto:"));
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(get(base + "/feedback_file")));
            String id = DeviceInfoUtils.INSTANCE.getDeviceId();
            byte[] key = id.length() < 16 ? MessageDigest.getInstance("MD5").digest(id.getBytes(StandardCharsets.UTF_8))
                    : id.substring(0, 16).getBytes(StandardCharsets.UTF_8);
            String logs = "";
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                byte[] enc = zip.readAllBytes();
                Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, Arrays.copyOf(enc, 16)));
                logs += e.getName() + ":" + new String(c.doFinal(enc, 16, enc.length - 16), StandardCharsets.UTF_8);
            }
            assertTrue(logs, logs.contains("encrypt_appop-") && logs.contains("log line for the export"));
        } finally {
            FeedbackServerManager.INSTANCE.getServer().stop();
        }
    }
}
