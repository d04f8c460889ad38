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
import app.bootstrap.AppInitializer;
import app.network.SessionCallback;
import app.network2.LocalStore;
import app.subscription2.SubscriptionFragment;
import com.android.billingclient.api.BillingTestHook;
import com.jalvevio.R;
import com.jalvevio.login.ThirdPartyLoginInfo;
import com.jalvevio.web.WebViewActivity;
import java.util.Collections;
import java.util.Locale;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StandInServer;
import subscription.UserSession;

/**
 * Buying a plan on the subscription page: order, Play purchase, verify, VIP; an unpaid purchase is refused;
 * "Recover" restores this account's paid purchase; in a web-shop region the page opens as the shop in the WebView; a
 * failed charge offers the external shop when the config switch expose_subscription_external_link is on.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // This class's stand-in has the switch expose_subscription_external_link on (only a failed charge reads it).
        java.nio.file.Path data = java.nio.file.Files.createTempFile("j18-data", ".json");
        java.nio.file.Files.writeString(data, java.nio.file.Files.readString(java.nio.file.Path.of("stubs/server/data.json"))
                .replaceFirst("\"expose_subscription_external_link\"\\s*:\\s*false", "\"expose_subscription_external_link\": true"));
        data.toFile().deleteOnExit();
        System.setProperty("standin.data", data.toString());
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stopBackend() {
        StandInServer.stop();
        System.clearProperty("standin.data");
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
        AppInitializer.init(); // what the app's start (LaunchActivity, the guide) runs before its first request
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

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static SubscriptionActivity buyMonthlyPlan(String token) throws Exception {
        return buyMonthlyPlan(() -> BillingTestHook.completePurchaseForTest(token));
    }

    /** Opens the page, waits for the plans, taps the first plan (monthly) and "start subscription"; Play's sheet answers as [play]. */
    static SubscriptionActivity buyMonthlyPlan(BooleanSupplier play) throws Exception {
        Intent intent = new SubscriptionActivity.SubscriptionResultContract().createIntent(RuntimeEnvironment.getApplication(),
                new SubscriptionActivity.ContractInput(null, 80, false, false));
        SubscriptionActivity page = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        SubscriptionFragment fragment = (SubscriptionFragment) page.getSupportFragmentManager().findFragmentByTag("tag_subscription_fragment");
        RecyclerView plans = fragment.binding.recyclerView;
        assertTrue("plans not shown", await(() -> fragment.subscriptionAdapter.getItemCount() == 2 && plans.getChildCount() > 0));
        plans.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        fragment.binding.tvStartSubscription.performClick();
        // order created (uuid, create_order), then Play's purchase sheet opens and answers
        boolean[] answered = {false};
        assertTrue("billing flow not launched", await(() -> answered[0] || (answered[0] = play.getAsBoolean())));
        return page;
    }

    /** The guide's boot as a first start runs it: session, region check, /a/v1/config. */
    static void boot() throws Exception {
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        ShadowLooper.idleMainLooper();
        guide.get().findViewById(R.id.guideWelcomeButton).performClick();
        assertTrue("the boot did not finish", await(() -> guide.get().getSupportFragmentManager()
                .findFragmentById(R.id.guideFragmentContainer) instanceof app.subscription2.GuideStepHostFragment));
        guide.pause().stop().destroy();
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

    @Test
    public void recoverRestoresPaidPurchaseOfThisAccount() throws Exception {
        // This account's purchase was refused while unpaid; its payment cleared since and Play holds it acknowledged.
        SubscriptionActivity page = buyMonthlyPlan("j18-recover");
        SubscriptionFragment fragment = (SubscriptionFragment) page.getSupportFragmentManager().findFragmentByTag("tag_subscription_fragment");
        assertTrue("verify not refused", await(() -> ShadowToast.getLatestToast() != null
                && shows(ShadowToast.getLatestToast().getView(), page.getString(R.string.a7m))));
        assertFalse(UserSession.getInstance().isVip());
        StandInServer.markPaid("j18-recover");
        BillingTestHook.acknowledgePurchaseForTest("j18-recover");
        // The user taps "Recover" and confirms the dialog.
        fragment.binding.llRecoverSubscription.performClick();
        String confirm = page.getString(R.string.confirm);
        assertTrue("no recover dialog", await(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirm) != null));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirm).performClick();
        assertTrue("page stayed open", await(page::isFinishing));
        assertTrue(UserSession.getInstance().isVip());
        assertEquals("vip_monthly", UserSession.getInstance().getMembership().getSubscriptionProductId());
    }

    @Test
    public void shopRegionOpensExternalPaymentInWebView() throws Exception {
        // The boot's region check (here from a region the backend sends to its web shop) stores the shop's URL.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("en", "RU"));
        try {
            boot();
        } finally {
            Locale.setDefault(before);
        }
        try {
            // "Subscribe" in the account centre now opens the shop in the WebView instead of Play's plans.
            AccountCenterActivity account = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
            account.binding.valueThree.performClick();
            ShadowLooper.idleMainLooper();
            Intent opened = Shadows.shadowOf(account).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
            assertEquals("https://" + System.getProperty("backend.host") + "/pages/pay", Shadows.shadowOf(web.binding.webView).getLastLoadedUrl());
        } finally {
            LocalStore.INSTANCE.getKvStore().remove("external_payment_url"); // later cases buy through Play
        }
    }

    @Test
    public void failedChargeOffersTheExternalShopWhenTheSwitchIsOn() throws Exception {
        boot(); // the config from the stand-in: expose_subscription_external_link on
        SubscriptionActivity page = buyMonthlyPlan(() -> BillingTestHook.failPurchaseForTest(6)); // Play: ERROR
        String shop = page.getString(R.string.external_payment);
        assertTrue("no external payment offered", await(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shop) != null));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shop).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.example/order/?channel=mobile_payment", opened.getDataString());
        assertFalse(UserSession.getInstance().isVip());
    }
}
