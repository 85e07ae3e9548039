package com.belnenex.airportcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belnenex.airportcontrol.desktop.DesktopServices;

import org.junit.Test;

public class GameStartTest {

    @Test
    public void splashLoadsEveryAssetThenShowsTheMainMenu() {
        HeadlessGame headless = HeadlessGame.toMainMenu(new DesktopServices());
        GameLauncher game = headless.game;

        assertTrue(game.assets.manager.update());
        assertEquals(0, game.assets.manager.getQueuedAssets());
        assertNotNull(game.batch);
        assertTrue(game.gameLoaded);
        assertEquals(48, game.levelDataHandler.totalLevel);
        headless.frames(30);
    }
}
