package app.event2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.network.ApiResponse;
import app.network.SessionCallback;
import app.network2.LocalStore;
import app.network2.MmkvStore;
import app.subscription2.NavBoostFragment;
import com.jalvevio.R;
import com.jalvevio.activity.MainActivity;
import com.jalvevio.activity.SchemeActivity;
import com.jalvevio.fragment.NoticeBannerFragment;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StandInServer;

/** At a later start the main screen shows the stand-in's popup notice once (its button opens its deep link) and
 *  the notice banner the stand-in's marquee. */
@RunWith(RobolectricTestRunner.class)
public class NoticePopupTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    private static boolean await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return done.getAsBoolean();
    }

    private static MainActivity start(BooleanSupplier until) throws Exception {
        ShadowDialog.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(until);
        return main;
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void popupNoticeShowsOnceAndBannerShowsMarquee() throws Exception {
        MmkvStore.get("safeshell_vpn_group").putBoolean("first_success_connected", true); // a VPN connected before
        // the session of an earlier run: the app takes one as on a 10010 answer
        SessionCallback.reacquireSession(new ApiResponse<>(10010, "session expired", null));
        assertTrue("no session", await(() -> LocalStore.INSTANCE.getSessionId() != null && !SessionCallback.sessionExpired));

        MainActivity main = start(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue("no popup notice", popup != null && popup.isShowing());
        View root = popup.getWindow().getDecorView();
        assertNotNull(withText(root, "Welcome to the app."));
        withText(root, "See plans").performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SchemeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("safeshell-mobile://subscribe", opened.getStringExtra("url"));

        NavBoostFragment nav = (NavBoostFragment) main.findFragmentByPosition(1);
        NoticeBannerFragment banner = (NoticeBannerFragment) nav.getChildFragmentManager().findFragmentById(R.id.t2);
        await(() -> banner.binding.tvMarqueeContent.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, banner.binding.marqueeBannerContainer.getVisibility());
        assertEquals("Welcome", banner.binding.tvMarqueeContent.getText().toString());

        int[] rounds = {0};
        start(() -> ++rounds[0] > 60); // 60 rounds (3 s) in which no popup may come
        assertNull("popup notice shown twice", ShadowDialog.getLatestDialog());
    }
}
