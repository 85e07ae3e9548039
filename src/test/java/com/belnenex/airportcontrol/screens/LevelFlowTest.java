/*
 * Drives the whole game headlessly from the home screen through level select, level start, pause
 * and level end. It reads private widgets and gates by reflection through HeadlessGame.field and
 * advances frames until a state or gate is reached. Most taps wait first for the owning screen's
 * "clickable" flag to open, because a tap made during an animation is not acted on. The random
 * source is reseeded before each test so plane spawns repeat.
 */
package com.belnenex.airportcontrol.screens;

import static com.belnenex.airportcontrol.HeadlessGame.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.belnenex.airportcontrol.HeadlessGame;
import com.belnenex.airportcontrol.desktop.DesktopServices;
import com.belnenex.airportcontrol.levels.LevelData;
import com.belnenex.airportcontrol.screens.huds.EndHud;
import com.belnenex.airportcontrol.screens.huds.LevelInfoUi;
import com.belnenex.airportcontrol.screens.huds.PauseHud;
import com.belnenex.airportcontrol.sprite.Airplane2;
import com.belnenex.airportcontrol.tools.GameWorld;
import com.belnenex.airportcontrol.tools.GameWorld.State;
import com.belnenex.airportcontrol.tools.LevelDataHandler;
import com.belnenex.airportcontrol.utils.TextFormat;

import org.junit.Before;
import org.junit.Test;

public class LevelFlowTest {

    @Before
    public void seed() {
        // A fixed seed keeps spawn timing the same on every run, so the frame bounds below and the
        // single-plane checks hold.
        MathUtils.random = new RandomXS128(7);
    }

    /**
     * Waits until the owner's click gate is open, then taps the button.
     */
    private static void press(HeadlessGame h, Object owner, Actor button) {
        // The 900 only bounds how many frames the wait may run.
        h.framesUntil(() -> HeadlessGame.<Boolean>field(owner, "clickable"), 900);
        h.click(button);
    }

    private static String text(Object owner, String label) {
        return HeadlessGame.<Label>field(owner, label).getText().toString();
    }

    private static void toLevelScreen(HeadlessGame h) {
        HomeScreen home = h.game.handler.homeScreen;
        press(h, home, field(home, "playButton"));
        // Tapping play opens the level screen with an animation, and its level buttons can only be
        // pressed once its own gate is open.
        h.framesUntil(() -> HeadlessGame.<Boolean>field(h.game.handler.levelScreen, "clickable"), 600);
    }

    /**
     * Taps the level's button on the shown level screen and waits for its objectives panel.
     */
    private static GameWorld startLevel(HeadlessGame h, int index) {
        LevelScreen levels = h.game.handler.levelScreen;
        press(h, levels, HeadlessGame.<TextButton[]>field(levels, "levelButtons")[index]);
        GameWorld world = h.game.handler.gameScreen.gameWorld;
        // GAME_START is the state in which the objectives panel is shown, before any plane
        // arrives.
        h.framesUntil(() -> world.getGameState() == State.GAME_START, 600);
        return world;
    }

    private static void tapPause(HeadlessGame h, GameWorld world) {
        // The in-level pause button is the actor named "1" on the world's UI stage.
        h.click(world.ui.stage.getRoot().findActor("1"));
        h.framesUntil(() -> world.getGameState() == State.GAME_PAUSE, 60);
    }

    private static Actor pauseButton(PauseHud pause, String name) {
        // Pause buttons are found by name: "1" resumes, "2" goes to level select, "3" restarts and
        // "4" goes home, as the pause test uses them.
        return HeadlessGame.<Group>field(pause, "groupEx").findActor(name);
    }

    private static void confirmYes(HeadlessGame h, GameWorld world) {
        press(h, world.ui.confirmHud, field(world.ui.confirmHud, "yesBtn"));
    }

    /**
     * Runs frames until EndHud has played its animations and takes clicks.
     */
    private static EndHud awaitEnd(HeadlessGame h, GameWorld world) {
        // A level end passes through GAME_END_FREEZE before GAME_END, and the end panel still
        // animates after that, so three waits are needed.
        h.framesUntil(() -> world.getGameState() == State.GAME_END_FREEZE, 3000);
        h.framesUntil(() -> world.getGameState() == State.GAME_END, 300);
        EndHud end = world.ui.endHud;
        h.framesUntil(() -> HeadlessGame.<Boolean>field(end, "clickable"), 600);
        return end;
    }

    private static Actor endNavigation(EndHud end, String name) {
        // End buttons by name: "2" restarts and "3" goes to level select; NEXT and HOME are
        // separate fields.
        return HeadlessGame.<Group>field(end, "normalNavigationGroup").findActor(name);
    }

    @Test
    public void levelSelectPagesShowStarsAndStartOnlyOpenLevels() {
        HeadlessGame h = HeadlessGame.toMainMenu(new DesktopServices());
        toLevelScreen(h);
        LevelScreen levels = h.game.handler.levelScreen;
        TextButton[] buttons = field(levels, "levelButtons");
        Image[] stars = field(levels, "starImages");
        Drawable[] starSet = field(levels, "starSet");

        assertEquals("SELECT LEVEL [1/8]", text(levels, "topTitle"));
        // On a fresh save no star is earned yet, only level 1 is open, and a locked button shows
        // no number.
        assertEquals(" : 0/144", text(levels, "totalStarLabel"));
        assertFalse(buttons[0].isDisabled());
        assertEquals("1", buttons[0].getText().toString());
        assertTrue(buttons[1].isDisabled());
        assertEquals("", buttons[1].getText().toString());
        // starSet is indexed by star count: index 0 here, 2 and 3 later once level 1 has earned
        // that many.
        assertSame(starSet[0], stars[0].getDrawable());

        // A locked level only shows the hint.
        press(h, levels, buttons[1]);
        h.framesUntil(() -> HeadlessGame.<Boolean>field(levels, "clickable"), 60);
        assertEquals("Complete level 1", text(levels, "textInfoLabel"));
        // The level screen is shown over the home screen, so a locked tap leaves the home screen
        // current.
        h.frames(30);
        assertSame(h.game.handler.homeScreen, h.game.getScreen());

        ImageButton next = field(levels, "nextButton");
        ImageButton previous = field(levels, "previousButton");
        assertFalse(previous.isVisible());
        press(h, levels, next);
        // The 40 frames let the page slide finish before the title and visibility are read.
        h.frames(40);
        assertEquals("SELECT LEVEL [2/8]", text(levels, "topTitle"));
        // Index 6 lies on page 2 while index 0 is hidden, so the buttons of other pages are kept
        // but not visible.
        assertTrue(buttons[6].ascendantsVisible());
        assertFalse(buttons[0].ascendantsVisible());
        press(h, levels, previous);
        h.frames(40);
        assertEquals("SELECT LEVEL [1/8]", text(levels, "topTitle"));

        GameWorld world = startLevel(h, 0);
        assertSame(h.game.handler.gameScreen, h.game.getScreen());
        // Level numbers count from 1 while button indexes count from 0.
        assertEquals(1, world.currentLevel.levelNumber);
    }

    @Test
    public void levelStartShowsLoadingThenObjectivesWhoseResumeStartsPlay() {
        HeadlessGame h = HeadlessGame.toMainMenu(new DesktopServices());
        toLevelScreen(h);
        LevelScreen levels = h.game.handler.levelScreen;
        press(h, levels, HeadlessGame.<TextButton[]>field(levels, "levelButtons")[0]);
        GameWorld world = h.game.handler.gameScreen.gameWorld;
        // The game screen becomes current while the world is still loading.
        h.framesUntil(() -> h.game.getScreen() == h.game.handler.gameScreen, 300);

        // The loading screen holds for at least a second with input off.
        assertEquals(State.GAME_LOADING, world.getGameState());
        // With no input processor during loading, taps reach nothing until the game screen's
        // multiplexer is installed.
        assertNull(Gdx.input.getInputProcessor());
        h.frames(50);
        assertEquals(State.GAME_LOADING, world.getGameState());
        h.framesUntil(() -> world.getGameState() == State.GAME_START, 60);
        assertSame(h.game.handler.gameScreen.multiplexer, Gdx.input.getInputProcessor());

        LevelInfoUi info = world.ui.levelInfoUi;
        // The objectives panel is added to the world's own UI stage.
        assertSame(world.ui.stage, HeadlessGame.<Actor>field(info, "groupEx").getStage());
        assertEquals("Level 1 : Green Field 1", text(info, "objectiveTitle"));
        assertEquals("No limit", text(info, "objectiveTime"));
        assertEquals("8", text(info, "objectivePlane"));
        HorizontalGroup[] rows = field(info, "starTargetGroup");
        // Three stars need 3 lives and 8 planes; one star needs 1 life and 5 planes.
        assertEquals(4, rows[0].getChildren().size);
        // Row 0 is the three-star target and row 2 the one-star target; their count labels read as
        // a colon, the number and a space.
        assertEquals(":8 ", ((Label) rows[0].getChild(3)).getText().toString());
        assertEquals(":1 ", ((Label) rows[2].getChild(1)).getText().toString());
        // On a first start the continue button is hidden.
        assertFalse(HeadlessGame.<Actor>field(info, "continueButton").isVisible());

        // Nothing arrives while the panel is up.
        h.frames(240);
        assertEquals(State.GAME_START, world.getGameState());
        assertEquals(0, world.planes.size);

        h.resumeLevel();
        // Resuming takes the panel off the stage, and only then do planes start to arrive.
        assertNull(HeadlessGame.<Actor>field(info, "groupEx").getStage());
        h.framesUntil(() -> world.planes.size == 1, 200);
    }

    @Test
    public void pauseShowsScoreAndObjectivesAndEachButtonWorks() {
        HeadlessGame h = HeadlessGame.toMainMenu(new DesktopServices());
        toLevelScreen(h);
        GameWorld world = startLevel(h, 0);
        h.resumeLevel();
        h.framesUntil(() -> world.planes.size == 1, 200);
        Airplane2 plane = world.planes.first();

        tapPause(h, world);
        PauseHud pause = world.ui.pauseHud;
        assertSame(world.ui.stage, HeadlessGame.<Actor>field(pause, "groupEx").getStage());
        assertEquals("LEVEL 1 PAUSED", text(pause, "topTitle"));
        assertEquals("0", text(pause, "scoreLabelPause"));
        assertEquals("8", text(pause, "pauseObjectivePlane"));
        assertEquals(4, HeadlessGame.<HorizontalGroup[]>field(pause, "starTargetGroup")[0].getChildren().size);
        // The position is copied because centerV is read again after the frames; comparing it with
        // itself would prove nothing.
        Vector2 at = new Vector2(plane.centerV);
        h.frames(120);
        // After 120 paused frames the plane has not moved.
        assertEquals(at, plane.centerV);

        // RESUME
        press(h, pause, pauseButton(pause, "1"));
        h.framesUntil(() -> world.getGameState() == State.GAME_RUNNING, 60);
        h.frames(30);
        // Thirty running frames after resume are enough to move the plane.
        assertFalse(at.equals(plane.centerV));

        // The app being paused pauses the level too; RESTART then starts it again.
        h.game.pause();
        h.game.resume();
        // Pausing and resuming the app leaves the level paused rather than running.
        assertEquals(State.GAME_PAUSE, world.getGameState());
        press(h, pause, pauseButton(pause, "3"));
        confirmYes(h, world);
        h.framesUntil(() -> world.getGameState() == State.GAME_START, 120);
        // A confirmed restart returns to the objectives panel with the restart flag set and every
        // plane removed.
        assertTrue(world.gameRestart);
        assertEquals(0, world.planes.size);
        h.resumeLevel();
        h.framesUntil(() -> world.planes.size == 1, 200);
        Airplane2 kept = world.planes.first();

        // HOME, then CONTINUE takes the paused level up again.
        tapPause(h, world);
        press(h, pause, pauseButton(pause, "4"));
        HomeScreen home = h.game.handler.homeScreen;
        h.framesUntil(() -> h.game.getScreen() == home, 120);
        // Leaving for home keeps the level in GAME_PAUSE_END, which lets the home screen's
        // continue button bring it back.
        assertEquals(State.GAME_PAUSE_END, world.getGameState());
        TextButton continueButton = field(home, "continueButton");
        press(h, home, continueButton);
        h.framesUntil(() -> h.game.getScreen() == h.game.handler.gameScreen, 120);
        assertEquals(State.GAME_START, world.getGameState());
        h.resumeLevel();
        // Continue resumes the same world, so the plane kept before going home is still the first
        // one.
        assertSame(kept, world.planes.first());

        // LEVEL SELECT
        tapPause(h, world);
        press(h, pause, pauseButton(pause, "2"));
        h.framesUntil(() -> h.game.getScreen() == home, 120);
        // Level select also shows the home screen, since the level screen is drawn over it, and
        // the level keeps its paused state.
        assertEquals(State.GAME_PAUSE_END, world.getGameState());
        h.framesUntil(() -> HeadlessGame.<Boolean>field(h.game.handler.levelScreen, "clickable"), 120);
    }

    @Test
    public void levelEndShowsAndSavesStarsAndItsButtonsWork() {
        // The services are spied so the ad calls can be counted over several level ends.
        DesktopServices services = spy(new DesktopServices());
        HeadlessGame h = HeadlessGame.toMainMenu(services);
        LevelDataHandler data = h.game.levelDataHandler;
        toLevelScreen(h);
        GameWorld world = startLevel(h, 0);
        h.resumeLevel();
        // Starting level 1 asks for no interstitial.
        verify(services, never()).loadInterstitialAd();

        // Level 1 rated on lives alone; the plane count ends it: one plane, which times out.
        LevelData level = world.currentLevel;
        // Row 1 of the objectives is replaced with zeros, so no plane count is needed for any
        // star.
        level.objectives[1] = new int[]{0, 0, 0};
        level.totalPlane = 1;
        // One plane with a timeout of 1 times out and costs one life, taking 3 lives down to 2,
        // and that plane is also the last one.
        level.timeOut = 1;
        EndHud end = awaitEnd(h, world);
        // With 2 lives the two-star row is met but not the three-star row, so two stars show.
        assertEquals(2, (int) HeadlessGame.<Integer>field(end, "starCount"));
        assertEquals(2, HeadlessGame.<Group>field(end, "starGroup").getChildren().size);
        // The third star needs all 3 lives.
        HorizontalGroup nextStar = field(end, "nextStarGroup");
        assertEquals(2, nextStar.getChildren().size);
        assertEquals(":3 ", ((Label) nextStar.getChild(1)).getText().toString());
        assertEquals("LEVEL 1 OVER", text(end, "gameEndTitle"));
        assertEquals("2", text(end, "lifeLeftLabel"));
        assertEquals("0", text(end, "scoreLabelEnd"));
        assertEquals("0", text(end, "upgradeDoneLabel"));
        assertEquals(TextFormat.addComma(world.levelManager.money).toString(), text(end, "moneyLabelEnd"));
        assertFalse(HeadlessGame.<ImageButton>field(end, "nextLevel").isDisabled());
        assertEquals(2, data.savedLevelData.levelStarCount[0]);
        // The result is stored both in the saved level data and in prefs under the level's file
        // name.
        assertEquals(2, h.game.prefs.getInteger("level01.lvl", -1));
        verify(services, times(1)).showInterstitialAd(true);

        // RESTART; with one life, the timeout ends it with no star, which does not replace the 2.
        press(h, end, endNavigation(end, "2"));
        // The changes are made before the restart is confirmed, so the restarted level uses them:
        // one life, lost to the single plane's timeout.
        level.totalPlane = 0;
        level.totalLife = 1;
        confirmYes(h, world);
        h.framesUntil(() -> world.getGameState() == State.GAME_START, 120);
        h.resumeLevel();
        end = awaitEnd(h, world);
        assertEquals(0, (int) HeadlessGame.<Integer>field(end, "starCount"));
        assertEquals("0", text(end, "lifeLeftLabel"));
        // Zero stars does not overwrite the saved best of 2.
        assertEquals(2, data.savedLevelData.levelStarCount[0]);
        // NEXT stays enabled because the earlier two stars already opened level 2.
        assertFalse(HeadlessGame.<ImageButton>field(end, "nextLevel").isDisabled());
        verify(services, times(2)).showInterstitialAd(true);

        // HOME; no paused level to continue. The level screen shows the stars and opens level 2.
        press(h, end, field(end, "mainMenu"));
        HomeScreen home = h.game.handler.homeScreen;
        h.framesUntil(() -> h.game.getScreen() == home, 120);
        // After the end panel's HOME the level is in GAME_END_END, so the home screen has nothing
        // to continue.
        assertEquals(State.GAME_END_END, world.getGameState());
        toLevelScreen(h);
        assertFalse(HeadlessGame.<TextButton>field(home, "continueButton").isVisible());
        LevelScreen levels = h.game.handler.levelScreen;
        Drawable[] starSet = field(levels, "starSet");
        assertSame(starSet[2], HeadlessGame.<Image[]>field(levels, "starImages")[0].getDrawable());
        assertEquals(" : 2/144", text(levels, "totalStarLabel"));
        // Two stars on level 1 opened level 2.
        assertFalse(HeadlessGame.<TextButton[]>field(levels, "levelButtons")[1].isDisabled());

        // Level 1 again, ended by a 2 second time limit with all lives: 3 stars.
        assertSame(world, startLevel(h, 0));
        h.resumeLevel();
        world.currentLevel.objectives[1] = new int[]{0, 0, 0};
        // totalTime is set after the resume; a 2 second limit ends the run with all 3 lives, which
        // meets the three-star row.
        world.currentLevel.totalTime = 2;
        end = awaitEnd(h, world);
        assertEquals(3, (int) HeadlessGame.<Integer>field(end, "starCount"));
        assertEquals(3, data.savedLevelData.levelStarCount[0]);
        // The total is 3, not 2 plus 3, so a better result replaces the level's old count rather
        // than adding to it.
        assertEquals(3, data.totalStarAchieved);

        // NEXT loads level 2, which first asks for an interstitial.
        press(h, end, field(end, "nextLevel"));
        // NEXT goes through loading again before the objectives of level 2 appear.
        h.framesUntil(() -> world.getGameState() == State.GAME_LOADING, 120);
        h.framesUntil(() -> world.getGameState() == State.GAME_START, 120);
        assertEquals(2, world.currentLevel.levelNumber);
        assertEquals("Level 2 : Green Field 2", text(world.ui.levelInfoUi, "objectiveTitle"));
        // Starting level 2 is the first time an interstitial is requested.
        verify(services, times(1)).loadInterstitialAd();

        // SELECT from the end of level 2 (no star: 0 planes served) shows the level screen.
        h.resumeLevel();
        world.currentLevel.totalTime = 1;
        end = awaitEnd(h, world);
        // Level 2 serves no plane in one second, so it earns no star and NEXT is disabled.
        assertEquals(0, (int) HeadlessGame.<Integer>field(end, "starCount"));
        assertTrue(HeadlessGame.<ImageButton>field(end, "nextLevel").isDisabled());
        press(h, end, endNavigation(end, "3"));
        h.framesUntil(() -> h.game.getScreen() == home, 120);
        h.framesUntil(() -> HeadlessGame.<Boolean>field(levels, "clickable"), 120);
        assertSame(starSet[3], HeadlessGame.<Image[]>field(levels, "starImages")[0].getDrawable());
        assertEquals(" : 3/144", text(levels, "totalStarLabel"));
        // The total now reads 3, and level 3 stays locked because level 2 has no star.
        assertTrue(HeadlessGame.<TextButton[]>field(levels, "levelButtons")[2].isDisabled());
    }
}
