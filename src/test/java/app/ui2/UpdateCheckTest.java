package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import app.dialog.DownloadCallback;
import app.network.ApiResponse;
import app.network.SessionCallback;
import app.network2.LocalStore;
import com.jalvevio.activity.MainActivity;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main screen's update check at start; a forced update's dialog can't be closed, an optional one can. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private static int port;
    private ActivityController<MainActivity> screen;

    /** The app reads its backend host once, at start: the setting is in place before the app starts. */
    @org.junit.BeforeClass
    public static void host() throws Exception {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) { port = s.getLocalPort(); }
        System.setProperty("backend.host", "127.0.0.1:" + port);
    }

    private static boolean await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return done.getAsBoolean();
    }

    private static Dialog upgradeDialog() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DownloadCallback).findFirst().orElse(null);
    }

    /** Starts the main screen with the stand-in answering [version]; returns the upgrade dialog it shows. */
    private DownloadCallback start(String version) throws Exception {
        Path data = Files.createTempFile("standin", ".json");
        Files.writeString(data, Files.readString(Path.of("stubs/server/data.json"))
                .replaceFirst("\"current_version\": 421, \"min_supported_version\": 1", version));
        System.setProperty("standin.data", data.toString());
        stubs.server.StandInServer.start(port);
        // the session of an earlier run: the app takes one as on a 10010 answer
        SessionCallback.reacquireSession(new ApiResponse<>(10010, "session expired", null));
        assertTrue("no session", await(() -> LocalStore.INSTANCE.getSessionId() != null && !SessionCallback.sessionExpired));
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = screen.get();
        await(() -> upgradeDialog() != null);
        Dialog d = upgradeDialog();
        assertNotNull("no upgrade dialog", d);
        assertTrue(d.isShowing());
        assertEquals(a.getDownloadCallback(), d);
        return (DownloadCallback) d;
    }

    @After
    public void stop() {
        if (screen != null) screen.pause().stop().destroy(); // the screen leaves the bus
        stubs.server.StandInServer.stop();
        System.clearProperty("standin.data");
    }

    @Test
    public void forcedUpdateDialogCannotBeClosed() throws Exception {
        DownloadCallback d = start("\"current_version\": 500, \"min_supported_version\": 450");
        assertEquals(View.GONE, d.binding.btCancel.getVisibility());
        assertEquals("Update", d.binding.btUpgrade.getText().toString());
        d.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue("forced update dialog closed", d.isShowing());
    }

    @Test
    public void optionalUpdateIsOfferedAndCanBeClosed() throws Exception {
        DownloadCallback d = start("\"current_version\": 500, \"min_supported_version\": 1");
        assertEquals("Update", d.binding.btUpgrade.getText().toString());
        assertEquals("Later", d.binding.btCancel.getText().toString());
        d.binding.btCancel.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
    }
}
