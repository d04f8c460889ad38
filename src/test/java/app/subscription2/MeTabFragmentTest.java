package app.subscription2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.jalvevio.activity.LanguageActivity;
import com.jalvevio.activity.SignInActivity;
import com.jalvevio.network.response.UserInfoResponse;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import subscription.UserSession;

/** J25: the Me tab shows login/logout and the name, hides subscribe for VIP; the language list sets the app locale. */
@RunWith(RobolectricTestRunner.class)
public class MeTabFragmentTest {

    static MeTabFragment show() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeTabFragment f = new MeTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ShadowLooper.idleMainLooper();
        return f;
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

    @Test
    public void pickingALanguageSetsTheAppLocale() {
        LanguageActivity a = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = a.findViewById(2131296981);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the second row: French
        assertEquals("fr", AppCompatDelegate.getApplicationLocales().get(0).getLanguage());
        assertTrue(a.isFinishing());
    }
}
