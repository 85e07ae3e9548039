/*
 * Drives survival mode through the headless game, first from the main menu into the survival
 * select screen and then inside a running survival level. The first test edits saved progress
 * before the screen opens, then checks which buttons are locked, the unlock hint, the top-score
 * popup and its leaderboard and play buttons. The second test spends both bonus powers through the
 * confirm dialog and checks the message once none are left. Private widgets and fields are read
 * through HeadlessGame.field, and frames are stepped until UI animations let clicks through.
 */
package com.belnenex.airportcontrol.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.HeadlessGame;
import com.belnenex.airportcontrol.desktop.DesktopServices;
import com.belnenex.airportcontrol.levels.LevelTypes;
import com.belnenex.airportcontrol.tools.GameLevelManager;
import com.belnenex.airportcontrol.tools.GameWorld;
import com.belnenex.airportcontrol.tools.SavedLevelData;

import org.junit.Test;

public class SurvivalTest {

    @Test
    public void survivalSelectLocksLevelsShowsTopScoresAndStartsARun() {
        // A Mockito spy keeps the real desktop behaviour while recording calls, so the leaderboard
        // request can be verified at the end.
        DesktopServices services = spy(new DesktopServices());
        HeadlessGame headless = HeadlessGame.toMainMenu(services);
        GameLauncher game = headless.game;
        GameHandler handler = game.handler;
        // Saved data is edited before the survival screen is opened, so the screen builds its
        // buttons, labels and popup from these values.
        SavedLevelData saved = game.levelDataHandler.savedLevelData;
        // Normal level 8 has a star, which opens survival level 2; level 3 waits for normal level 16.
        saved.levelStarCount[7] = 1;
        // Slot 0 of survival level 1 holds its best score, which becomes the first row of the
        // popup.
        saved.levelHighScore[0][0] = 12;
        // 125 seconds is 2 * 60 + 5, which the popup shows as "2:05".
        saved.levelHighScoreTime[0][0] = 125;
        saved.totalTakeOff = 37;

        headless.click(HeadlessGame.field(handler.homeScreen, "endlessButton"));
        EndlessLevelScreen screen = handler.endlessLevelScreen;
        Image[] buttons = HeadlessGame.field(screen, "levelButtons");
        // Waits up to 300 frames for the buttons to reach the stage, which happens only after the
        // screen transition.
        headless.framesUntil(() -> buttons[0].getStage() != null, 300);
        Object locked = handler.skin.getDrawable("button_disabled");
        // With only normal level 8 starred, indices 0 and 1 are open and 2 to 5 carry the skin's
        // disabled drawable, compared by identity.
        for (int i = 0; i < 6; i++) assertEquals("level " + i, i >= 2, buttons[i].getDrawable() == locked);
        assertEquals(" : 37", HeadlessGame.<Label>field(screen, "totalTakeOffLabel").getText().toString());

        Group popup = HeadlessGame.field(screen, "highScoreGroup");
        // A locked button shows the unlock hint in the info container and leaves the score popup
        // hidden.
        click(headless, screen, buttons[2]);
        headless.frames(30);
        assertEquals("To Unlock Level 3,\nComplete level 16 in Normal Mode!",
                HeadlessGame.<Label>field(screen, "textInfoLabel").getText().toString());
        assertTrue(HeadlessGame.<Actor>field(screen, "infoLabelContainer").isVisible());
        assertFalse(popup.isVisible());

        // An open level shows its popup instead, which may need up to 60 frames to appear.
        click(headless, screen, buttons[0]);
        headless.framesUntil(() -> popup.isVisible(), 60);
        // Eight rows are listed, and only the first has a stored result; the rest show "--".
        assertTrue(HeadlessGame.<Label>field(screen, "highScoreLabelRank").getText().toString().startsWith("1. \n2. \n"));
        assertEquals("2:05\n--\n--\n--\n--\n--\n--\n--\n", HeadlessGame.<Label>field(screen, "highScoreLabelTime").getText().toString());
        assertEquals("12\n--\n--\n--\n--\n--\n--\n--\n", HeadlessGame.<Label>field(screen, "highScoreLabelScore").getText().toString());

        // The popup's child named "4" requests the leaderboard for the popup's level, here index
        // 0.
        click(headless, screen, popup.findActor("4"));
        headless.frames(20);
        verify(services).showLeaderBoard(0);

        // The child named "3" starts the run, which switches to the game screen and waits in
        // GAME_START.
        click(headless, screen, popup.findActor("3"));
        GameWorld world = handler.gameScreen.gameWorld;
        headless.framesUntil(() -> game.getScreen() == handler.gameScreen && world.getGameState() == GameWorld.State.GAME_START, 600);
        assertSame(LevelTypes.ENDLESS, world.getLevelType());
        assertEquals("Survival 1", world.currentLevel.title);
    }

    @Test
    public void bonusPowerIsOfferedThroughTheDialogTwiceThenSaysNoneIsLeft() {
        // Seeding libGDX's shared random makes the offered powers and plane arrivals repeat on
        // every run.
        MathUtils.random = new RandomXS128(7);
        HeadlessGame headless = HeadlessGame.toMainMenu(new DesktopServices());
        GameHandler handler = headless.game.handler;
        GameWorld world = handler.gameScreen.gameWorld;
        // Starts survival level 1 directly and skips the select screen.
        handler.startLevel(LevelTypes.ENDLESS, 0);
        headless.resumeLevel();
        headless.framesUntil(() -> world.planes.size > 0, 600);

        GameLevelManager manager = world.levelManager;
        Actor bonusButton = HeadlessGame.field(world.ui.overlayHud, "bonusPowerButton");
        Label bonusCount = HeadlessGame.field(world.ui.overlayHud, "bonusPowerLabel");
        Label question = HeadlessGame.field(world.ui.confirmHud, "infoLabel");
        Actor dialog = HeadlessGame.field(world.ui.confirmHud, "groupEx");
        // The run starts with two bonus powers.
        assertEquals("2", bonusCount.getText().toString());
        // Here left is the count expected after each use, so the loop runs twice, for 1 and then
        // for 0.
        for (int left = 1; left >= 0; left--) {
            // The power, lives and money are read before the click, so its effect can be checked
            // against them.
            String power = HeadlessGame.field(manager, "currentBonusPower").toString();
            int lives = HeadlessGame.field(manager, "lifeLeft");
            int money = manager.money;
            headless.click(bonusButton);
            // The button is refreshed before its 0.2 s bump ends, as a take-off that fills it does.
            if (left == 1) world.ui.showBonusPowerButton(true, true, 2);
            // The dialog sets clickable once its entry animation ends, and only then does it take
            // the answer.
            headless.framesUntil(() -> HeadlessGame.<Boolean>field(world.ui.confirmHud, "clickable"), 120);
            // The game stays in GAME_START while the dialog is open, which holds play.
            assertSame(GameWorld.State.GAME_START, world.getGameState());
            // The question's opening words depend on which power the manager currently offers.
            assertTrue(question.getText().toString(), question.getText().toString().startsWith(
                    power.equals("GET_LIFE") ? "Get The Life" : power.equals("CLEAR_MAP") ? "Clear The Map" : "Instant Money"));
            headless.click(HeadlessGame.field(world.ui.confirmHud, "yesBtn"));
            // After the yes click the dialog leaves the stage, and play resumes.
            headless.framesUntil(() -> dialog.getStage() == null, 120);
            assertSame(GameWorld.State.GAME_RUNNING, world.getGameState());
            assertEquals(String.valueOf(left), bonusCount.getText().toString());
            // The effect matches the power: one more life, no planes left on the map, or 20000
            // more money.
            if (power.equals("GET_LIFE")) assertEquals(lives + 1, (int) HeadlessGame.field(manager, "lifeLeft"));
            else if (power.equals("CLEAR_MAP")) assertEquals(0, world.planes.size);
            else assertEquals(money + 20000, manager.money);
            // Waits for a plane to arrive again before the next round, because a cleared map may
            // have none.
            headless.framesUntil(() -> world.planes.size > 0, 900);
        }

        // A third press finds no power left.
        headless.click(bonusButton);
        headless.framesUntil(() -> HeadlessGame.<Boolean>field(world.ui.confirmHud, "clickable"), 120);
        // The square brackets are libGDX colour markup within the label text.
        assertEquals("No more [YELLOW]Bonus Power[] is available!", question.getText().toString());
        // This dialog offers only an OK button, which returns play to GAME_RUNNING.
        headless.click(HeadlessGame.field(world.ui.confirmHud, "okBtn"));
        headless.framesUntil(() -> world.getGameState() == GameWorld.State.GAME_RUNNING, 120);
        assertEquals("0", bonusCount.getText().toString());
    }

    /**
     * Waits until the survival screen takes clicks again, then taps the actor.
     */
    private static void click(HeadlessGame headless, EndlessLevelScreen screen, Actor actor) {
        // The screen's clickable flag is false while its animations run, and a tap made then would
        // be lost.
        headless.framesUntil(() -> HeadlessGame.<Boolean>field(screen, "clickable"), 300);
        headless.click(actor);
    }
}
