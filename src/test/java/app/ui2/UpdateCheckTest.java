package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import app.dialog.DownloadCallback;
import com.jalvevio.activity.base.SafeShellActivity;
import event.VersionUpgradeEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J26: the update check on a screen in front; a forced update's dialog can't be closed. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private static int port;

    /** The app reads its backend host once, at start: the setting is in place before the app starts. */
    @org.junit.BeforeClass
    public static void host() throws Exception {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) { port = s.getLocalPort(); }
        System.setProperty("backend.host", "127.0.0.1:" + port);
    }

    private DownloadCallback check(String version) throws Exception {
        Path data = Files.createTempFile("standin", ".json");
        Files.writeString(data, Files.readString(Path.of("stubs/server/data.json"))
                .replaceFirst("\"current_version\": 421, \"min_supported_version\": 1", version)
                .replace("\"upgrade_content\": \"\"", "\"upgrade_content\": \"Faster boosts\"")
                .replace("\"display_when_not_force_upgrade\": \"0\"", "\"display_when_not_force_upgrade\": true"));
        System.setProperty("standin.data", data.toString());
        port = stubs.server.StandInServer.start(port);
        System.setProperty("backend.host", "127.0.0.1:" + port);
        String sid = app.network2.LocalStore.INSTANCE.getSessionId();
        SafeShellActivity a = Robolectric.buildActivity(SafeShellActivity.class).setup().get();
        SafeShellActivity.handleVersionUpgrade(a);
        for (int i = 0; i < 100 && java.util.Objects.equals(sid, app.network2.LocalStore.INSTANCE.getSessionId()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        SafeShellActivity.handleVersionUpgrade(a);
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no upgrade dialog", d instanceof DownloadCallback && d.isShowing());
        assertEquals(a.getDownloadCallback(), d);
        return (DownloadCallback) d;
    }

    @After
    public void stop() {
        stubs.server.StandInServer.stop();
        System.clearProperty("standin.data");
    }

    @Test
    public void forcedUpdateDialogCannotBeClosed() throws Exception {
        DownloadCallback d = check("\"current_version\": 500, \"min_supported_version\": 450");
        assertEquals(View.GONE, d.binding.btCancel.getVisibility());
        d.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue("forced update dialog closed", d.isShowing());
    }

    @Test
    public void optionalUpdateCanBeCancelled() throws Exception {
        DownloadCallback d = check("\"current_version\": 500, \"min_supported_version\": 1");
        d.binding.btCancel.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
    }
}
