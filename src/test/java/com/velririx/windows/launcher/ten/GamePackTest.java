/*
 * Checks that the answer from a local GamePackServer sets HomeActivity.XBOX_PACKAGE, and with it
 * the games tile, and that a malformed answer leaves it unchanged. Each test starts from fresh
 * static state and a new server, which is stopped afterwards.
 */
package com.velririx.windows.launcher.ten;

import static org.junit.Assert.assertEquals;

import com.mp.win.launcher.R;

import gamepack.GamePackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamePackTest {
    private GamePackServer server;

    @Before
    public void setUp() throws Exception {
        Launcher.newProcess();
        server = new GamePackServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The first game of the game-pack answer becomes the games tile; a malformed answer changes nothing. */
    @Test
    public void gamePackFillsGamesTile() throws Exception {
        Launcher.install("com.gamepack.solitaire", "Solitaire");
        Launcher.start();
        Launcher.waitFor(() -> "com.gamepack.solitaire".equals(HomeActivity.XBOX_PACKAGE));

        // A second start builds the tiles again after XBOX_PACKAGE has changed. AppAttributes
        // copies that value only when it is constructed.
        HomeActivity next = Launcher.start().get();
        next.findViewById(R.id.tile_games).performClick();
        assertEquals("com.gamepack.solitaire", Launcher.startedPackage(next));

        server.setAnswer("{\"games\": {\"appPackage\": \"com.other\"}}");
        final int answered = server.answered();
        Launcher.start();
        // Waits until the server has answered at least two more requests after this start. The
        // sleep and idle then let any result handed back to the main thread arrive before the
        // check.
        Launcher.waitFor(() -> server.answered() >= answered + 2);
        Thread.sleep(500);
        Launcher.idle(10);
        assertEquals("com.gamepack.solitaire", HomeActivity.XBOX_PACKAGE);
    }
}
