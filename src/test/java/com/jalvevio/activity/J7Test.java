package com.jalvevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.games.list.GameListItemData;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StandInServer;

/** J7: the game list screen inits the ROM SDK (/v4/auth, /v4/config) and shows the games of /v4/game/list. */
@RunWith(RobolectricTestRunner.class)
public class J7Test {

    @BeforeClass
    public static void backend() throws Exception {
        // the stand-in's games as plain (grade 0) games: its grade 1/2 entries lack the parent/sub-games the app requires
        java.nio.file.Path data = java.nio.file.Files.createTempFile("games", ".json");
        java.nio.file.Files.writeString(data, java.nio.file.Files.readString(java.nio.file.Path.of("stubs/server/data.json"))
                .replaceAll("\"grade\": [12]", "\"grade\": 0"));
        System.setProperty("standin.data", data.toString());
        // set before the Application starts, which inits the ROM SDK with the host in effect
        StandInServer.startForApp();
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    @Test
    public void gameListShowsTheServersGames() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectGameActivity.class)
                .putExtra("arg_contract_input", new SelectGameActivity.ContractInput(36));
        SelectGameActivity screen = Robolectric.buildActivity(SelectGameActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && screen.adapter.getItemCount() < 2) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // three games of the stand-in's data, then the end-of-list footer (type 10)
        assertEquals(4, screen.adapter.getItemCount());
        assertEquals("g-arena", ((GameListItemData) screen.adapter.getCurrentList().get(0)).getGame().gid);
        assertEquals(10, ((GameListItemData) screen.adapter.getCurrentList().get(3)).getType());
    }
}
