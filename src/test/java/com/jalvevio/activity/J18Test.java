package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.AccountManager;
import app.network.SessionCallback;
import app.network2.LocalStore;
import app.subscription2.SubscriptionFragment;
import com.android.billingclient.api.BillingTestHook;
import com.jalvevio.R;
import com.jalvevio.login.ThirdPartyLoginInfo;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StandInServer;
import subscription.UserSession;

/** J18: buying a plan on the subscription page: order, Play purchase, verify, VIP; an unpaid purchase is refused. */
@RunWith(RobolectricTestRunner.class)
public class J18Test {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Built before the sandbox (see J6Test): the JDK TLS engine of the stand-in fails when first built under Conscrypt.
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        tls.init(null, null, null);
        tls.createSSLEngine();
        System.setProperty("backend.host", "127.0.0.1:" + StandInServer.start(0));
    }

    @AfterClass
    public static void stopBackend() {
        StandInServer.stop();
    }

    static boolean await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    @Rule
    public final TestName name = new TestName();

    @Before
    public void signInWithPlayProducts() throws Exception {
        // The subscription "vip" as the Play Console holds it, with the two base plans /a/v1/pay/products names.
        BillingTestHook.setPurchasesForTest(null);
        BillingTestHook.setProductDetailsForTest(Collections.singletonList(BillingTestHook.subscriptionForTest("vip",
                BillingTestHook.basePlanForTest("vip_monthly", "$4.99", 4_990_000L, "USD", "P1M"),
                BillingTestHook.basePlanForTest("vip_yearly", "$29.99", 29_990_000L, "USD", "P1Y"))));
        // Each case signs in its own new (free) account: the app's session outlives a case.
        UserSession.getInstance().updateUserInfo(null, false);
        for (int i = 0; i < 2 && !UserSession.getInstance().isLoggedIn(); i++) {
            AccountManager.INSTANCE.loginWithThirdParty("google", new ThirdPartyLoginInfo("j18-" + name.getMethodName(), null, null, null, null), true, null);
            await(() -> UserSession.getInstance().isLoggedIn() || LocalStore.INSTANCE.getSessionId() != null && !SessionCallback.sessionExpired);
        }
        assertTrue("login did not complete", await(() -> UserSession.getInstance().isLoggedIn()));
        assertFalse(UserSession.getInstance().isVip());
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Opens the page, waits for the plans, taps the first plan (monthly) and "start subscription"; returns once Play's sheet is open. */
    static SubscriptionActivity buyMonthlyPlan(String token) throws Exception {
        Intent intent = new SubscriptionActivity.SubscriptionResultContract().createIntent(RuntimeEnvironment.getApplication(),
                new SubscriptionActivity.ContractInput(null, 80, false, false));
        SubscriptionActivity page = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        SubscriptionFragment fragment = (SubscriptionFragment) page.getSupportFragmentManager().findFragmentByTag("tag_subscription_fragment");
        RecyclerView plans = fragment.binding.recyclerView;
        assertTrue("plans not shown", await(() -> fragment.subscriptionAdapter.getItemCount() == 2 && plans.getChildCount() > 0));
        plans.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        fragment.binding.tvStartSubscription.performClick();
        // order created (uuid, create_order), then Play's purchase sheet opens: the user completes it
        boolean[] bought = {false};
        assertTrue("billing flow not launched", await(() -> bought[0] || (bought[0] = BillingTestHook.completePurchaseForTest(token))));
        return page;
    }

    @Test
    public void paidPurchaseIsVerifiedAndMakesVip() throws Exception {
        StandInServer.markPaid("j18-paid");
        SubscriptionActivity page = buyMonthlyPlan("j18-paid");
        assertTrue("page stayed open", await(page::isFinishing));
        assertTrue(UserSession.getInstance().isVip());
        assertEquals("vip_monthly", UserSession.getInstance().getMembership().getSubscriptionProductId());
    }

    @Test
    public void unpaidPurchaseIsRefused() throws Exception {
        SubscriptionActivity page = buyMonthlyPlan("j18-unpaid");
        String refused = page.getString(R.string.a7m);
        assertTrue("no verify failure shown", await(() -> ShadowToast.getLatestToast() != null
                && shows(ShadowToast.getLatestToast().getView(), refused)));
        ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
        assertFalse(UserSession.getInstance().isVip());
    }
}
