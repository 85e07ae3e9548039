/*
 * Boots the real game headlessly to the main menu, checks that every asset loaded, then checks
 * that the menu background's planes survive their first updates.
 */
package com.belnenex.airportcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol.desktop.DesktopServices;
import com.belnenex.airportcontrol.sprite.MenuBackground;

import org.junit.Test;

public class GameStartTest {

    @Test
    public void splashLoadsEveryAssetThenShowsTheMainMenu() {
        HeadlessGame headless = HeadlessGame.toMainMenu(new DesktopServices());
        GameLauncher game = headless.game;

        // update() returns true only once the whole queue has loaded.
        assertTrue(game.assets.manager.update());
        assertEquals(0, game.assets.manager.getQueuedAssets());
        assertNotNull(game.batch);
        assertTrue(game.gameLoaded);
        assertEquals(48, game.levelDataHandler.totalLevel);
        headless.frames(30);

        // The menu's planes come in from all four edges and stay on their first steps.
        MathUtils.random = new RandomXS128(5);
        MenuBackground background = HeadlessGame.field(game.handler.homeScreen, "background");
        Array<?> planes = HeadlessGame.field(background, "airplanes");
        background.update(1.3f);
        int kept = 0;
        for (int i = 0; i < 100; i++) {
            planes.clear();
            // Each round empties the list, then advances 1.29 s and 0.02 s and counts the planes
            // still listed.
            background.update(1.29f);
            background.update(0.02f);
            kept += planes.size;
        }
        // The count is the failure message, so a failing run shows how many remained.
        assertTrue(String.valueOf(kept), kept > 85);
    }
}
