package com.belnenex.airportcontrol.tools;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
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
        assertEquals(48, levels.totalLevel);
        assertEquals(6, levels.totalEndlessLevel);

        for (LevelTypes type : new LevelTypes[]{LevelTypes.NORMAL, LevelTypes.ENDLESS}) {
            int count = type == LevelTypes.NORMAL ? levels.totalLevel : levels.totalEndlessLevel;
            for (int i = 0; i < count; i++) {
                levels.openLevel(type, i);
                game.setScreen(game.handler.gameScreen);
                GameWorld world = game.handler.gameScreen.gameWorld;
                headless.framesUntil(() -> world.getGameState() == GameWorld.State.GAME_START, 600);
                headless.framesUntil(() -> HeadlessGame.<Boolean>field(world.ui.levelInfoUi, "clickable"), 120);
                Actor resume = HeadlessGame.field(world.ui.levelInfoUi, "continueButton");
                headless.click(resume);
                headless.framesUntil(() -> world.getGameState() == GameWorld.State.GAME_RUNNING, 120);
                headless.frames(600);
                assertEquals(type + " " + i, GameWorld.State.GAME_RUNNING, world.getGameState());
            }
        }
    }
}
