/*
 * Plays endless levels in a headless game and checks their rules through GameWorld,
 * GameLevelManager, LevelDataHandler and AchievemnetHandler. The rules covered are the end of a
 * run and the end HUD, unlocks, top-eight ranking, lives regained, bonus powers, difficulty steps
 * and take-off achievements. Tests seed MathUtils.random so plane spawns repeat and read private
 * manager and HUD fields through HeadlessGame.field or reflection. They either let frames run or
 * call manager methods such as updateScore, updateLife and update directly. The helpers wait on
 * frame conditions with a frame limit.
 */
package com.belnenex.airportcontrol.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.HeadlessGame;
import com.belnenex.airportcontrol.desktop.DesktopServices;
import com.belnenex.airportcontrol.levels.LevelTypes;
import com.belnenex.airportcontrol.sprite.Airplane2;

import org.junit.Test;

public class SurvivalRulesTest {

    /**
     * Passed as the first argument of handleConfirmResponse to answer the bonus-power dialog.
     */
    private static final int BONUS_POWER = 3;

    @Test
    public void runEndRanksSubmitsCountsTakeOffsAndEndHudRestartsAndGoesHome() {
        MathUtils.random = new RandomXS128(3);
        DesktopServices services = spy(new DesktopServices());
        HeadlessGame headless = HeadlessGame.toMainMenu(services);
        GameLauncher game = headless.game;
        SavedLevelData saved = game.levelDataHandler.savedLevelData;
        // Endless level 1 already holds a best table with 20, 8 and 5. The lifetime total of 95
        // means nine take-offs bring it to 104, past the lifetime-100 achievement at index 9.
        saved.levelHighScore[1] = new int[]{20, 8, 5, 0, 0, 0, 0, 0};
        saved.levelHighScoreTime[1] = new int[]{300, 100, 50, 0, 0, 0, 0, 0};
        saved.totalTakeOff = 95;
        // activeLevel is set to the same endless level that is started below.
        game.handler.endlessLevelScreen.activeLevel = 1;
        GameWorld world = headless.startLevel(LevelTypes.ENDLESS, 1);

        Airplane2 plane = waitForPlane(headless, world);
        // Nine score updates on one plane give a run score of 9. The plane is then returned to the
        // generator and removed from the list.
        for (int i = 0; i < 9; i++) world.levelManager.updateScore(plane);
        world.airplaneGen.free(plane);
        world.planes.removeValue(plane, true);
        // No plane is steered, so they time out one by one until the three lives are gone.
        headless.framesUntil(() -> world.getGameState() == GameWorld.State.GAME_END, 6000);

        verify(services).submitScore(1, 9);
        // The score of 9 falls between 20 and 8, so it takes rank 2. Older entries shift down one
        // place and the last 0 drops off.
        assertArrayEquals(new int[]{20, 9, 8, 5, 0, 0, 0, 0}, saved.levelHighScore[1]);
        assertEquals(104, saved.totalTakeOff);
        assertEquals(104, game.prefs.getInteger("endlessTotalTakeOff"));
        verify(services).unlockAchievement(game.levelDataHandler.achievemnetHandler.achievementIds[9]);
        waitEndHud(headless, world);
        assertEquals("RANK : 2", rankText(world));
        Label[] ranks = HeadlessGame.field(world.ui.endHud, "lbRankLabels");
        Label[] scores = HeadlessGame.field(world.ui.endHud, "lbScoreLabels");
        for (int i = 0; i < 3; i++) {
            assertEquals((i + 1) + ".", ranks[i].getText().toString());
            assertEquals(String.valueOf(saved.levelHighScore[1][i]), scores[i].getText().toString());
            // Only the row of the new rank is coloured yellow.
            assertEquals(i == 1 ? Color.YELLOW : Color.WHITE, scores[i].getColor());
        }

        // The navigation button named "2" asks for a restart, which opens the confirm HUD. Yes is
        // clicked once that HUD accepts clicks.
        headless.click(HeadlessGame.<Group>field(world.ui.endHud, "endlessNavigationGroup").findActor("2"));
        headless.framesUntil(() -> HeadlessGame.<Boolean>field(world.ui.confirmHud, "clickable"), 120);
        headless.click(HeadlessGame.field(world.ui.confirmHud, "yesBtn"));
        // A restart resets the score to 0 and the lives to 3.
        headless.framesUntil(() -> world.getGameState() == GameWorld.State.GAME_START && world.levelManager.score == 0, 300);
        assertEquals(3, (int) HeadlessGame.field(world.levelManager, "lifeLeft"));
        headless.resumeLevel();
        waitForPlane(headless, world);
        // Three crashes, as GameWorld counts them, end the second run with nothing served.
        for (int i = 0; i < 3; i++) world.levelManager.updateLife();
        headless.framesUntil(() -> world.getGameState() == GameWorld.State.GAME_END, 600);
        // A zero score is still submitted.
        verify(services).submitScore(1, 0);
        waitEndHud(headless, world);
        // A run with no plane served gets rank 0, which the HUD shows as no rank. It also leaves
        // the lifetime total at 104.
        assertEquals("RANK : NO RANK", rankText(world));
        assertEquals(104, saved.totalTakeOff);

        headless.click(HeadlessGame.field(world.ui.endHud, "mainMenu"));
        headless.framesUntil(() -> game.getScreen() == game.handler.homeScreen, 600);
    }

    @Test
    public void survivalLevelOpensOnlyWithAStarOnTheNormalLevelItNames() {
        LevelDataHandler levels = HeadlessGame.toMainMenu(new DesktopServices()).game.levelDataHandler;
        // Only the first endless level is open at the start.
        assertArrayEquals(new boolean[]{true, false, false, false, false, false}, unlocked(levels));
        // endlessLevelUnlock is [1, 8, 16, 24, 32, 40]: normal levels 7 and 9 open nothing.
        levels.updateStar(6, 3);
        levels.updateStar(8, 3);
        assertArrayEquals(new boolean[]{true, false, false, false, false, false}, unlocked(levels));
        // One star on index 7 opens endless level 1, and one star on index 39 opens endless level
        // 5, so a single star is enough.
        levels.updateStar(7, 1);
        levels.updateStar(39, 1);
        assertArrayEquals(new boolean[]{true, true, false, false, false, true}, unlocked(levels));
    }

    @Test
    public void rankTakesItsPlaceInTheTopEightAndShiftsTheRestDown() {
        GameLauncher game = HeadlessGame.toMainMenu(new DesktopServices()).game;
        LevelDataHandler levels = game.levelDataHandler;
        SavedLevelData saved = levels.savedLevelData;

        // An empty table ranks any run that served a plane, and never a run that served none.
        assertEquals(0, levels.getRank(0, 0, 30));
        // The first run with 5 served takes rank 1 with a time of 60.
        assertEquals(1, levels.getRank(0, 5, 60));
        // Equal take-offs: a shorter or equal time ranks above, a longer one below.
        assertEquals(1, levels.getRank(0, 5, 50));
        assertEquals(3, levels.getRank(0, 5, 70));
        assertEquals(2, levels.getRank(0, 5, 60));
        assertArrayEquals(new int[]{5, 5, 5, 5, 0, 0, 0, 0}, saved.levelHighScore[0]);
        assertArrayEquals(new int[]{50, 60, 60, 70, 0, 0, 0, 0}, saved.levelHighScoreTime[0]);
        // Rank 4's time of 70 is mirrored under the 1-based rank.
        assertEquals(70, game.prefs.getInteger("endlesstime_endless1.lvl_4"));

        saved.levelHighScore[1] = new int[]{80, 70, 60, 50, 40, 30, 20, 10};
        saved.levelHighScoreTime[1] = new int[]{100, 200, 300, 400, 500, 600, 700, 800};
        // A score of 9 is below the lowest entry of 10, so the rank is 0 and the table is
        // unchanged.
        assertEquals(0, levels.getRank(1, 9, 1));
        assertArrayEquals(new int[]{80, 70, 60, 50, 40, 30, 20, 10}, saved.levelHighScore[1]);
        // A score of 45 lands between 50 and 40 at rank 5. Its time of 999 is inserted at the same
        // place, and the 10 with its 800 drops off the end.
        assertEquals(5, levels.getRank(1, 45, 999));
        assertArrayEquals(new int[]{80, 70, 60, 50, 45, 40, 30, 20}, saved.levelHighScore[1]);
        assertArrayEquals(new int[]{100, 200, 300, 400, 999, 500, 600, 700}, saved.levelHighScoreTime[1]);
        // A score of 21 only beats the last entry of 20, so it takes rank 8. Then 100 takes rank 1
        // and pushes that 21 out again.
        assertEquals(8, levels.getRank(1, 21, 5));
        assertEquals(1, levels.getRank(1, 100, 5));
        assertArrayEquals(new int[]{100, 80, 70, 60, 50, 45, 40, 30}, saved.levelHighScore[1]);
        for (int i = 0; i < 8; i++) {
            assertEquals(saved.levelHighScore[1][i], game.prefs.getInteger("endlessscore_endless2.lvl_" + (i + 1)));
            assertEquals(saved.levelHighScoreTime[1][i], game.prefs.getInteger("endlesstime_endless2.lvl_" + (i + 1)));
        }
        // Ranking on endless level 1 leaves level 0's row untouched.
        assertArrayEquals(new int[]{5, 5, 5, 5, 0, 0, 0, 0}, saved.levelHighScore[0]);
    }

    @Test
    public void aLifeComesBackPerNewLifePlaneCountPlanesServedUpToMaxLife() {
        // A fixed seed makes the spawned planes the same on every run.
        MathUtils.random = new RandomXS128(5);
        HeadlessGame headless = HeadlessGame.toMainMenu(new DesktopServices());
        GameWorld world = headless.startLevel(LevelTypes.ENDLESS, 0);
        GameLevelManager manager = world.levelManager;
        Airplane2 plane = waitForPlane(headless, world);
        Image[] lifeImages = HeadlessGame.field(world.ui.overlayHud, "lifeImages");
        Object filled = world.ui.skin.getDrawable("life_filled");
        // endless1: three lives of a ceiling of five, one back per ten planes served.
        assertEquals(3, (int) HeadlessGame.field(manager, "lifeLeft"));
        assertEquals(5, (int) HeadlessGame.field(manager, "totalLife"));

        // After nine served, the fourth life slot, the one being earned, shows a partial-fill
        // drawable while lifeLeft stays at 3.
        for (int i = 0; i < 9; i++) manager.updateScore(plane);
        assertEquals(3, (int) HeadlessGame.field(manager, "lifeLeft"));
        assertSame(world.ui.skin.getDrawable("life_filling_8"), lifeImages[3].getDrawable());
        // A lost life drops lifeLeft to 2. The tenth plane then gives it back and lifeScore
        // restarts from 0.
        manager.updateLife();
        assertEquals(2, (int) HeadlessGame.field(manager, "lifeLeft"));
        manager.updateScore(plane);
        assertEquals(3, (int) HeadlessGame.field(manager, "lifeLeft"));
        assertEquals(0, (int) HeadlessGame.field(manager, "lifeScore"));
        // Thirty more planes would earn three lives, but lifeLeft stops at the ceiling of 5. Every
        // slot then shows the filled drawable.
        for (int i = 0; i < 30; i++) manager.updateScore(plane);
        assertEquals(5, (int) HeadlessGame.field(manager, "lifeLeft"));
        assertEquals(0, (int) HeadlessGame.field(manager, "lifeScore"));
        for (Image life : lifeImages) assertTrue(life.isVisible() && life.getDrawable() == filled);
        // The score counts every served plane: 9 + 1 + 30 = 40.
        assertEquals(40, manager.score);
    }

    @Test
    public void bonusPowersApplyOnYesTwicePerRunAndNotWhenDeclinedOrSpent() throws Exception {
        MathUtils.random = new RandomXS128(9);
        HeadlessGame headless = HeadlessGame.toMainMenu(new DesktopServices());
        GameWorld world = headless.startLevel(LevelTypes.ENDLESS, 0);
        GameLevelManager manager = world.levelManager;
        waitForPlane(headless, world);
        // The starting money is kept to show that a third, refused power adds nothing.
        int money = manager.money;

        setPower(manager, "GET_LIFE");
        // Declining leaves the lives at 3 and spends no power, so the count stays at 2.
        manager.handleConfirmResponse(BONUS_POWER, false);
        assertEquals(2, (int) HeadlessGame.field(manager, "levelBonusPower"));
        assertEquals(3, (int) HeadlessGame.field(manager, "lifeLeft"));
        setPower(manager, "GET_LIFE");
        // Yes applies GET_LIFE, taking lives from 3 to 4 and the power count from 2 to 1.
        manager.handleConfirmResponse(BONUS_POWER, true);
        assertEquals(4, (int) HeadlessGame.field(manager, "lifeLeft"));
        assertEquals(1, (int) HeadlessGame.field(manager, "levelBonusPower"));
        assertTrue(world.planes.size > 0);
        setPower(manager, "CLEAR_MAP");
        // CLEAR_MAP removes every plane and spends the last power.
        manager.handleConfirmResponse(BONUS_POWER, true);
        assertEquals(0, world.planes.size);
        setPower(manager, "INSTANT_MONEY");
        // With no power left, yes changes nothing and the confirm HUD reports that the power is
        // used up.
        manager.handleConfirmResponse(BONUS_POWER, true);
        assertEquals(money, manager.money);
        assertEquals(0, (int) HeadlessGame.field(manager, "levelBonusPower"));
        assertEquals("You have already used it", HeadlessGame.<Label>field(world.ui.confirmHud, "infoLabel").getText().toString());

        headless.framesUntil(() -> HeadlessGame.<Boolean>field(world.ui.confirmHud, "clickable"), 120);
        // The notice is dismissed with OK once the HUD accepts clicks, so the level can be
        // restarted.
        headless.click(HeadlessGame.field(world.ui.confirmHud, "okBtn"));

        // A restart gives two powers again; a life at the ceiling stays at five.
        world.restartGame();
        headless.resumeLevel();
        setPower(manager, "INSTANT_MONEY");
        manager.handleConfirmResponse(BONUS_POWER, true);
        // INSTANT_MONEY adds 20000 to the level's start money.
        assertEquals(world.currentLevel.startMoney + 20000, manager.money);
        Airplane2 plane = waitForPlane(headless, world);
        // Twenty served planes regain two lives after the restart, taking lives from 3 to the
        // ceiling of 5.
        for (int i = 0; i < 20; i++) manager.updateScore(plane);
        assertEquals(5, (int) HeadlessGame.field(manager, "lifeLeft"));
        setPower(manager, "GET_LIFE");
        // GET_LIFE at the ceiling adds nothing and does not raise totalLife, yet it still spends
        // the second power.
        manager.handleConfirmResponse(BONUS_POWER, true);
        assertEquals(5, (int) HeadlessGame.field(manager, "lifeLeft"));
        assertEquals(5, (int) HeadlessGame.field(manager, "totalLife"));
        assertEquals(0, (int) HeadlessGame.field(manager, "levelBonusPower"));
    }

    @Test
    public void difficultyStepsEveryIntervalUntilTheTargetPercentage() {
        MathUtils.random = new RandomXS128(11);
        HeadlessGame headless = HeadlessGame.toMainMenu(new DesktopServices());
        GameWorld world = headless.startLevel(LevelTypes.ENDLESS, 0);
        GameLevelManager manager = world.levelManager;
        // endless1: +5 % every 30 s of play until 50 %, starting from intervals 6-12 s, maxPlane 4 and
        // fly zone 1-3.
        play(world, 29.9f);
        // At 29.9 s no step has happened yet. At 30.1 s the first 5 % step has applied.
        assertEquals(6f, HeadlessGame.<Float>field(manager, "minInterval"), 1e-4f);
        play(world, 0.2f);
        // The spawn intervals shrink by 5 % (6 × 0.95 = 5.7, 12 × 0.95 = 11.4), while maxPlane and
        // the fly zone grow by 5 % (4 × 1.05 = 4.2, 1 × 1.05, 3 × 1.05).
        assertEquals(5.7f, HeadlessGame.<Float>field(manager, "minInterval"), 1e-4f);
        assertEquals(11.4f, HeadlessGame.<Float>field(manager, "maxInterval"), 1e-4f);
        assertEquals(4.2f, HeadlessGame.<Float>field(manager, "maxPlane"), 1e-4f);
        assertEquals(1.05f, HeadlessGame.<Float>field(manager, "flyZoneMin"), 1e-4f);
        assertEquals(3.15f, HeadlessGame.<Float>field(manager, "flyZoneMax"), 1e-4f);
        // At 299.1 s nine steps have applied. The tenth step at 300 s reaches 50 % and sets
        // incrementDone.
        play(world, 269f);
        assertFalse(HeadlessGame.<Boolean>field(manager, "incrementDone"));
        play(world, 2f);
        assertTrue(HeadlessGame.<Boolean>field(manager, "incrementDone"));
        // The steps compound, so after ten of them minInterval is 6 × 0.95^10, not 6 × 0.5.
        float last = 6f * (float) Math.pow(0.95, 10);
        assertEquals(last, HeadlessGame.<Float>field(manager, "minInterval"), 1e-3f);
        // A further minute of play leaves minInterval unchanged, and the run is still going.
        play(world, 60f);
        assertEquals(last, HeadlessGame.<Float>field(manager, "minInterval"), 1e-3f);
        assertSame(GameWorld.State.GAME_RUNNING, world.getGameState());
    }

    @Test
    public void endlessRunAddsToTheTotalAndDecidesTakeOffAchievements() {
        DesktopServices services = spy(new DesktopServices());
        GameLauncher game = HeadlessGame.toMainMenu(services).game;
        AchievemnetHandler achievements = game.levelDataHandler.achievemnetHandler;
        SavedLevelData saved = game.levelDataHandler.savedLevelData;
        String lifetime100 = achievements.achievementIds[9], run50 = achievements.achievementIds[12];

        // A lifetime total of 40 and no stored best of 50 unlock nothing.
        achievements.levelDoneEndless(40);
        assertEquals(40, saved.totalTakeOff);
        assertEquals(40, game.prefs.getInteger("endlessTotalTakeOff"));
        verify(services, never()).unlockAchievement(anyString());
        // A stored best run of 50 counts as well as the run just played.
        saved.levelHighScore[2][0] = 55;
        // A run of 0 with a stored best of 55 unlocks achievement 12 but not the lifetime-100 one.
        achievements.levelDoneEndless(0);
        assertTrue(saved.achievementDone[12] && game.prefs.getBoolean(run50 + "done"));
        assertFalse(saved.achievementDone[9]);
        // Adding 60 brings the total to 100, which unlocks achievement 9. Achievement 10 needs
        // more than that.
        achievements.levelDoneEndless(60);
        assertEquals(100, saved.totalTakeOff);
        assertTrue(saved.achievementDone[9] && game.prefs.getBoolean(lifetime100 + "done"));
        assertFalse(saved.achievementDone[10]);
        // Unconfirmed achievements are sent again after each run, confirmed ones never.
        achievements.achievementUnlocked(lifetime100);
        achievements.levelDoneEndless(1);
        // run50 is sent three times, once after each of the runs at 0, 60 and 1, because it is
        // never confirmed. lifetime100 is sent once, since it is confirmed before the last run.
        verify(services, times(3)).unlockAchievement(run50);
        verify(services, times(1)).unlockAchievement(lifetime100);
        assertTrue(game.prefs.getBoolean(lifetime100 + "submitted"));
        assertEquals(101, game.prefs.getInteger("endlessTotalTakeOff"));
    }

    /**
     * Opens an endless level as the survival screen's play button does and starts it.
     */
    private static Airplane2 waitForPlane(HeadlessGame headless, GameWorld world) {
        // Waits up to 600 frames for a plane to spawn, then returns the first one.
        headless.framesUntil(() -> world.planes.size > 0, 600);
        return world.planes.first();
    }

    /**
     * Runs the level manager's per-frame update for the given seconds of play, as GameWorld does
     * each frame; planes are cleared every minute, since nothing steers or times them out here.
     */
    private static void play(GameWorld world, float seconds) {
        // The frame count is seconds / FRAME rounded to the nearest whole number, and each frame
        // calls only the manager's update.
        for (int i = 0; i < Math.round(seconds / HeadlessGame.FRAME); i++) {
            world.levelManager.update(HeadlessGame.FRAME);
            if (i % 3600 == 3599) {
                // The planes are handed back to airplaneGen before the list is emptied.
                world.airplaneGen.freeAll(world.planes);
                world.planes.clear();
            }
        }
    }

    private static boolean[] unlocked(LevelDataHandler levels) {
        // One flag for each endless level, taken from getUnlockEndless.
        boolean[] open = new boolean[levels.totalEndlessLevel];
        for (int i = 0; i < open.length; i++) open[i] = levels.getUnlockEndless(i);
        return open;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void setPower(GameLevelManager manager, String power) throws Exception {
        // currentBonusPower is private and its enum type is known only through reflection. The raw
        // Class cast lets Enum.valueOf find the constant by name, and an unknown name throws
        // IllegalArgumentException.
        java.lang.reflect.Field field = GameLevelManager.class.getDeclaredField("currentBonusPower");
        field.setAccessible(true);
        field.set(manager, Enum.valueOf((Class) field.getType(), power));
    }

    private static void waitEndHud(HeadlessGame headless, GameWorld world) {
        // The end HUD is ready once its clickable flag is set, waiting at most 600 frames.
        headless.framesUntil(() -> HeadlessGame.<Boolean>field(world.ui.endHud, "clickable"), 600);
    }

    private static String rankText(GameWorld world) {
        // Reads the final rank line the end HUD shows after an endless run.
        return HeadlessGame.<Label>field(world.ui.endHud, "endlessEndFinalRank").getText().toString();
    }
}
