package app.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import androidx.fragment.app.FragmentActivity;
import app.dialog.ScoreDialog;
import app.model.VpnHistoryInfo;
import com.jalvevio.database.AppDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The rating prompt shows after a long recent session, VPN off, and respects its spacing. */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    private Dialog prompt(long sessionMinutes) throws Exception {
        long now = System.currentTimeMillis();
        Thread t = new Thread(() -> AppDatabase.Companion.getInstance().vpnHistoryDao().insert(
                new VpnHistoryInfo(null, 1, now - 3_600_000L - sessionMinutes * 60_000L, now - 3_600_000L, null)));
        t.start();
        t.join();
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        ScoreDialogHelper.INSTANCE.showScoreDialog(a);
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @org.junit.Before
    public void freshRecord() throws Exception {
        Thread t = new Thread(() -> {
            AppPreferences.INSTANCE.getMmkv().edit().putString("google_play_review_record_new", "").apply();
            AppDatabase.Companion.getInstance().vpnHistoryDao().deleteAll();
        });
        t.start();
        t.join();
    }

    @Test
    public void longSessionShowsPromptOnceThenWaits72h() throws Exception {
        Dialog d = prompt(45);
        assertTrue("no rating prompt after a 45 min session", d instanceof ScoreDialog && d.isShowing());
        assertEquals(1, AppPreferences.INSTANCE.getGooglePlayReviewRecord().getExposedTimes());
        ShadowDialog.reset();
        assertNull("prompt shown again within 72 h", prompt(45));
    }

    @Test
    public void shortSessionShowsNoPrompt() throws Exception {
        assertNull(prompt(20));
    }
}
