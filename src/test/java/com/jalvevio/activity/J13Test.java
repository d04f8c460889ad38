package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import com.google.gson.Gson;
import com.jalvenex.util.GsonUtils;
import com.jalvevio.R;
import com.jalvevio.database.AppDatabase;
import com.jalvevio.model.ProxyLine;
import com.jalvevio.model.ProxyTunnelingInfo;
import com.jalvevio.model.SelectedAppInfo;
import com.jalvevio.network.response.UserInfoResponse;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import subscription.UserSession;

/** J13: a custom website (VIP only) is saved as a selected app-mode tunnel with a DOMAIN-SUFFIX rule and its favicon. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app's database outlives a test
public class J13Test {
    @After
    public void tearDown() {
        UserSession.getInstance().updateUserInfo(null, false);
    }

    static List<?> addWebsite() throws Exception {
        ProxyLine line = GsonUtils.INSTANCE.getGson().fromJson("{\"id\":\"jp-1\",\"name\":\"Japan-Tokyo\",\"icon\":\"\","
                + "\"speed_test\":{\"type\":\"udp\",\"ip\":\"127.0.0.1\",\"port\":40003},\"proxies\":[{\"ip\":\"127.0.0.1\",\"port\":40003}]}", ProxyLine.class);
        ProxyTunnelingInfo website = new ProxyTunnelingInfo("website", 1, null, line, Integer.MAX_VALUE, 0L, "website", "Website",
                null, null, null, false, Integer.MAX_VALUE, -1, true, null);
        Intent intent = new AddWebsiteActivity.WebsiteLocationContract().createIntent(RuntimeEnvironment.getApplication(),
                new AddWebsiteActivity.ContractInput(1, website));
        AddWebsiteActivity page = Robolectric.buildActivity(AddWebsiteActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.website_url_edit)).setText("https://www.news.example/today");
        ((EditText) page.findViewById(R.id.website_name_edit)).setText("News");
        page.findViewById(R.id.website_confirm).performClick();
        AtomicReference<List<?>> saved = new AtomicReference<>();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread t = new Thread(() -> saved.set(((List<?>) AppDatabase.Companion.getInstance().selectedAppInfoDao().getAll()).stream()
                    .filter(a -> ((SelectedAppInfo) a).getKey().equals("website")).collect(java.util.stream.Collectors.toList())));
            t.start();
            t.join();
            if (!saved.get().isEmpty()) break;
            Thread.sleep(50);
        }
        assertEquals(saved.get().isEmpty(), !page.isFinishing());
        return saved.get();
    }

    @Test
    public void b_vipAddsAWebsite() throws Exception {
        UserSession.getInstance().updateUserInfo(new Gson().fromJson("{\"uid\":\"u1\",\"uuid\":\"x\",\"user_name\":\"Ann\",\"user_login_type\":\"google\","
                + "\"membership\":{\"level\":1,\"expire_time\":" + (System.currentTimeMillis() + 86_400_000L)
                + ",\"state_vip\":\"vip\",\"subscription_product_id\":\"vip_monthly\"}}", UserInfoResponse.class), false);
        List<?> saved = addWebsite();
        assertEquals(1, saved.size());
        SelectedAppInfo site = (SelectedAppInfo) saved.get(0);
        assertEquals("News", site.getMultipathTunnelingName());
        assertEquals("news.example", site.getVpnRules().get(0).getRule());
        assertEquals("DOMAIN-SUFFIX", site.getVpnRules().get(0).getType());
        assertEquals("https://www.news.example/favicon.ico", site.getIcon());
        assertEquals("jp-1", site.getProxyLine().getId());
    }

    @Test
    public void a_freeUserGetsTheVipPromptAndNothingIsSaved() throws Exception {
        assertTrue(addWebsite().isEmpty());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("no VIP prompt", prompt != null && prompt.isShowing());
    }
}
