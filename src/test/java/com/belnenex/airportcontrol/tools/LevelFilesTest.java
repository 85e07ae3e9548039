/*
 * Loads every normal and survival level in turn and plays each one for 600 frames, about ten
 * seconds at the tests' 60 frames a second. A level passes only if its world is still in
 * GAME_RUNNING afterwards.
 */
package com.belnenex.airportcontrol.tools;

import static org.junit.Assert.assertEquals;

import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.HeadlessGame;
import com.belnenex.airportcontrol.desktop.DesktopServices;
import com.belnenex.airportcontrol.levels.LevelTypes;

import org.junit.Test;

public class LevelFilesTest {

    @Test
    public void everyLevelOfTheIndexLoadsAndRuns() {
        HeadlessGame headless = HeadlessGame.toMainMenu(new DesktopServices());
        GameLauncher game = headless.game;
        LevelDataHandler levels = game.levelDataHandler;
        // Forty-eight normal and six survival levels are expected in the index.
        assertEquals(48, levels.totalLevel);
        assertEquals(6, levels.totalEndlessLevel);

        for (LevelTypes type : new LevelTypes[]{LevelTypes.NORMAL, LevelTypes.ENDLESS}) {
            int count = type == LevelTypes.NORMAL ? levels.totalLevel : levels.totalEndlessLevel;
            for (int i = 0; i < count; i++) {
                GameWorld world = headless.startLevel(type, i);
                headless.frames(600);
                // The label names the failing level type and index.
                assertEquals(type + " " + i, GameWorld.State.GAME_RUNNING, world.getGameState());
            }
        }
    }
}
