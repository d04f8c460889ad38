package com.jalvevio.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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
import app.host.HostConfig;
import stubs.server.StandInServer;
import subscription.UserSession;

/**
 * J4: sign in with Apple asks the backend for the OAuth page and opens it in the sign-in WebView; Google, which grants
 * no token here, ends in the sign-in error dialog with the user still signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class J4Test {

    @Before
    public void start() throws Exception {
        System.setProperty("backend.host", "127.0.0.1:" + StandInServer.start(0));
        HostConfig.INSTANCE.setCurrentHost(HostConfig.INSTANCE.resolveCurrentHost()); // the app keeps the host it read first
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void appleOpensTheOAuthPageFromTheBackend() throws Exception {
        SignInActivity page = Robolectric.buildActivity(SignInActivity.class).setup().get();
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
        assertTrue(next.getComponent().getClassName().endsWith("AppleSignInActivity"));
        assertTrue(next.getStringExtra("arg_oauth_url"), next.getStringExtra("arg_oauth_url").contains("/pages/oauth/apple"));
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
