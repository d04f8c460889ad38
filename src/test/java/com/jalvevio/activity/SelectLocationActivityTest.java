package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.host.HostConfig;
import app.network.SignedRequest;
import com.google.gson.Gson;
import com.jalvevio.database.AppDatabase;
import com.jalvevio.model.ProxyTunnelingInfo;
import com.jalvevio.model.SelectedAppInfo;
import com.jalvevio.network.response.UserInfoResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StandInServer;
import subscription.UserSession;

/** J10: choosing a line for an app; a line that is not limited-free needs VIP, else the subscription page opens (from=102). */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationActivityTest {

    @Before
    public void startBackend() throws Exception {
        System.setProperty("backend.host", "127.0.0.1:" + StandInServer.start(0));
        HostConfig.INSTANCE.setCurrentHost(HostConfig.INSTANCE.resolveCurrentHost()); // the app keeps the host it resolved first
    }

    @After
    public void tearDown() {
        UserSession.getInstance().updateUserInfo(null, false);
        StandInServer.stop();
    }

    static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = clickable(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Opens the page for the app "Video" (app mode 18), waits for its lines and taps the recommended "Japan" line (jp-1, not limited-free). */
    static SelectLocationActivity tapPaidLine() throws Exception {
        ProxyTunnelingInfo app = new ProxyTunnelingInfo("app-video", 0, null, null, Integer.MAX_VALUE, 0L, null, "Video",
                null, null, null, false, Integer.MAX_VALUE, -1, false, null);
        Intent intent = new SelectLocationActivity.LocationContract().createIntent(RuntimeEnvironment.getApplication(),
                new SelectLocationActivity.ContractInput(18, null, app));
        SelectLocationActivity a = Robolectric.buildActivity(SelectLocationActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        // Without a session (a new backend) the first load fails and the app signs in again; the user then taps retry.
        String sid = SignedRequest.sessionId;
        for (int i = 0; i < 100 && a.getCollectionsState().isLoading(); i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        if (find(root, "Japan") == null) {
            for (int i = 0; i < 100 && (SignedRequest.sessionId == null || SignedRequest.sessionId.equals(sid)); i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
            clickable(a.binding.loadingView).performClick();
            for (int i = 0; i < 100 && find(root, "Japan") == null; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        }
        View v = find(root, "Japan");
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick(); // the recommended "Japan" row
        ShadowLooper.idleMainLooper();
        return a;
    }

    @Test
    public void vipPicksAPaidLineAndItIsSaved() throws Exception {
        UserSession.getInstance().updateUserInfo(new Gson().fromJson("{\"uid\":\"u1\",\"uuid\":\"x\",\"user_name\":\"Ann\",\"user_login_type\":\"google\","
                + "\"membership\":{\"level\":1,\"expire_time\":" + (System.currentTimeMillis() + 86_400_000L)
                + ",\"state_vip\":\"vip\",\"subscription_product_id\":\"vip_monthly\"}}", UserInfoResponse.class), false);
        SelectLocationActivity a = tapPaidLine();
        assertTrue("the line was not taken", a.isFinishing());
        Intent result = Shadows.shadowOf(a).getResultIntent();
        assertEquals("jp-1", new SelectLocationActivity.LocationContract().parseResult(Activity.RESULT_OK, result).getTunnelingInfo().getProxyLine().getId());
        String saved = null;
        for (int i = 0; i < 60 && saved == null; i++) {
            for (Object o : AppDatabase.Companion.getInstance().selectedAppInfoDao().getAll()) {
                SelectedAppInfo info = (SelectedAppInfo) o;
                if (info.getKey().equals("app-video") && info.getProxyLine() != null) saved = info.getProxyLine().getId();
            }
            Thread.sleep(50);
        }
        assertEquals("jp-1", saved);
    }

    @Test
    public void freeUserTappingAPaidLineOpensTheSubscriptionPage() throws Exception {
        SelectLocationActivity a = tapPaidLine();
        assertFalse(a.isFinishing());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        SubscriptionActivity.ContractInput in = next.getParcelableExtra("arg_contract_input");
        assertEquals(102, in.getFrom());
    }
}
