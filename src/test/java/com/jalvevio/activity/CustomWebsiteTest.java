package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import com.google.gson.Gson;
import com.jalvevio.R;
import com.jalvevio.database.AppDatabase;
import com.jalvevio.model.SelectedAppInfo;
import com.jalvevio.network.response.UserInfoResponse;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import app.games.list.TunnelingInfo;
import app.subscription2.AppModeTest;
import app.subscription2.VpnConnectFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.Shadows;
import stubs.server.StandInServer;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import com.jalvenex.util.GsonUtils;
import com.jalvevio.model.ProxyLine;
import com.jalvevio.model.VpnRule;
import java.util.Collections;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import subscription.UserSession;

/** From the main screen's App tab through the app list's website row: a custom website (VIP only) is saved as a selected app-mode tunnel with a DOMAIN-SUFFIX rule and its favicon. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app's database outlives a test
public class CustomWebsiteTest {
    @After
    public void tearDown() {
        UserSession.getInstance().updateUserInfo(null, false);
    }

    @BeforeClass
    public static void backend() throws Exception {
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stopBackend() {
        StandInServer.stop();
    }

    /** The next started activity of [type], skipping others the main screen starts (e.g. the subscription page). */
    public static Intent started(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
            else if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return next;
        }
        return null;
    }

    /** Main screen, App tab, the App card, the list's custom-website row, then the website form. */
    static List<?> addWebsite() throws Exception {
        return addWebsite("https://www.news.example/today", "Japan");
    }

    static List<?> addWebsite(String url, String lineName) throws Exception {
        VpnConnectFragment tab = AppModeTest.openAppTab();
        tab.configEntranceFragment.binding.contentLayout.performClick();
        Intent listIntent = started(MultipathTunnelingActivity.class);
        assertNotNull("the App card opened no app list", listIntent);
        MultipathTunnelingActivity list = Robolectric.buildActivity(MultipathTunnelingActivity.class, listIntent).setup().get();
        RecyclerView recycler = list.binding.recycler;
        int[] row = {-1};
        for (int n = 0; n < 200 && row[0] < 0; n++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            List<TunnelingInfo> items = list.adapter.getCurrentList();
            for (int i = 0; i < items.size(); i++) if (items.get(i).getType() == 7 && !items.get(i).getProxyTunnelingInfo().getKey().isEmpty()) row[0] = i;
        }
        assertTrue("no custom-website row: " + list.adapter.getCurrentList().stream().map(t -> t.getType() + ":" + (t.getProxyTunnelingInfo() == null ? "" : t.getProxyTunnelingInfo().getKey())).collect(java.util.stream.Collectors.joining(",")), row[0] >= 0);
        RecyclerView.ViewHolder holder = null;
        for (int n = 0; n < 40 && holder == null; n++) {
            recycler.scrollToPosition(row[0]); // the user scrolls down to the row
            recycler.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 1080, 2000);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            holder = recycler.findViewHolderForAdapterPosition(row[0]);
        }
        assertNotNull("website row not laid out: " + recycler.getChildCount() + " rows, " + recycler.getHeight(), holder);
        holder.itemView.performClick();
        Intent intent = started(AddWebsiteActivity.class);
        assertNotNull("the website row opened no form", intent);
        AddWebsiteActivity page = Robolectric.buildActivity(AddWebsiteActivity.class, intent).setup().get();
        // the location row opens the line page (the global lines); the user taps the line there
        page.findViewById(R.id.website_location).performClick();
        Intent choice = started(SelectLocationActivity.class);
        assertNotNull("no line choice", choice);
        org.robolectric.shadows.ShadowChoreographer.setPaused(true); // the page's animations never end; frames then follow the clock
        SelectLocationActivity lines = Robolectric.buildActivity(SelectLocationActivity.class, choice).setup().get();
        android.view.View v = null;
        // the recommended lines may come after the full list is drawn, above it (a country group there only expands on a tap):
        // the user scrolls up to the top until the line's own row shows
        for (int i = 0; i < 200 && ((v = SelectLocationActivityTest.find(lines.getWindow().getDecorView(), lineName)) == null || ((android.view.View) v.getParent()).getId() != R.id.title_row); i++) { lines.binding.recyclerList.scrollToPosition(0); Thread.sleep(50); ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS); }
        assertTrue("the line page shows no row of the line: " + lines.getAllLocationAdapter().getCurrentList().size() + " " + AppModeTest.texts(lines.getWindow().getDecorView()), v != null && ((android.view.View) v.getParent()).getId() == R.id.title_row);
        AppModeTest.tapRow(lines, lineName);
        for (int i = 0; i < 10 && !lines.isFinishing(); i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS); }
        Shadows.shadowOf(page).receiveResult(choice, Shadows.shadowOf(lines).getResultCode(), Shadows.shadowOf(lines).getResultIntent());
        ((EditText) page.findViewById(R.id.website_url_edit)).setText(url);
        ((EditText) page.findViewById(R.id.website_name_edit)).setText("News");
        page.findViewById(R.id.website_confirm).performClick();
        AtomicReference<List<?>> saved = new AtomicReference<>();
        for (int i = 0; i < (page.isFinishing() ? 200 : 20); i++) { // a finished page saves off the main thread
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
        assertTrue(AppModeTest.texts(prompt.getWindow().getDecorView()), AppModeTest.texts(prompt.getWindow().getDecorView()).startsWith("Custom websites need VIP|"));
    }

    static final String VIP = "{\"uid\":\"u1\",\"uuid\":\"x\",\"user_name\":\"Ann\",\"user_login_type\":\"google\","
            + "\"membership\":{\"level\":1,\"expire_time\":" + (System.currentTimeMillis() + 86_400_000L)
            + ",\"state_vip\":\"vip\",\"subscription_product_id\":\"vip_monthly\"}}";

    static SelectedAppInfo website() {
        List<SelectedAppInfo> rows = AppModeTest.rows("website");
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void c_aWebsiteUnderATwoLabelSuffixGetsItsOwnDomainAsRule() throws Exception {
        UserSession.getInstance().updateUserInfo(new Gson().fromJson(VIP, UserInfoResponse.class), false);
        Thread clear = new Thread(() -> AppDatabase.Companion.getInstance().selectedAppInfoDao().deleteByNameAndType(1, "website")); // the user's first website
        clear.start();
        clear.join();
        addWebsite("https://www.bbc.co.uk/news", "Germany");
        SelectedAppInfo site = null;
        for (int i = 0; i < 40 && ((site = website()) == null || !"https://www.bbc.co.uk/news".equals(site.getWebsiteUrl())); i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        assertEquals("https://www.bbc.co.uk/news", site.getWebsiteUrl());
        assertEquals("bbc.co.uk", site.getVpnRules().get(0).getRule()); // not every site under co.uk
    }

    @Test
    public void d_aSavedWebsiteStaysAWebsiteAfterALaterStart() throws Exception {
        // the website saved on an earlier day, on the line as it was named then
        Thread seed = new Thread(() -> {
            app.network2.MmkvStore.getInstance("safeshell_api_group").putBoolean("migration_12_to_13", false); // an updated install
            ProxyLine line = GsonUtils.INSTANCE.getGson().fromJson(AppModeTest.OLD_DE, ProxyLine.class);
            AppDatabase.Companion.getInstance().selectedAppInfoDao().insert(new SelectedAppInfo("website", 1, null, line, Integer.MAX_VALUE, 1L, "website", "News",
                    new java.util.ArrayList<>(Collections.singletonList(new VpnRule("DOMAIN-SUFFIX", "news.example"))), new java.util.ArrayList<>(),
                    "https://www.news.example/favicon.ico", false, Integer.MAX_VALUE, -1, true, "https://www.news.example/today"));
        });
        seed.start();
        seed.join();
        app.bootstrap.SelectedAppRepository.selectedAppsLiveData.setValue(new java.util.concurrent.CopyOnWriteArrayList<>(AppModeTest.selectedRows())); // read again from the store
        UserSession.getInstance().updateUserInfo(new Gson().fromJson(VIP, UserInfoResponse.class), false);
        // A later start uploads the choice and takes the server's entry and line back (/a/v1/vpn/config/app/selected).
        AppModeTest.openAppTab();
        SelectedAppInfo site = null;
        for (int i = 0; i < 200 && ((site = website()) == null || site.getProxyLine() == null || !"Germany-Free".equals(site.getProxyLine().getName())); i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        assertEquals("Germany-Free", site.getProxyLine() == null ? null : site.getProxyLine().getName());
        assertTrue("no more a website: " + site, site.isWebsiteApp());
        assertEquals("News", site.getMultipathTunnelingName());
        assertEquals("news.example", site.getVpnRules().get(0).getRule());
        assertEquals("https://www.news.example/today", site.getWebsiteUrl());
    }
}
