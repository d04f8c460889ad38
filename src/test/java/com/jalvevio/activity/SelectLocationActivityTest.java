package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.games.list.LocationAdapter2;
import app.games.list.LocationGroupAdapter;
import app.host.HostConfig;
import app.network2.SpeedTestHelper;
import app.subscription2.ShadowUdpOs;
import com.airbnb.lottie.LottieCompositionFactory;
import com.jalvenex.model.PingResult;
import com.jalvevio.model.ProxyLine;
import app.network.SignedRequest;
import com.google.gson.Gson;
import com.jalvevio.database.AppDatabase;
import com.jalvevio.model.ProxyTunnelingInfo;
import com.jalvevio.model.SelectedAppInfo;
import com.jalvevio.network.response.UserInfoResponse;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StandInNode;
import stubs.server.StandInServer;
import subscription.UserSession;

/**
 * Choosing a line for an app; a line that is not limited-free needs VIP, else the subscription page opens (from=102).
 * Each line is pinged (UDP echo) and its row shows the grade: finished for a line whose echo answers, the timeout grade
 * (red) for one that stays silent.
 */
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
        System.clearProperty("standin.data");
    }

    static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = clickable(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    static void findAll(View v, String text, List<View> out) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findAll(((ViewGroup) v).getChildAt(i), text, out);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Opens the page and waits until its lines (with the "Japan" one) show. */
    static SelectLocationActivity open(SelectLocationActivity.ContractInput input) throws Exception {
        Intent intent = new SelectLocationActivity.LocationContract().createIntent(RuntimeEnvironment.getApplication(), input);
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
        return a;
    }

    /** Opens the page for the app "Video" (app mode 18), waits for its lines and taps the recommended "Japan" line (jp-1, not limited-free). */
    static SelectLocationActivity tapPaidLine() throws Exception {
        ProxyTunnelingInfo app = new ProxyTunnelingInfo("app-video", 0, null, null, Integer.MAX_VALUE, 0L, null, "Video",
                null, null, null, false, Integer.MAX_VALUE, -1, false, null);
        SelectLocationActivity a = open(new SelectLocationActivity.ContractInput(18, null, app));
        View root = a.getWindow().getDecorView();
        View v = find(root, "Japan");
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick(); // the recommended "Japan" row
        ShadowLooper.idleMainLooper();
        return a;
    }

    static final String[] GRADES = {"location_loading.json", "location_finished_green.json", "location_finished_yellow.json", "location_finished_red.json"};

    /** True when the row shows the grade of its line (the Lottie file LocationAdapter2 picks for state 0..3) and that grade is finished. */
    static boolean showsGrade(RecyclerView.ViewHolder row, ProxyLine line) {
        return line.getSpeedTest().state != 0 && ((LocationAdapter2.LocationViewHolder) row).getBinding().animationView.getComposition()
                == LottieCompositionFactory.fromAssetSync(row.itemView.getContext(), GRADES[line.getSpeedTest().state]).getValue();
    }

    @Test
    @Config(shadows = ShadowUdpOs.RealTimeClock.class) // echo delays in real milliseconds
    public void reachableLineGetsAFinishedGradeAndASilentOneTheTimeoutGrade() throws Exception {
        // the global lines of a copy of the data file: us-1 pinged at a stand-in node (UDP echo after 5 ms), us-2 at a
        // socket that never answers
        StandInNode node = new StandInNode();
        DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        try {
            Path data = Files.createTempFile("lines", ".json");
            Files.writeString(data, Files.readString(Path.of("stubs/server/data.json"))
                    .replace("\"ip\": \"127.0.0.1\", \"port\": 40001}", "\"ip\": \"127.0.0.1\", \"port\": " + node.port() + "}")
                    .replace("\"ip\": \"127.0.0.1\", \"port\": 40002}", "\"ip\": \"127.0.0.1\", \"port\": " + silent.getLocalPort() + "}"));
            StandInServer.stop();
            System.setProperty("standin.data", data.toString());
            System.setProperty("backend.host", "127.0.0.1:" + StandInServer.start(0));
            HostConfig.INSTANCE.setCurrentHost(HostConfig.INSTANCE.resolveCurrentHost());

            SelectLocationActivity a = open(new SelectLocationActivity.ContractInput(82, null, null)); // the global line
            assertTrue("all-locations header", find(a.getWindow().getDecorView(), a.getString(com.jalvevio.R.string.all_locations)) != null);
            assertEquals("Choose a location", a.getToolbarBinding().titleText.getText().toString()); // the page's label
            // the user opens the "United States" group (the last of its names on the page) while its lines are pinged
            List<View> names = new ArrayList<>();
            findAll(a.getWindow().getDecorView(), "United States", names);
            View group = names.get(names.size() - 1);
            while (!group.hasOnClickListeners()) group = (View) group.getParent();
            group.performClick();

            ProxyLine us1 = a.getAllLocationAdapter().getCurrentList().get(0).getLines().get(0);
            ProxyLine us2 = a.getAllLocationAdapter().getCurrentList().get(0).getLines().get(1);
            assertEquals("us-1", us1.getId());
            RecyclerView.ViewHolder[] rows = new RecyclerView.ViewHolder[3]; // recommended us-1, group rows us-1 and us-2
            for (int i = 0; i < 500 && !(rows[0] != null && showsGrade(rows[0], us1) && showsGrade(rows[1], us1) && showsGrade(rows[2], us2)); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                RecyclerView list = a.binding.recyclerList;
                for (int c = 0; c < list.getChildCount(); c++) {
                    RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(c));
                    if (h instanceof LocationAdapter2.LocationViewHolder && h.getBindingAdapter() == a.getRecommendLocationAdapter()
                            && a.getRecommendLocationAdapter().getCurrentList().get(h.getBindingAdapterPosition()) == us1) rows[0] = h;
                    if (h instanceof LocationGroupAdapter.GroupViewHolder && ((LocationGroupAdapter.GroupViewHolder) h).getChildAdapter().getCurrentList().contains(us1)) {
                        rows[1] = ((LocationGroupAdapter.GroupViewHolder) h).getBinding().recycler.findViewHolderForAdapterPosition(0);
                        rows[2] = ((LocationGroupAdapter.GroupViewHolder) h).getBinding().recycler.findViewHolderForAdapterPosition(1);
                    }
                }
            }
            // the echoing line: a finished grade (green or yellow), from its measured echo delay without loss
            assertTrue("us-1 grade " + us1.getSpeedTest().state, us1.getSpeedTest().state == 1 || us1.getSpeedTest().state == 2);
            PingResult ping = SpeedTestHelper.INSTANCE.getRequestLiveData().getValue();
            assertEquals(node.port(), ping.getPort());
            assertTrue("us-1 echo " + ping, ping.getDelay() >= 5 && ping.getLossRate() == 0f);
            // the silent line: the timeout grade
            assertEquals(3, us2.getSpeedTest().state);
            // and the rows show them: the recommended us-1 row and both rows of the opened group
            assertTrue("recommended us-1 row shows no finished grade", rows[0] != null && showsGrade(rows[0], us1));
            assertTrue("group us-1 row shows no finished grade", rows[1] != null && showsGrade(rows[1], us1));
            assertTrue("group us-2 row shows no timeout grade", rows[2] != null && showsGrade(rows[2], us2));
        } finally {
            node.stop();
            silent.close();
        }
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
