package com.belnenex.airportcontrol.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.belnenex.airportcontrol.HeadlessGame;
import com.belnenex.airportcontrol.desktop.DesktopServices;
import com.belnenex.airportcontrol.levels.LevelData;
import com.belnenex.airportcontrol.levels.LevelTypes;
import com.belnenex.airportcontrol.sprite.Airplane2;

import org.junit.Test;

import java.util.function.Consumer;

/**
 * The rules behind a level: money, penalties, lives and the end of a level, and path correction.
 */
public class GameLevelManagerTest {

    private HeadlessGame headless;
    private GameWorld world;

    @Test
    public void rewardsAndPenaltiesFollowTheLevelPercentages() {
        start(0, level -> {
            level.latePenalityOn = true;
            level.latePenaltyPercentage = 50;
            level.vipPlaneLatePenaltyPercentage = 50;
            level.vipPlaneRewardAddOnPercentage = 50;
            level.crashPenaltyPercentage = 20;
            level.vipPlaneCrashPenaltyPercentage = 40;
        });
        GameLevelManager manager = world.levelManager;
        // jobRewards of level 1: 200 for a service, 100 for each runway; a VIP adds 50%.
        Airplane2 plane = plane(false), vip = plane(true);
        assertMoney(400, () -> manager.updateScore(plane));
        assertMoney(600, () -> manager.updateScore(vip));
        // A negative timeLeft marks the plane as late.
        plane.timeLeft = vip.timeLeft = -1;
        // Late: 400 less 50% leaves 200. A late VIP loses 50% of its 600, giving -300.
        assertMoney(200, () -> manager.updateScore(plane));
        assertMoney(-300, () -> manager.updateScore(vip));
        // Every delivered plane scores one point, even one that lost money.
        assertEquals(4, manager.score);

        // Crash penalties come from the plane's reward: 20% of 400 is 80, 40% of the VIP's 600 is
        // 240. A timeout costs the same as a crash.
        assertMoney(-80, () -> manager.updateCrashPenalty(plane));
        assertMoney(-240, () -> manager.updateCrashPenalty(vip));
        assertMoney(-80, () -> manager.planeTimeOut(plane));
        assertEquals(2, (int) HeadlessGame.field(manager, "lifeLeft"));
        // A crash percentage of 0 switches off the VIP crash penalty as well, although its own 40%
        // is still set.
        world.currentLevel.crashPenaltyPercentage = 0;
        assertMoney(0, () -> manager.updateCrashPenalty(vip));
        assertMoney(0, () -> manager.planeTimeOut(plane));
        // With late penalties off, a VIP that is still late earns the full 600.
        world.currentLevel.latePenalityOn = false;
        assertMoney(600, () -> manager.updateScore(vip));
    }

    @Test
    public void lostLivesTimeAndPlaneCountEndTheLevel() {
        // Without lives, the level cannot end on losses.
        start(0, level -> level.totalLife = 0);
        // A level without lives never ends on losses.
        for (int i = 0; i < 4; i++) world.levelManager.updateLife();
        assertEquals(GameWorld.State.GAME_RUNNING, world.getGameState());

        restart(level -> level.totalLife = 2);
        world.levelManager.updateLife();
        assertEquals(GameWorld.State.GAME_RUNNING, world.getGameState());
        world.levelManager.updateLife();
        assertEquals(GameWorld.State.GAME_END_FREEZE, world.getGameState());
        // The crash keeps playing for 4 s, then the end HUD comes.
        headless.frames(4 * 60 + 5);
        assertEquals(GameWorld.State.GAME_END, world.getGameState());

        restart(level -> {
            level.totalPlane = 0;
            // A 3 s limit at 60 frames a second: still running at 170 frames and ended by 190. A
            // plane count of 0 sets no plane limit.
            level.totalTime = 3;
        });
        headless.frames(2 * 60 + 50);
        assertEquals(GameWorld.State.GAME_RUNNING, world.getGameState());
        headless.frames(20);
        assertEquals(GameWorld.State.GAME_END_FREEZE, world.getGameState());

        // All planes sent: the level ends once the last one has left the map, here by timing out.
        restart(level -> {
            level.totalPlane = 1;
            level.totalTime = 0;
            level.totalLife = 0;
            // With a 2 s timeout, the plane has not timed out after 1 s and is gone within the
            // next 2 s. No lives, so only the sent-plane count can end the level.
            level.timeOut = 2;
        });
        headless.framesUntil(() -> world.planes.size == 1, 300);
        headless.frames(60);
        assertEquals(GameWorld.State.GAME_RUNNING, world.getGameState());
        headless.framesUntil(() -> world.getGameState() == GameWorld.State.GAME_END_FREEZE, 120);
        assertEquals(0, world.planes.size);
    }

    @Test
    public void jobCountAndServiceTypeFollowTheLevelShares() {
        start(0, level -> {
            // Every job has the same count, and the third service type has no share.
            level.numberOfJobPercentage = new int[]{100, 0, 0};
            level.jobTypePercentage = new int[]{50, 50, 0};
        });
        // job[1] is the service type; after 1000 draws, type 2 must never have come up.
        for (int i = 0; i < 1000; i++) {
            int[] job = world.levelManager.getJob();
            assertEquals(3, job.length);
            assertNotEquals(2, job[1]);
        }
    }

    @Test
    public void pathPointsAreClampedIntoThePlayAreaAndOutOfTheCutZone() {
        // Level 13 has a cut zone on the left of the play area.
        start(12, null);
        Rectangle play = world.playArea, cut = world.cutArea;
        // Outside the play area: clamped 30 inside its edges on each axis.
        assertCorrected(play.x + 30, play.y + play.height - 30, play.x - 10, play.y + play.height + 5, false);
        // Only x was out of bounds, so y stays.
        assertCorrected(play.x + play.width - 30, play.y + 200, play.x + play.width - 10, play.y + 200, false);
        // Inside the cut zone padded by 30: pushed out over the nearer edge; right of the zone
        // that is its right edge.
        float midY = cut.y + cut.height / 2;
        float right = cut.x + cut.width + 30;
        // The point is 20 inside the padded right edge and goes back onto that edge.
        assertCorrected(right, midY, right - 20, midY, false);
        // The point is 20 above the zone, inside the 30 padding, and moves onto the padded top
        // edge with x kept.
        assertCorrected(right - 80, cut.y + cut.height + 30, right - 80, cut.y + cut.height + 20, false);
        // The outer flag widens the near-edge band from 30 to 70 from the bottom edge.
        float midX = cut.x + cut.width / 2;
        assertCorrected(midX, cut.y - 30, midX, cut.y + 30, true);
        // Without the flag, the same point 30 above the bottom is outside the band and leaves over
        // the top.
        assertCorrected(midX, cut.y + cut.height + 30, midX, cut.y + 30, false);
        // A free point in the play area stays.
        assertCorrected(play.x + play.width - 100, play.y + 100, play.x + play.width - 100, play.y + 100, false);

        // correctPoint: beside the zone a coordinate goes 20 inside the padded zone, within it
        // halfway toward the target, or onto it when closer than 20.
        Vector2 p = new Vector2(cut.x + cut.width + 5, cut.y + 100);
        world.correctPoint(p, new Vector2(0, cut.y + 160));
        assertEquals(right - 20, p.x, 0.01f);
        assertEquals(cut.y + 130, p.y, 0.01f);
        // The point is 1 below the zone. x is within 20 of its target, so it lands on it; y goes
        // to 20 inside the padded bottom edge.
        p.set(cut.x + 100, cut.y - 1);
        world.correctPoint(p, new Vector2(cut.x + 110, 0));
        assertEquals(cut.x + 110, p.x, 0.01f);
        assertEquals(cut.y - 30 + 20, p.y, 0.01f);
    }

    private void assertCorrected(float x, float y, float fromX, float fromY, boolean outer) {
        Vector2 v = new Vector2(fromX, fromY);
        world.pathCorrection(v, outer);
        // The comparison is exact: corrected points must match with no tolerance.
        assertEquals(new Vector2(x, y), v);
    }

    private void assertMoney(int change, Runnable action) {
        int before = world.levelManager.money;
        action.run();
        assertEquals(change, world.levelManager.money - before);
    }

    private Airplane2 plane(boolean vip) {
        Airplane2 plane = new Airplane2();
        // jobList: landing runway type, service station index, take-off runway type. timeLeft 10
        // means the plane is on time.
        plane.jobList = new int[]{4, 2, 3};
        plane.vipPlane = vip;
        plane.timeLeft = 10;
        return plane;
    }

    private void start(int level, Consumer<LevelData> edit) {
        // Fixed seed, so job draws and plane arrivals repeat.
        MathUtils.random = new RandomXS128(3);
        headless = HeadlessGame.toMainMenu(new DesktopServices());
        world = headless.game.handler.gameScreen.gameWorld;
        headless.game.levelDataHandler.openLevel(LevelTypes.NORMAL, level);
        headless.game.setScreen(headless.game.handler.gameScreen);
        restart(edit);
    }

    /** Edits the level data, restarts the level as the pause menu does and lets it run. */
    private void restart(Consumer<LevelData> edit) {
        if (edit != null) edit.accept(world.currentLevel);
        world.restartGame();
        // The state is set by hand, so the next frame already plays the level.
        world.setState(GameWorld.State.GAME_RUNNING);
        headless.frame();
    }
}
