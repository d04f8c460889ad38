package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.account.AccountManager;
import app.network.SessionCallback;
import app.network2.AppPreferences;
import app.network2.LocalStore;
import app.subscription2.MeTabFragment;
import app.subscription2.MeTabFragmentTest;
import com.jalvevio.network.response.ConfigResponse;
import config.ConfigSerializer;
import java.util.ArrayList;
import com.jalvevio.R;
import com.jalvevio.login.ThirdPartyLoginInfo;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import app.host.HostConfig;
import stubs.server.StandInServer;
import subscription.UserSession;

/** The account centre, opened from the Me tab: sign out asks with its text, logs out through the backend and the page
 *  closes; a confirmed delete deletes the account, signs out, shows its toast and closes the page. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    /** The account centre's controller, as the last openFromMeTab started it. */
    private static ActivityController<AccountCenterActivity> opened;

    @Before
    public void start() throws Exception {
        System.setProperty("backend.host", "127.0.0.1:" + StandInServer.start(0));
        HostConfig.INSTANCE.setCurrentHost(HostConfig.INSTANCE.resolveCurrentHost()); // the app keeps the host it read first
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    static boolean await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    /** Signed in, the Me tab's account button opens the account centre. */
    private static AccountCenterActivity openFromMeTab() throws Exception {
        // No session with this server yet: the first try is answered 10010 and re-authenticates; the user tries again.
        LocalStore.INSTANCE.setSessionId(null);
        for (int i = 0; i < 2 && !UserSession.getInstance().isLoggedIn(); i++) {
            AccountManager.INSTANCE.loginWithThirdParty("google", new ThirdPartyLoginInfo("j5-token", null, null, null, null), false, null);
            await(() -> UserSession.getInstance().isLoggedIn() || LocalStore.INSTANCE.getSessionId() != null && !SessionCallback.sessionExpired);
        }
        assertTrue("login did not complete", await(() -> UserSession.getInstance().isLoggedIn()));
        MeTabFragment me = MeTabFragmentTest.show();
        me.binding.actionButton.performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return (opened = Robolectric.buildActivity(AccountCenterActivity.class, next).setup()).get();
    }

    /** Confirms the dialog of that tag and returns the text it asked with. */
    private static String confirm(AccountCenterActivity page, String tag) {
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
        ArrayList<View> asked = new ArrayList<>();
        dialog.requireView().findViewsWithText(asked, page.getString(tag.startsWith("sign_out") ? R.string.sign_out_content
                : R.string.confirm_irreversible_content), View.FIND_VIEWS_WITH_TEXT);
        View positive = dialog.requireView().findViewById(R.id.bt_positive);
        (positive.isShown() ? positive : dialog.requireView().findViewById(R.id.bt_positive_vertical)).performClick();
        return asked.isEmpty() ? null : ((TextView) asked.get(0)).getText().toString();
    }

    @Test
    public void signOutAsksLogsOutAndClosesThePage() throws Exception {
        AccountCenterActivity page = openFromMeTab();
        page.binding.valueTwo.performClick();
        assertEquals("Do you want to sign out of this account?", confirm(page, "sign_out_dialog"));
        assertTrue("page stayed open", await(page::isFinishing));
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void deleteSignsOutShowsItsToastAndClosesThePage() throws Exception {
        AppPreferences.saveConfig(ConfigSerializer.gson.fromJson("{\"switches\":{\"delete_account_enable\":true}}", ConfigResponse.class));
        AccountCenterActivity page = openFromMeTab();
        page.binding.subtitleText.performClick();
        assertEquals(page.getString(R.string.confirm_irreversible_content), confirm(page, "delete_account_dialog"));
        assertTrue("page stayed open", await(page::isFinishing));
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue("no toast", await(() -> page.getString(R.string.delete_successfully).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Sign out tapped and delete tapped right after it (both sheets up), then the page recreated (turned): the
     *  sign-out sheet's confirm still signs out and closes the page. */
    @Test
    public void signOutAskedBeforeDeleteStillSignsOutAfterThePageIsRecreated() throws Exception {
        AppPreferences.saveConfig(ConfigSerializer.gson.fromJson("{\"switches\":{\"delete_account_enable\":true}}", ConfigResponse.class));
        AccountCenterActivity page = openFromMeTab();
        page.binding.valueTwo.performClick();
        page.binding.subtitleText.performClick();
        ShadowLooper.idleMainLooper();
        page = opened.recreate().get();
        assertEquals("Do you want to sign out of this account?", confirm(page, "sign_out_dialog"));
        assertTrue("page stayed open", await(page::isFinishing));
        assertFalse(UserSession.getInstance().isLoggedIn());
    }
}
