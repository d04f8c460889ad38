package com.jalvevio.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.DialogFragment;
import app.account.AccountManager;
import app.network.SessionCallback;
import app.network2.LocalStore;
import com.jalvevio.R;
import com.jalvevio.login.ThirdPartyLoginInfo;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import app.host.HostConfig;
import stubs.server.StandInServer;
import subscription.UserSession;

/** J5: in the account centre, sign out asks the backend to log out and the page closes. */
@RunWith(RobolectricTestRunner.class)
public class J5Test {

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

    @Test
    public void signOutLogsOutAndClosesThePage() throws Exception {
        // No session with this server yet: the first try is answered 10010 and re-authenticates; the user tries again.
        LocalStore.INSTANCE.setSessionId(null);
        for (int i = 0; i < 2 && !UserSession.getInstance().isLoggedIn(); i++) {
            AccountManager.INSTANCE.loginWithThirdParty("google", new ThirdPartyLoginInfo("j5-token", null, null, null, null), false, null);
            await(() -> UserSession.getInstance().isLoggedIn() || LocalStore.INSTANCE.getSessionId() != null && !SessionCallback.sessionExpired);
        }
        assertTrue("login did not complete", await(() -> UserSession.getInstance().isLoggedIn()));
        AccountCenterActivity page = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
        page.binding.valueTwo.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("sign_out_dialog");
        View positive = dialog.requireView().findViewById(R.id.bt_positive);
        (positive.isShown() ? positive : dialog.requireView().findViewById(R.id.bt_positive_vertical)).performClick();
        assertTrue("page stayed open", await(page::isFinishing));
        assertFalse(UserSession.getInstance().isLoggedIn());
    }
}
