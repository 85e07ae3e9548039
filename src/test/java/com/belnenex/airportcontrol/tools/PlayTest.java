/*
 * Plays normal levels through the real input processor. Each test starts through start, which
 * seeds the random source, opens a level, optionally edits its LevelData and reloads it, and then
 * resumes play. Touches and drags are converted from world points to screen pixels through the
 * game viewport, and frames are stepped until a condition holds. The tests cover a plane's full
 * landing, service and take-off; crashes and timeouts costing lives; opening closed facilities
 * through the confirm dialog; a station upgrade; and weather with the day and night light. Draw
 * calls are checked by handing the code a mocked SpriteBatch.
 */
package com.belnenex.airportcontrol.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belnenex.airportcontrol.HeadlessGame;
import com.belnenex.airportcontrol.desktop.DesktopServices;
import com.belnenex.airportcontrol.levels.LevelData;
import com.belnenex.airportcontrol.levels.LevelTypes;
import com.belnenex.airportcontrol.sprite.Airplane2;
import com.belnenex.airportcontrol.sprite.Runway;
import com.belnenex.airportcontrol.sprite.Station;

import org.junit.Test;

import java.util.function.Consumer;

/**
 * Plays levels with real touches: planes are found in world.planes and touched at their screen
 * position through the game's viewport.
 */
public class PlayTest {

    /**
     * Set by start and used by every helper, so each test must call start first.
     */
    private HeadlessGame headless;
    private GameWorld world;

    @Test
    public void planeArrivesLandsIsServedAndTakesOffForItsReward() {
        // Level 1 is left unedited.
        start(0, null);
        headless.framesUntil(() -> world.planes.size > 0, 600);
        Airplane2 plane = world.planes.get(0);
        // The incoming sign is on while the plane approaches.
        assertTrue(HeadlessGame.<Boolean>field(world.jobIcon, "showIncomingSign"));
        assertEquals(Airplane2.FLY_ZONE, plane.getStatus());
        // The first plane arrives from beyond the right edge of the play area.
        assertTrue(plane.centerV.x > world.playArea.x + world.playArea.width);
        // Waits for the plane's moving flag to clear, so the next path is drawn from where it
        // stands.
        headless.framesUntil(() -> !plane.moving, 600);

        // Touching the plane shows its job list.
        Actor jobs = HeadlessGame.field(world.ui.overlayHud, "jobGroup");
        assertFalse(jobs.isVisible());
        // A tap is a touchDown and a touchUp at the same pixel, with pointer 0 and button 0.
        Vector2 at = screen(plane.centerV);
        Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, 0);
        Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, 0);
        assertTrue(jobs.isVisible());

        // In level 1, runway 0 is the take-off runway (type 3) and runway 1 is the landing runway
        // (type 4).
        Runway takeoff = world.runways.get(0), landing = world.runways.get(1);
        assertEquals(3, takeoff.type);
        assertEquals(4, landing.type);
        // Drawing the path from the plane onto the landing runway's parking point sets it moving.
        drag(plane.centerV, HeadlessGame.field(landing, "parkingV"));
        assertTrue(plane.moving);
        // While it lands it takes no touch-down; only a tap shows its jobs.
        headless.framesUntil(() -> !plane.clickable, 600);
        // Hiding the job group first makes the tap's effect visible: the touchDown alone must not
        // show it, and the touchUp must.
        jobs.setVisible(false);
        at = screen(plane.centerV);
        Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, 0);
        assertFalse(jobs.isVisible());
        Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, 0);
        assertTrue(jobs.isVisible());
        // After landing and taxiing the plane waits in the play zone, and its job index has moved
        // to 1.
        headless.framesUntil(() -> plane.getStatus() == Airplane2.PLAY_ZONE && !plane.moving, 1200);
        assertEquals(1, plane.currentJob);

        // The station is chosen by the job id stored at index 1 of the plane's job list.
        Station station = world.stations.get(plane.jobList[1]);
        drag(plane.centerV, station.entryPoint);
        headless.framesUntil(() -> plane.getStatus() == Airplane2.STATION_ZONE, 1200);
        headless.framesUntil(() -> HeadlessGame.<Boolean>field(station, "serviceOn"), 600);
        // The progress bar runs while the plane is served and fills up to its length.
        assertTrue(animationOn(station));
        // A one-element array lets the lambda keep the last fill value seen while the animation
        // was running.
        float[] fill = {0};
        headless.framesUntil(() -> {
            if (animationOn(station)) fill[0] = HeadlessGame.field(HeadlessGame.field(station, "animationInfo"), "fillValue");
            return plane.getStatus() == Airplane2.PLAY_ZONE && !plane.moving;
        }, 1200);
        assertFalse(animationOn(station));
        // The bar ends at 52, its full length.
        assertEquals(52, fill[0], 0.01f);
        assertEquals(2, plane.currentJob);
        // No money is paid until the plane has left.
        assertEquals(0, world.levelManager.money);

        drag(plane.centerV, HeadlessGame.field(takeoff, "parkingV"));
        headless.framesUntil(() -> plane.getStatus() == Airplane2.FLYING_AWAY, 1200);
        // The score counts only once the plane has flown off the map and been removed.
        assertEquals(0, world.levelManager.score);
        headless.framesUntil(() -> world.levelManager.score == 1, 1200);
        assertFalse(world.planes.contains(plane, true));
        // jobRewards of level 1: landing 100 + service 200 + takeoff 100
        assertEquals(400, world.levelManager.money);
    }

    @Test
    public void crashAndTimeoutEachCostALifeAndTheLastLifeEndsTheLevel() {
        // Two lives and a 12 second timeout let one crash and one timeout happen before the level
        // ends.
        start(0, level -> {
            level.totalLife = 2;
            level.timeOut = 12;
        });
        Airplane2 first = landNextPlane();
        headless.framesUntil(() -> first.getStatus() == Airplane2.PLAY_ZONE && !first.moving, 1200);
        // The second plane taxis onto the first, which waits where landed planes stop.
        landNextPlane();
        headless.framesUntil(() -> world.planes.size == 0, 1200);
        // Each of the two planes has its own crash animation.
        assertEquals(2, HeadlessGame.<com.badlogic.gdx.utils.Array<?>>field(world.crashAnimation, "animations").size);
        // The single collision costs one life, even though both planes are gone.
        assertEquals(1, lives());
        assertEquals(GameWorld.State.GAME_RUNNING, world.getGameState());

        // The third plane is left waiting: its ring of dots empties and turns red near the end.
        headless.framesUntil(() -> world.planes.size > 0, 1200);
        Airplane2 third = world.planes.get(0);
        TextureRegion dot = world.gameAtlas.findRegion("timeout_dot"), red = world.gameAtlas.findRegion("reddot");
        // A mocked batch records the draw calls. With the full 12 seconds left the ring has 12
        // dots and no red dot.
        SpriteBatch batch = mock(SpriteBatch.class);
        third.drawTimeoutSprite(batch, 1);
        verify(batch, times(12)).draw(eq(dot), anyFloat(), anyFloat());
        verify(batch, never()).draw(eq(red), anyFloat(), anyFloat(), anyFloat(), anyFloat());
        assertFalse(world.alarmOn);
        // After a little over 9 seconds the alarm is on.
        headless.frames(9 * 60 + 10);
        assertTrue(world.alarmOn);
        boolean redShown = false;
        // About 3 seconds remain, so each frame draws 3 dots. The red dot shows on only some
        // frames, so up to 12 frames are checked until it is drawn.
        for (int i = 0; i < 12 && !redShown; i++) {
            batch = mock(SpriteBatch.class);
            third.drawTimeoutSprite(batch, 1);
            verify(batch, times(3)).draw(eq(dot), anyFloat(), anyFloat());
            redShown = HeadlessGame.<Boolean>field(third, "drawRedDot");
            if (redShown) verify(batch).draw(eq(red), anyFloat(), anyFloat(), anyFloat(), anyFloat());
            headless.frame();
        }
        assertTrue(redShown);
        // The timeout takes the last life, so the plane is removed and the level freezes.
        headless.framesUntil(() -> world.getGameState() != GameWorld.State.GAME_RUNNING, 300);
        assertEquals(0, lives());
        assertFalse(world.planes.contains(third, true));
        assertEquals(GameWorld.State.GAME_END_FREEZE, world.getGameState());
    }

    @Test
    public void closedStationAndRunwayOpenThroughTheConfirmDialog() {
        start(0, level -> {
            // Closes station slot 0 of service 1 and runway 0. The starting money of 500 covers
            // the 300 station cost but not the 1000 runway cost.
            level.stationsStatus[1][0] = false;
            level.runwayStatus[0] = false;
            level.startMoney = 500;
            level.costOfOpeningStation = 300;
            level.costOfOpeningRunway = 1000;
        });
        Station petrol = world.stations.get(1);
        assertFalse(HeadlessGame.<Boolean>field(petrol, "isOpen"));
        Label info = HeadlessGame.field(world.ui.confirmHud, "infoLabel");

        // The open button's position is its lower-left corner, so half the texture size is added
        // to tap its centre.
        tapWorld(petrol.openButton.x + world.openStation.getRegionWidth() / 2f, petrol.openButton.y + world.openStation.getRegionHeight() / 2f);
        assertTrue(info.getText().toString().contains("300"));
        answer("yesBtn");
        headless.framesUntil(() -> HeadlessGame.<Boolean>field(petrol, "isOpen"), 120);
        // 500 - 300 leaves 200, and the unlock animation starts.
        assertEquals(200, world.levelManager.money);
        assertEquals(1, world.stationUnlockAnimations.size);

        Runway runway = world.runways.get(0);
        // The runway's button is sized by the same openStation texture.
        tapWorld(runway.openButtonV.x + world.openStation.getWidth() / 2f, runway.openButtonV.y + world.openStation.getHeight() / 2f);
        // The dialog holds play in GAME_START even when it can only refuse.
        assertEquals(GameWorld.State.GAME_START, world.getGameState());
        assertTrue(info.getText().toString().contains("not have enough money"));
        // The cost is written with a thousands separator.
        assertTrue(info.getText().toString().contains("1,000"));
        answer("okBtn");
        headless.framesUntil(() -> world.getGameState() == GameWorld.State.GAME_RUNNING, 120);
        assertFalse(runway.runwayOpen);
        assertEquals(200, world.levelManager.money);
    }

    @Test
    public void affordableUpgradePulsesAndBuysAQuickerService() {
        // Level 13 with 1500 starting money can afford the first upgrade of station 0.
        start(12, level -> level.startMoney = 1500);
        Station station = world.stations.get(0);
        assertTrue(station.showUpgradeButton);
        headless.frames(10);
        // pulseTime grows each frame while an affordable upgrade is shown.
        assertTrue(HeadlessGame.<Float>field(world.upgradeButton, "pulseTime") > 0);
        assertEquals(3.5f, station.serviceTime, 0.001f);

        Vector2 button = HeadlessGame.field(station, "upgradeButtonPos");
        tapWorld(button.x + world.upgradeStation.getRegionWidth() / 2f, button.y + world.upgradeStation.getRegionHeight() / 2f);
        // The upgrade cost 1000, since 1500 - 1000 = 500.
        assertEquals(500, world.levelManager.money);
        assertEquals(1, station.getUpgradeLevel());
        assertTrue(station.upgraded[0]);
        // The service time drops by a tenth, from 3.5 to 3.15 seconds.
        assertEquals(3.15f, station.serviceTime, 0.001f);
        // 500 buys no next upgrade: every button hides and the pulse stops.
        for (Station s : world.stations) assertFalse(s.showUpgradeButton);
        assertFalse(HeadlessGame.<Boolean>field(world.upgradeButton, "animationOn"));

        // The world's batch is swapped for a mock only around the draw and put back afterwards, so
        // later frames still render.
        SpriteBatch real = world.batch, batch = mock(SpriteBatch.class);
        world.batch = batch;
        world.upgradeButton.draw();
        world.batch = real;
        TextureRegion on = world.gameAtlas.findRegion("update_indicator_on");
        // The bought indicator is lit, and its one-shot effect plays over it.
        verify(batch).draw(on, station.upgradeIndicators[0].x, station.upgradeIndicators[0].y);
        verify(batch).draw(eq(on), eq(station.upgradeIndicators[0].x), eq(station.upgradeIndicators[0].y),
                anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat());
        // With the button hidden, no upgrade button sprite is drawn.
        verify(batch, never()).draw(eq(world.upgradeStation), anyFloat(), anyFloat(),
                anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat());
    }

    @Test
    public void weatherComesAsTheLevelSaysAndDayFollowsNight() {
        start(12, level -> {
            // Both weather settings are set to 1 and 100, so weather can start as early and as
            // often as the level allows.
            level.effectTimeInterval = 1;
            level.environmentChancePercenatage = 100;
            // No lives and no plane count, so the level runs on until both kinds of weather came.
            level.totalLife = 0;
            level.totalPlane = 0;
        });
        Object lights = world.lights;
        // The level starts in the night zone.
        assertEquals("night", String.valueOf(HeadlessGame.<Object>field(lights, "currentZone")));
        Object[] effects = HeadlessGame.field(world.environmentHandler, "effects");
        boolean rain = false, clouds = false;
        // Runs up to 12000 frames, about 200 seconds, and stops early once both rain drops and
        // clouds have been seen.
        for (int i = 0; i < 12000 && !(rain && clouds); i++) {
            headless.frame();
            rain |= HeadlessGame.<com.badlogic.gdx.utils.Array<?>>field(effects[0], "rainDrops").size > 0;
            clouds |= HeadlessGame.<com.badlogic.gdx.utils.Array<?>>field(effects[1], "clouds").size > 0;
        }
        assertTrue(rain);
        assertTrue(clouds);
        // More than 20 s of night have passed, so the light has left night's full intensity.
        assertNotEquals("night", String.valueOf(HeadlessGame.<Object>field(lights, "currentZone")));
        assertTrue(HeadlessGame.<Float>field(lights, "lightIntensity") < 1f);
        assertNotEquals(0.32f, world.lights.ambientColor.r, 0.01f);
    }

    /** Opens a normal level, lets the test edit its data and loads it again as the game does, then starts it. */
    private void start(int level, Consumer<LevelData> edit) {
        // Every test uses the same seed, so planes arrive in the same order and at the same
        // places.
        MathUtils.random = new RandomXS128(7);
        headless = HeadlessGame.toMainMenu(new DesktopServices());
        world = headless.game.handler.gameScreen.gameWorld;
        headless.game.levelDataHandler.openLevel(LevelTypes.NORMAL, level);
        // The level is built again only after an edit, so that the edited values reach the
        // stations, runways and money of the world.
        if (edit != null) {
            edit.accept(world.currentLevel);
            world.loadLevel(LevelTypes.NORMAL, false);
        }
        headless.game.setScreen(headless.game.handler.gameScreen);
        // Play is resumed, so frames advance the level.
        headless.resumeLevel();
    }

    /**
     * Starts the game up to the main menu. The assets load on a worker thread, so on a busy
     * machine the frames wait for it by the clock rather than by a frame count.
     */
    /** Waits for the next arriving plane and draws its path to the landing runway. */
    private Airplane2 landNextPlane() {
        // The size is taken before waiting, so the wait ends only when a plane beyond those
        // already present has arrived.
        int count = world.planes.size;
        headless.framesUntil(() -> world.planes.size > count, 1200);
        Airplane2 plane = world.planes.get(0);
        headless.framesUntil(() -> !plane.moving, 600);
        drag(plane.centerV, HeadlessGame.field(world.runways.get(1), "parkingV"));
        return plane;
    }

    private int lives() {
        return HeadlessGame.field(world.levelManager, "lifeLeft");
    }

    private boolean animationOn(Station station) {
        return HeadlessGame.field(HeadlessGame.field(station, "animationInfo"), "animationOn");
    }

    /** Waits until the confirm dialog takes clicks, then clicks one of its buttons. */
    private void answer(String button) {
        // Clicks made before the dialog's clickable flag is set would be ignored.
        headless.framesUntil(() -> HeadlessGame.<Boolean>field(world.ui.confirmHud, "clickable"), 120);
        headless.click(HeadlessGame.<Actor>field(world.ui.confirmHud, button));
    }

    private Vector2 screen(Vector2 worldPoint) {
        // project gives y up; touches come y down
        Vector2 p = world.gamePort.project(new Vector2(worldPoint));
        // Example: on a 480-pixel-high window, a projected y of 100 becomes touch y 380.
        return p.set(p.x, Gdx.graphics.getHeight() - p.y);
    }

    private void tapWorld(float x, float y) {
        Vector2 p = screen(new Vector2(x, y));
        headless.tap(p.x, p.y);
    }

    /** A finger put on one world point and dragged in short steps to another. */
    private void drag(Vector2 from, Vector2 to) {
        Vector2 a = screen(from), b = screen(to);
        // The drag uses one step per 12 pixels and at least 2 steps. A 120-pixel drag gives 10
        // steps and 11 points, both ends included.
        int steps = Math.max(2, (int) (a.dst(b) / 12f));
        // The points are stored as x,y pairs in one flat array, the form headless.drag takes.
        float[] xy = new float[(steps + 1) * 2];
        for (int i = 0; i <= steps; i++) {
            xy[i * 2] = a.x + (b.x - a.x) * i / steps;
            xy[i * 2 + 1] = a.y + (b.y - a.y) * i / steps;
        }
        // The whole drag is made with pointer 0.
        headless.drag(0, xy);
    }
}
