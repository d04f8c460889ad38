package com.jalvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.jalvevio.activity.GuideActivity;
import com.jalvevio.activity.GameListTest;
import com.jalvevio.activity.LaunchActivity;
import com.jalvevio.activity.MainActivity;
import app.network2.LocalStore;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StandInServer;

/**
 * The start: the launcher intent starts the Application and LaunchActivity; on a first run it hands over to the
 * guide. Also the README's start command: it prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    static void dump(View v, String indent, StringBuilder out) {
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { out.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.getVisibility() != View.VISIBLE) out.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
    }

    public static String screen(Activity a) {
        StringBuilder out = new StringBuilder("== " + a.getClass().getName() + "\n");
        dump(a.getWindow().getDecorView(), "", out);
        return out.toString();
    }

    @Test
    public void firstRunOpensTheGuide() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class);
        Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("LaunchActivity started nothing", next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        String shown = screen(guide);
        System.out.println(shown);
        assertTrue(shown, shown.contains("\""));
    }

    /** A later start: with the guide seen, the start asks the stand-in for its host and opens the main screen. */
    @Test
    public void laterStartFindsHostAndOpensMainScreen() throws Exception {
        try {
            Intent next = GameListTest.laterStart(500); // the host check's answer opens a screen
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            LocalStore.INSTANCE.getKvStore().remove("guide_page_displayed").commit();
        }
    }
}
