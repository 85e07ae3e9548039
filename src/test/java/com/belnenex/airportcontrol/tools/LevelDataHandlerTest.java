package com.belnenex.airportcontrol.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.HeadlessGame;
import com.belnenex.airportcontrol.desktop.DesktopServices;

import org.junit.Test;

public class LevelDataHandlerTest {

    @Test
    public void updateStarKeepsOnlyImprovementsAndGetUnlockFollowsTheStars() {
        GameLauncher game = HeadlessGame.toMainMenu(new DesktopServices()).game;
        LevelDataHandler data = game.levelDataHandler;
        Label total = HeadlessGame.field(game.handler.levelScreen, "totalStarLabel");

        // The first level is always open; each later one needs a star on the level before it.
        assertTrue(data.getUnlock(0));
        assertFalse(data.getUnlock(1));

        // No star on a level never played: nothing stored, the next level stays shut.
        assertFalse(data.updateStar(0, 0));
        assertEquals(0, data.totalStarAchieved);
        assertFalse(data.getUnlock(1));

        assertTrue(data.updateStar(0, 2));
        assertEquals(2, data.savedLevelData.levelStarCount[0]);
        assertEquals(2, data.totalStarAchieved);
        // Stars are stored under a 1-based, two-digit key, so index 0 is "level01.lvl".
        assertEquals(2, game.prefs.getInteger("level01.lvl", -1));
        // 144 is 48 levels times 3 stars.
        assertEquals(" : 2/144", total.getText().toString());
        assertTrue(data.getUnlock(1));
        assertFalse(data.getUnlock(2));

        // A worse replay keeps the best result, and the next level stays open.
        assertTrue(data.updateStar(0, 0));
        assertTrue(data.updateStar(0, 1));
        assertEquals(2, data.savedLevelData.levelStarCount[0]);
        assertEquals(2, data.totalStarAchieved);
        assertEquals(2, game.prefs.getInteger("level01.lvl", -1));

        // A better one adds only the difference to the total.
        assertTrue(data.updateStar(0, 3));
        assertTrue(data.updateStar(4, 1));
        // 2, plus 1 for the better replay, plus 1 for level 5, makes 4.
        assertEquals(4, data.totalStarAchieved);
        assertEquals(" : 4/144", total.getText().toString());
        assertTrue(data.getUnlock(5));
        // Level 5 opens from the star on level 5's predecessor... index 4; index 4 stays shut
        // because index 3 has no star.
        assertFalse(data.getUnlock(4));

        // The last level has no next level to open.
        assertFalse(data.updateStar(47, 3));
        assertEquals(3, data.savedLevelData.levelStarCount[47]);
        assertFalse(data.getUnlock(47));

        // The stars are read back when the game starts again.
        LevelDataHandler reloaded = new LevelDataHandler(game);
        assertArrayEquals(data.savedLevelData.levelStarCount, reloaded.savedLevelData.levelStarCount);
        // 3 + 1 + 3 = 7, recomputed from the stored counts.
        assertEquals(7, reloaded.totalStarAchieved);
    }
}
