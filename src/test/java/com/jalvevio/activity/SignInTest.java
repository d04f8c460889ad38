package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import app.account.AccountManager;
import app.host.HostConfig;
import com.jalvevio.login.ThirdPartyLoginInfo;
import stubs.server.StandInServer;
import subscription.UserSession;

/**
 * Sign in with Apple asks the backend for the OAuth page and opens it in the sign-in WebView; Google, which grants
 * no token here, ends in the sign-in error dialog with the user still signed out. An Apple login answered 11004 (another
 * account is signed in on this device) offers the account switch; confirming sends it again with coerce and signs in, with
 * the sign-in toast.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void start() throws Exception {
        System.setProperty("backend.host", "127.0.0.1:" + StandInServer.start(0));
        HostConfig.INSTANCE.setCurrentHost(HostConfig.INSTANCE.resolveCurrentHost()); // the app keeps the host it read first
    }

    @After
    public void stop() {
        UserSession.getInstance().updateUserInfo(null, false); // the session lives on between the cases of this class
        StandInServer.stop();
    }

    @Test
    public void appleOpensTheOAuthPageFromTheBackend() throws Exception {
        Intent next = openApplePage(Robolectric.buildActivity(SignInActivity.class).setup().get());
        assertTrue(next.getComponent().getClassName().endsWith("AppleSignInActivity"));
        assertTrue(next.getStringExtra("arg_oauth_url"), next.getStringExtra("arg_oauth_url").contains("/pages/oauth/apple"));
    }

    @Test
    public void appleAnswered11004OffersTheSwitchAndConfirmSignsInTheNewAccount() throws Exception {
        SignInActivity page = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Intent apple = openApplePage(page);
        // Another account is signed in on this device already.
        AccountManager.INSTANCE.loginWithThirdParty("apple", new ThirdPartyLoginInfo("old-id", "old-code", null, null, null), false, null);
        for (int t = 0; t < 100 && !UserSession.getInstance().isLoggedIn(); t++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        String oldName = UserSession.getInstance().getUserInfo().getUserName();
        assertNotNull("no account signed in first", oldName);
        Shadows.shadowOf(page).receiveResult(apple, Activity.RESULT_OK,
                new Intent().putExtra("arg_id_token", "new-id").putExtra("arg_oauth_code", "new-code"));
        DialogFragment offer = null;
        for (int t = 0; t < 100 && offer == null; t++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            offer = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("switch_account_dialog");
        }
        assertNotNull("no account-switch dialog", offer);
        assertEquals(oldName, UserSession.getInstance().getUserInfo().getUserName());
        // Confirm: the login goes again with coerce=true, which the backend takes over the signed-in account.
        offer.getDialog().findViewById(com.jalvevio.R.id.bt_positive).performClick();
        for (int t = 0; t < 100 && !page.isFinishing(); t++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue("not signed in", page.isFinishing());
        assertNotEquals(oldName, UserSession.getInstance().getUserInfo().getUserName());
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(com.jalvevio.R.string.login_success), ShadowToast.getTextOfLatestToast());
    }

    private static Intent openApplePage(SignInActivity page) throws Exception {
        Intent next = null;
        // A fresh device has no session: the first tap re-authenticates (10010), the user taps again.
        for (int i = 0; i < 2 && next == null; i++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            page.findViewById(com.jalvevio.R.id.secondaryButton).performClick();
            for (int t = 0; t < 100 && next == null; t++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
                next = Shadows.shadowOf(page).getNextStartedActivity();
            }
        }
        assertNotNull("no OAuth page opened", next);
        return next;
    }

    @Test
    public void googleWithoutTokenShowsSignInErrorAndStaysSignedOut() throws Exception {
        SignInActivity page = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // No Google server client id is set (GoogleLoginManager.serverClientId): the Google callback fails at once.
        page.findViewById(com.jalvevio.R.id.primaryButton).performClick();
        String failed = page.getString(com.jalvevio.R.string.sign_in_failed_contact_support);
        Dialog shown = null;
        for (int t = 0; t < 100 && shown == null; t++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                ArrayList<View> texts = new ArrayList<>();
                d.getWindow().getDecorView().findViewsWithText(texts, failed, View.FIND_VIEWS_WITH_TEXT);
                if (d.isShowing() && !texts.isEmpty()) shown = d;
            }
        }
        assertNotNull("no sign-in error shown", shown);
        assertTrue("loading still shown", ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count() == 1);
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(page.isFinishing());
    }
}
