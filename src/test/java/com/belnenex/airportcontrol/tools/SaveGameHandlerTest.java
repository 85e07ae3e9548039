/*
 * Runs a headless GameLauncher against a spied DesktopServices and replays platform answers
 * through the PlatformCallBack that the game registers with setLoginListener. The tests check how
 * SaveGameHandler merges, overwrites or adopts cloud saves, and how login, purchase and
 * achievement answers reach the game. Each test builds a game, then sends answers through
 * callBack(), which captures the listener once and caches it in the platform field. After each
 * answer a frame is run so the game can act on it. arrive captures the bytes the game commits and
 * parses them with the same Json settings used to build them.
 */
package com.belnenex.airportcontrol.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.HeadlessGame;
import com.belnenex.airportcontrol.data.PrefsValues;
import com.belnenex.airportcontrol.desktop.DesktopServices;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

/**
 * Cloud save and platform answers, sent through the PlatformCallBack the game registered, as the
 * platform sends them.
 */
public class SaveGameHandlerTest {

    /**
     * One serializer both writes the saves sent in and reads back the saves the game commits, so
     * both directions share its settings.
     */
    private final Json json = new Json();
    private DesktopServices services;

    @Before
    public void services() {
        // With no type name, libGDX Json writes no class field. The json output type writes strict
        // JSON with quoted names.
        json.setTypeName(null);
        json.setOutputType(JsonWriter.OutputType.json);
        // A spy keeps the real DesktopServices behaviour while recording calls such as
        // loadSavedGames, commitSavedGame and unlockAchievement for verify.
        services = spy(new DesktopServices());
        // Sign-in is answered by the test.
        doNothing().when(services).signIn();
    }

    @Test
    public void cloudDataArrivingBeforeTheGameHasLoadedIsMergedOnceItHas() {
        HeadlessGame headless = new HeadlessGame(services);
        GameLauncher game = headless.game;
        // Waits up to 60 frames for the game to create its gameServiceResponseHandler before any
        // platform answer is sent.
        headless.framesUntil(() -> game.gameServiceResponseHandler != null, 60);
        PlatformCallBack platform = callBack();
        platform.login(true, "player1");
        // A successful login asks the platform for the saved games.
        verify(services).loadSavedGames();
        SavedLevelData cloud = save(0);
        cloud.levelStarCount[0] = 3;
        cloud.levelStarCount[1] = 2;
        // The cloud save arrives while the game is still loading. One frame later the local star
        // count is still 0, so the merge is held back.
        platform.loadedSavedGame(bytes(cloud));
        headless.frame();
        assertEquals(0, game.levelDataHandler.savedLevelData.levelStarCount[0]);

        // Once the main menu is up, the held cloud data has been merged. Stars of 3 and 2 give a
        // total of 5, and they are enough to unlock level index 2.
        headless.waitForMainMenu();
        assertEquals(3, game.levelDataHandler.savedLevelData.levelStarCount[0]);
        // Star counts are also written to prefs, keyed by the normal level's entry in
        // levelIndexData.
        assertEquals(2, game.prefs.getInteger(game.levelDataHandler.levelIndexData.normalLevels[1]));
        assertEquals(5, game.levelDataHandler.totalStarAchieved);
        assertTrue(game.levelDataHandler.getUnlock(2));
        // The cloud is not behind: nothing to upload.
        verify(services, never()).commitSavedGame(any(), anyBoolean());
    }

    @Test
    public void mergeAfterLoadKeepsTheBestOfBothAndUploadsWhenTheCloudIsBehind() {
        GameLauncher game = toMainMenu();
        SavedLevelData local = game.levelDataHandler.savedLevelData;
        local.levelStarCount[0] = 3;
        local.levelStarCount[1] = 1;
        local.levelHighScore[1][0] = 40;
        local.levelHighScoreTime[1][0] = 400;
        local.achievementDone[3] = true;
        local.totalTakeOff = 80;

        SavedLevelData cloud = save(0);
        cloud.levelStarCount[0] = 1;
        cloud.levelStarCount[1] = 2;
        cloud.levelHighScore[0][0] = 30;
        cloud.levelHighScoreTime[0][0] = 300;
        cloud.achievementDone[2] = true;
        cloud.totalTakeOff = 20;
        // Local data is already loaded here, so the cloud copy is merged at once and the result is
        // committed.
        SavedLevelData uploaded = arrive(game, cloud);

        // Both the local data and the upload must hold the merged result. Per level, the higher
        // star count wins (3 over 1, 2 over 1). High-score rows are taken from whichever side
        // holds them, achievements are combined, and the larger totalTakeOff wins (80 over 20).
        for (SavedLevelData data : new SavedLevelData[]{local, uploaded}) {
            assertArrayEquals(new int[]{3, 2}, new int[]{data.levelStarCount[0], data.levelStarCount[1]});
            assertEquals(30, data.levelHighScore[0][0]);
            assertEquals(300, data.levelHighScoreTime[0][0]);
            assertEquals(40, data.levelHighScore[1][0]);
            assertEquals(400, data.levelHighScoreTime[1][0]);
            assertTrue(data.achievementDone[2] && data.achievementDone[3]);
            assertEquals(80, data.totalTakeOff);
        }
        String[] ids = game.levelDataHandler.achievemnetHandler.achievementIds;
        String endless = game.levelDataHandler.levelIndexData.endlessLevels[0];
        assertEquals(2, game.prefs.getInteger(game.levelDataHandler.levelIndexData.normalLevels[1]));
        // Endless ranks are mirrored to prefs as endlessscore_ or endlesstime_, plus the endless
        // level entry, plus the 1-based rank.
        assertEquals(30, game.prefs.getInteger("endlessscore_" + endless + "_1"));
        assertEquals(300, game.prefs.getInteger("endlesstime_" + endless + "_1"));
        assertTrue(game.prefs.getBoolean(ids[2] + "done"));
        // The achievement first reached on the other device is sent again.
        verify(services).unlockAchievement(ids[2]);
    }

    @Test
    public void emptyOrUnreadableCloudDataIsOverwrittenByTheLocalData() {
        GameLauncher game = toMainMenu();
        game.levelDataHandler.savedLevelData.levelStarCount[4] = 2;
        // An empty string and a truncated JSON object are both unreadable. clearInvocations runs
        // before each pass so that arrive's verify sees only that pass's single commit.
        for (String raw : new String[]{"", "{not a save"}) {
            clearInvocations(services);
            SavedLevelData uploaded = arrive(game, raw.getBytes());
            assertEquals(2, uploaded.levelStarCount[4]);
            assertEquals(2, game.levelDataHandler.savedLevelData.levelStarCount[4]);
        }
    }

    @Test
    public void resetCountDecidesBetweenOverwritingAndTakingTheCloudCopy() {
        GameLauncher game = toMainMenu();
        SaveGameHandler handler = game.levelDataHandler.saveGameHandler;
        game.levelDataHandler.savedLevelData.levelStarCount[0] = 3;
        // The local reset count is set in both the save data and prefs, so both agree before the
        // cloud copy is compared.
        game.levelDataHandler.savedLevelData.resetCount = 2;
        game.prefs.putInteger("savedFileResetCount", 2);

        // A lower count: the cloud copy is stale and the local data overwrites it.
        SavedLevelData stale = save(1);
        stale.levelStarCount[1] = 3;
        // The cloud count of 1 is below the local 2. The upload therefore keeps count 2 and the
        // local stars, and the cloud's 3 stars on level 1 are dropped.
        SavedLevelData uploaded = arrive(game, stale);
        assertEquals(2, uploaded.resetCount);
        assertEquals(0, uploaded.levelStarCount[1]);

        // A higher count: the cloud copy replaces the local data, and nothing is uploaded.
        clearInvocations(services);
        SavedLevelData reset = save(3);
        reset.levelStarCount[1] = 1;
        // The count of 3 beats the local 2, so this copy is taken as a whole rather than merged.
        callBack().loadedSavedGame(bytes(reset));
        frame();
        verify(services, never()).commitSavedGame(any(), anyBoolean());
        assertEquals(3, game.prefs.getInteger("savedFileResetCount"));
        SavedLevelData local = game.levelDataHandler.savedLevelData;
        assertEquals(3, local.resetCount);
        // Adopting the copy replaces the local stars instead of keeping the best of both. The 3
        // stars on level 0 are lost, and totalStarAchieved is recounted as 0 + 1 = 1.
        assertEquals(0, local.levelStarCount[0]);
        assertEquals(1, local.levelStarCount[1]);
        assertEquals(0, game.prefs.getInteger(game.levelDataHandler.levelIndexData.normalLevels[0]));
        assertEquals(1, game.levelDataHandler.totalStarAchieved);
        // getSavedData on the callback returns the save the game now holds, which is the adopted
        // cloud copy.
        SavedLevelData kept = json.fromJson(SavedLevelData.class, new String(callBack().getSavedData()));
        assertEquals(3, kept.resetCount);
        assertEquals(1, kept.levelStarCount[1]);
        // The same handler instance keeps working after the local data is replaced.
        assertSame(handler, game.levelDataHandler.saveGameHandler);
    }

    @Test
    public void loginRoutingMarksOnlyADifferentPlayerAsASwitch() {
        GameLauncher game = toMainMenu();
        SaveGameHandler handler = game.levelDataHandler.saveGameHandler;
        PlatformCallBack platform = callBack();

        platform.login(true, "player1");
        assertFalse(handler.userIdSwitched);
        platform.login(true, "player1");
        assertFalse(handler.userIdSwitched);
        assertTrue(game.gameServiceResponseHandler.connected);
        assertTrue(game.prefs.getBoolean("logedin"));
        // Three loads in all: one from toMainMenu's login and one from each of the two logins
        // here.
        verify(services, times(3)).loadSavedGames();

        // A different player: the cloud copy is taken as it stands, with its own reset count.
        game.prefs.putInteger("savedFileResetCount", 5).flush();
        platform.login(true, "player2");
        assertTrue(handler.userIdSwitched);
        // A player switch clears any cloud data held for the previous player.
        assertEquals(null, handler.cloudData);
        SavedLevelData theirs = save(0);
        theirs.levelStarCount[0] = 1;
        platform.loadedSavedGame(bytes(theirs));
        frame();
        // The switch flag stays set only until the new player's save has been taken.
        assertFalse(handler.userIdSwitched);
        assertEquals(0, game.prefs.getInteger("savedFileResetCount"));
        assertEquals(1, game.levelDataHandler.savedLevelData.levelStarCount[0]);
        assertEquals(1, json.fromJson(SavedLevelData.class, new String(platform.getSavedData())).levelStarCount[0]);

        platform.login(false, null);
        assertFalse(game.gameServiceResponseHandler.connected);
        assertFalse(game.prefs.getBoolean("logedin"));
        // Still four: the player2 login made the fourth load, and signing out makes none.
        verify(services, times(4)).loadSavedGames();
    }

    @Test
    public void purchaseRoutingTellsTheMenu() {
        GameLauncher game = toMainMenu();
        PlatformCallBack platform = callBack();
        Label info = HeadlessGame.field(game.handler.infoUi, "infoLabel");

        // The third argument picks the restore wording over the purchase wording. A failed answer
        // never calls removeAds.
        platform.purchaseState(false, null, false);
        frame();
        assertEquals("Purchase Failed!!\nTry Again!", info.getText().toString());
        platform.purchaseState(false, null, true);
        frame();
        assertEquals("Restored Failed!\nTry Again!", info.getText().toString());
        verify(services, never()).removeAds(anyBoolean());

        // A successful purchase stores the ad-removed flag in prefs and passes false, the same
        // restore flag, to removeAds.
        platform.purchaseState(true, null, false);
        frame();
        assertTrue(info.getText().toString().startsWith("Thanks for supporting!"));
        assertTrue(game.prefs.getBoolean(PrefsValues.adRemoved));
        verify(services).removeAds(false);
        Actor removeAds = HeadlessGame.field(game.handler.homeScreen, "removeAdBtn");
        // Thirty frames give the home screen time to hide its remove-ads button before the check.
        for (int i = 0; i < 30; i++) frame();
        assertFalse(removeAds.isVisible());

        // A confirmed achievement is stored as done and submitted.
        String id = game.levelDataHandler.achievemnetHandler.achievementIds[5];
        // A platform confirmation marks the achievement as submitted in both the save data and
        // prefs, under the id plus "submitted".
        platform.achievementUnlocked(id);
        frame();
        assertTrue(game.levelDataHandler.savedLevelData.achievementSubmitted[5]);
        assertTrue(game.prefs.getBoolean(id + "submitted"));
    }

    @Test
    public void handleConflictMergesTwoSaves() {
        GameLauncher game = toMainMenu();
        PlatformCallBack platform = callBack();
        // Both saves have reset count 1, so they are merged field by field rather than one
        // replacing the other.
        SavedLevelData one = save(1), two = save(1);
        one.levelStarCount[0] = 3;
        two.levelStarCount[0] = 1;
        two.levelStarCount[1] = 2;
        one.levelHighScore[2][0] = 10;
        two.levelHighScore[2][0] = 12;
        two.levelHighScoreTime[2][0] = 90;
        one.achievementDone[0] = true;
        two.achievementSubmitted[1] = true;
        one.totalTakeOff = 5;
        two.totalTakeOff = 9;

        SavedLevelData merged = json.fromJson(SavedLevelData.class, new String(platform.handleConflict(bytes(one), bytes(two))));
        assertArrayEquals(new int[]{3, 2}, new int[]{merged.levelStarCount[0], merged.levelStarCount[1]});
        assertEquals(12, merged.levelHighScore[2][0]);
        // The high-score time comes with its score. Side two's 12 beats 10, so its time of 90 is
        // taken too.
        assertEquals(90, merged.levelHighScoreTime[2][0]);
        assertTrue(merged.achievementDone[0] && merged.achievementSubmitted[1]);
        assertEquals(9, merged.totalTakeOff);

        // A higher reset count wins whole; an empty side gives the other.
        two.resetCount = 2;
        // Side two's reset count is now 2 and it wins whole, so level 0 keeps its 1 star instead
        // of the best of both.
        merged = json.fromJson(SavedLevelData.class, new String(platform.handleConflict(bytes(one), bytes(two))));
        assertEquals(1, merged.levelStarCount[0]);
        // An empty first side yields the other save unchanged.
        merged = json.fromJson(SavedLevelData.class, new String(platform.handleConflict(new byte[0], bytes(one))));
        assertEquals(3, merged.levelStarCount[0]);
        assertTrue(game.gameLoaded);
    }

    /**
     * init runs before use so that the arrays the tests index exist; the reset count is then set
     * on top.
     */
    private SavedLevelData save(int resetCount) {
        SavedLevelData data = new SavedLevelData();
        data.init();
        data.resetCount = resetCount;
        return data;
    }

    /**
     * getBytes and the new String calls that read the bytes back both use the platform default
     * charset.
     */
    private byte[] bytes(SavedLevelData data) {
        return json.toJson(data).getBytes();
    }

    private SavedLevelData arrive(GameLauncher game, SavedLevelData cloud) {
        return arrive(game, bytes(cloud));
    }

    /**
     * Sends cloud data as the platform does and returns what the game uploads in answer.
     */
    private SavedLevelData arrive(GameLauncher game, byte[] cloud) {
        // verify expects exactly one commitSavedGame call with true as its second argument, and
        // fails if the game uploads nothing.
        callBack().loadedSavedGame(cloud);
        frame();
        ArgumentCaptor<byte[]> sent = ArgumentCaptor.forClass(byte[].class);
        verify(services).commitSavedGame(sent.capture(), eq(true));
        return json.fromJson(SavedLevelData.class, new String(sent.getValue()));
    }

    private PlatformCallBack callBack() {
        if (platform == null) {
            // verify also insists that setLoginListener was called exactly once. The listener it
            // captured is reused for the rest of the test.
            ArgumentCaptor<PlatformCallBack> callBack = ArgumentCaptor.forClass(PlatformCallBack.class);
            verify(services).setLoginListener(callBack.capture());
            platform = callBack.getValue();
        }
        return platform;
    }

    /**
     * JUnit 4 creates a fresh instance for each test, so these start as null in every test.
     * toMainMenu and callBack fill them in.
     */
    private HeadlessGame headless;
    private PlatformCallBack platform;

    private void frame() {
        headless.frame();
    }

    /**
     * Starts the game and signs a player in; the cloud has not answered yet.
     */
    private GameLauncher toMainMenu() {
        // Waits for the main menu before signing in, so local data is loaded before any cloud data
        // can arrive.
        headless = new HeadlessGame(services);
        headless.waitForMainMenu();
        callBack().login(true, "player1");
        return headless.game;
    }
}
