package app.event2;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import java.util.Objects;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StandInServer;

/** J23: a server popup notice (/a/v1/notice/popup) is shown, and only once. */
@RunWith(RobolectricTestRunner.class)
public class NoticePopupTest {
    private static int port;

    /** The app reads its backend host once, at start: the setting is in place before the app starts. */
    @org.junit.BeforeClass
    public static void host() throws Exception {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) { port = s.getLocalPort(); }
        System.setProperty("backend.host", "127.0.0.1:" + port);
    }


    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static Dialog fetch(FragmentActivity a) throws Exception {
        new NoticePopupManager().fetchAndShow(a, m -> { ((NoticePopupManager) m).showNext(a); return null; });
        await(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(android.view.View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.append(text(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    @After
    public void stop() {
        StandInServer.stop();
        System.clearProperty("standin.data");
    }

    @Test
    public void popupNoticeShowsOnce() throws Exception {
        java.nio.file.Path data = java.nio.file.Files.createTempFile("standin", ".json");
        java.nio.file.Files.writeString(data, java.nio.file.Files.readString(java.nio.file.Path.of("stubs/server/data.json"))
                .replace("\"content_type\": \"text\"", "\"content_type\": \"plain\""));
        System.setProperty("standin.data", data.toString());
        StandInServer.start(port);
        app.network2.MmkvStore.getInstance("safeshell_notice_popup_group").clearAll();
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        String sid = app.network2.LocalStore.INSTANCE.getSessionId();
        new NoticePopupManager().fetchAndShow(a, null); // first contact: the app gets its session
        await(() -> !Objects.equals(sid, app.network2.LocalStore.INSTANCE.getSessionId()));
        Dialog d = fetch(a);
        assertTrue("no popup notice", d != null && d.isShowing());
        assertTrue(text(d.getWindow().getDecorView()).contains("Welcome to the app."));
        d.dismiss();
        ShadowDialog.reset();
        assertNull("popup notice shown twice", fetch(a));
    }
}
