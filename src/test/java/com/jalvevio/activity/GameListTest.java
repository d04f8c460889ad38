package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.games.list.GameListItemData;
import app.network2.LocalStore;
import app.subscription2.GameBoostFragment;
import app.subscription2.NavBoostFragment;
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
 * From a later launcher start (host check, main screen, Game tab) the game card opens the game list, which inits
 * the ROM SDK (/v4/auth, /v4/config) through the app's request stack and lists /v4/game/list page after page.
 */
@RunWith(RobolectricTestRunner.class)
public class GameListTest {

    @BeforeClass
    public static void backend() throws Exception {
        // the stand-in's games as plain (grade 0) games: its grade 1/2 entries lack the parent/sub-games the app requires;
        // pages of two games, so the list takes a second page
        java.nio.file.Path data = java.nio.file.Files.createTempFile("games", ".json");
        java.nio.file.Files.writeString(data, java.nio.file.Files.readString(java.nio.file.Path.of("stubs/server/data.json"))
                .replaceAll("\"grade\": [12]", "\"grade\": 0").replace("\"games_page_size\": 20", "\"games_page_size\": 2"));
        System.setProperty("standin.data", data.toString());
        // set before the Application starts, which inits the ROM SDK with the host in effect
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    static Intent nextStarted() throws InterruptedException {
        return nextStarted(500);
    }

    /** The next started activity within [tries] idles of the main looper, 20 ms apart. */
    public static Intent nextStarted(int tries) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < tries && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) Thread.sleep(20);
        }
        assertNotNull("nothing started", next);
        return next;
    }

    /** A later start (guide seen) from the launcher intent: the screen its host check opens within [tries] idles. */
    public static Intent laterStart(int tries) throws InterruptedException {
        LocalStore.INSTANCE.getKvStore().putBoolean("guide_page_displayed", true).commit();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        return nextStarted(tries);
    }

    /** A later start (guide seen): the launcher intent, the host check, the main screen. */
    public static MainActivity launch() throws InterruptedException {
        Intent next = laterStart(500);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The main screen's Game tab (mode 3) and its page. */
    public static GameBoostFragment gameTab(MainActivity main) {
        NavBoostFragment nav = (NavBoostFragment) main.findFragmentByPosition(1);
        nav.switchMode(3);
        ShadowLooper.idleMainLooper();
        long page = nav.binding.viewPager.getAdapter().getItemId(nav.binding.viewPager.getCurrentItem());
        return (GameBoostFragment) nav.getChildFragmentManager().findFragmentByTag("f" + page);
    }

    @Test
    public void gameTabListsTheServersGamesPageAfterPage() throws Exception {
        GameBoostFragment game = gameTab(launch());
        // no game chosen yet: the card shows its placeholders
        assertEquals("No game selected", game.configEntranceFragment.binding.detailText.getText().toString());
        game.configEntranceFragment.binding.clipLayout.performClick();
        Intent list = nextStarted();
        assertEquals(SelectGameActivity.class.getName(), list.getComponent().getClassName());
        SelectGameActivity screen = Robolectric.buildActivity(SelectGameActivity.class, list).setup().get();
        // the first page (two games, then the loading row), whose loading row in view asks for the next page
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && screen.adapter.getItemCount() < 4) {
            ShadowLooper.idleMainLooper();
            screen.binding.recyclerList.scrollToPosition(screen.adapter.getItemCount() - 1);
            Thread.sleep(50);
        }
        // the three games of the stand-in's data, each once, then the end-of-list footer (type 10)
        assertEquals(4, screen.adapter.getItemCount());
        String[] gids = {"g-arena", "g-race", "g-cards"};
        for (int i = 0; i < 3; i++) {
            assertEquals(gids[i], ((GameListItemData) screen.adapter.getCurrentList().get(i)).getGame().gid);
        }
        assertEquals(10, ((GameListItemData) screen.adapter.getCurrentList().get(3)).getType());
    }

    @Test
    public void gameListRowsAskTheImageServiceForA120pxIcon() throws Exception {
        GameBoostFragment game = gameTab(launch());
        game.configEntranceFragment.binding.clipLayout.performClick();
        SelectGameActivity screen = Robolectric.buildActivity(SelectGameActivity.class, nextStarted()).setup().get();
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && screen.binding.recyclerList.findViewHolderForAdapterPosition(0) == null) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // the first row's icon (https, no query) is loaded with the image service's resize step for 120 x 120
        android.view.View avatar = screen.binding.recyclerList.findViewHolderForAdapterPosition(0).itemView.findViewById(com.jalvevio.R.id.avatar);
        String request = String.valueOf(avatar.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        assertTrue(request, request.contains("/static/game/arena.png?fop=imageView/2/w/120/h/120, transcodeClass="));
    }
}
