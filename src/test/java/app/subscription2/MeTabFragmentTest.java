package app.subscription2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.games.list.LanguageAdapter;
import app.bootstrap.AppInitializer;
import app.net.api.AuthRequest;
import app.network.ErrorApiResponse;
import app.network.SessionCallback;
import app.network.SignedRequest;
import app.network2.AppPreferences;
import app.network2.LocalStore;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import android.widget.TextView;
import app.network.ApiResponse;
import com.jalvevio.R;
import com.jalvevio.activity.AboutUsActivity;
import com.jalvevio.activity.FeedbackActivity;
import com.jalvevio.activity.LanguageActivity;
import com.jalvevio.activity.MainActivity;
import com.jalvevio.activity.SettingActivity;
import com.jalvevio.activity.LaunchActivity;
import com.jalvevio.activity.SignInActivity;
import com.jalvevio.network.response.AuthResponse;
import com.jalvevio.network.response.UserInfoResponse;
import com.jalvevio.web.WebViewActivity;
import http.RequestQueue;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StandInServer;
import subscription.UserSession;

/** The main screen's Me tab shows its row labels, login/logout and the name, hides subscribe for VIP, shows redeem from
 *  the region answer; the settings page's rows open their pages and its language list sets the app locale. */
@RunWith(RobolectricTestRunner.class)
public class MeTabFragmentTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    /** The main screen's Me tab. */
    public static MeTabFragment show() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.binding.bottomNav.setSelectedItemId(R.id.main_tab_me);
        ShadowLooper.idleMainLooper();
        return (MeTabFragment) main.findFragmentByPosition(2);
    }

    @After
    public void reset() {
        UserSession.getInstance().updateUserInfo(null, false);
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
    }

    @Test
    public void signedOutShowsLoginAndOpensSignIn() {
        MeTabFragment f = show();
        assertEquals("Log in", f.binding.actionButton.getText().toString());
        assertEquals("Not logged in", f.binding.titleText.getText().toString());
        assertEquals(View.VISIBLE, f.binding.subscribeBtn.getVisibility());
        for (TextView row : new TextView[] {f.binding.subscribeBtn, f.binding.textOne, f.binding.textTwo, f.binding.textThree,
                f.binding.textFour, f.binding.textFive, f.binding.textSix}) {
            assertFalse("a Me tab row without a label", row.getText().toString().isEmpty());
        }
        f.binding.actionButton.performClick();
        assertEquals(SignInActivity.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipUserSeesLogoutNameAndNoSubscribe() {
        long expire = System.currentTimeMillis() + 86_400_000L;
        UserSession.getInstance().updateUserInfo(new Gson().fromJson("{\"uid\":\"u1\",\"uuid\":\"x\",\"user_name\":\"Ann\",\"user_login_type\":\"google\","
                + "\"membership\":{\"level\":1,\"expire_time\":" + expire + ",\"state_vip\":\"vip\",\"subscription_product_id\":\"vip_monthly\"}}",
                UserInfoResponse.class), false);
        MeTabFragment f = show();
        assertEquals("Log out", f.binding.actionButton.getText().toString());
        assertEquals("Ann", f.binding.titleText.getText().toString());
        assertEquals(View.GONE, f.binding.subscribeBtn.getVisibility());
    }

    /** A later start (guide already seen) asks the region again; the answer's redeem_url gives the Me tab its redeem entry. */
    @Test
    public void laterStartRefreshesRegionAndShowsRedeem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the earlier run left: the guide seen and a session (BootFragment's auth).
        LocalStore.INSTANCE.getKvStore().putBoolean("guide_page_displayed", true).commit();
        AppInitializer.init(); // what the app's start runs before its first request
        RequestQueue.getInstance(app).add(new AuthRequest(new SessionCallback<AuthResponse>() {
            @Override public void onSuccess(AuthResponse data) { LocalStore.INSTANCE.setSessionId(SignedRequest.sessionId = data.getSid()); }
            @Override public void onFailure(VolleyError error) { }
            @Override public boolean handleErrorResponse(ErrorApiResponse<AuthResponse> response) { return false; }
        }));
        for (int i = 0; i < 500 && LocalStore.INSTANCE.getSessionId() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class);
            Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
            for (int i = 0; i < 500 && AppPreferences.getMmkv().getString("region_restrict_response", null) == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } finally {
            LocalStore.INSTANCE.getKvStore().remove("guide_page_displayed").commit();
        }
        MeTabFragment f = show();
        assertEquals(View.VISIBLE, f.binding.textFive.getVisibility());
        Shadows.shadowOf(app).clearNextStartedActivities();
        f.binding.textFive.performClick();
        Intent web = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("arg_url"), web.getStringExtra("arg_url").endsWith("/pages/redeem"));
    }

    private static Intent opens(View row, Class<?> page) {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).clearNextStartedActivities();
        row.performClick();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The settings page at its own entry: the feedback row's unread dot (the feedback server's count), each row's page;
     *  the language row's list sets the app locale. */
    @Test
    public void settingsRowsOpenTheirPagesAndLanguageSetsTheAppLocale() throws Exception {
        SessionCallback.reacquireSession(new ApiResponse<>(10010, "session expired", null)); // the session of a started app
        for (int i = 0; i < 500 && (LocalStore.INSTANCE.getSessionId() == null || SessionCallback.sessionExpired); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, entry).setup().get();
        for (int i = 0; i < 500 && s.binding.feedbackRedpoint.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("no unread dot", View.VISIBLE, s.binding.feedbackRedpoint.getVisibility());
        opens(s.binding.feedback, FeedbackActivity.class);
        opens(s.binding.aboutUs, AboutUsActivity.class);
        opens(s.binding.meBtn, SignInActivity.class);
        assertEquals(View.GONE, s.binding.debug.getVisibility()); // a release build
        LanguageActivity a = Robolectric.buildActivity(LanguageActivity.class, opens(s.binding.llLanguage, LanguageActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.language_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the second row: French
        assertEquals("fr", AppCompatDelegate.getApplicationLocales().get(0).getLanguage());
        assertTrue(a.isFinishing());
    }

    /** A device in French (France) with no app locale set: the settings page's language list marks French. */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void languageListMarksTheDeviceLanguage() {
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, entry).setup().get();
        LanguageActivity a = Robolectric.buildActivity(LanguageActivity.class, opens(s.binding.llLanguage, LanguageActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.language_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        LanguageAdapter.LanguageViewHolder french = (LanguageAdapter.LanguageViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, french.getBinding().footerDivider.getVisibility());
    }
}
