/*
 * Tests the main menu, the settings overlay and the info dialog by tapping named actors on their
 * groups and running frames until each overlay's "clickable" gate reopens. Each test reaches the
 * main menu with spied desktop services, so platform calls can be verified or silenced. Gdx.net is
 * mocked after that, so any URI the menu opens is only recorded. Answers from the platform are fed
 * back through the callback the menu registered with setLoginListener.
 */
package com.belnenex.airportcontrol.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.reset;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Json;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.HeadlessGame;
import com.belnenex.airportcontrol.data.PrefsValues;
import com.belnenex.airportcontrol.desktop.DesktopServices;
import com.belnenex.airportcontrol.levels.LevelTypes;
import com.belnenex.airportcontrol.tools.GameWorld;
import com.belnenex.airportcontrol.tools.PlatformCallBack;
import com.belnenex.airportcontrol.tools.SavedLevelData;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

import java.lang.reflect.Field;

/**
 * The main menu, settings and dialog jobs, driven by taps on the shared menu stage.
 */
public class MenuTest {

    private static final String PLAY_STORE = "https://play.google.com/store/apps/details?id=com.belnenex.airportcontrol";

    private DesktopServices services;
    private HeadlessGame headless;
    private GameHandler handler;

    @Before
    public void start() {
        services = spy(new DesktopServices());
        headless = HeadlessGame.toMainMenu(services);
        handler = headless.game.handler;
        // Replacing Gdx.net after startup records opened links instead of opening them.
        Gdx.net = mock(Net.class);
    }

    @Test
    public void soundSwitchSilencesAndRestoresTheClick() throws Exception {
        Sound click = mock(Sound.class);
        // The button click sound is swapped for a mock and reset after opening settings, so the
        // clicks made while opening them are not counted.
        setField(handler.soundManager, "buttonClick", click);
        openSettings();
        reset(click);
        Actor sound = setting("1");

        headless.click(sound);
        settled();
        assertFalse(handler.prefs.getBoolean("sound"));
        headless.click(setting("3"));
        settled();
        // Setting "3" is tapped with sound off, and no click plays at any volume.
        verify(click, never()).play(anyFloat());

        headless.click(sound);
        settled();
        assertTrue(handler.soundManager.getSoundOn());
        // Turning sound back on plays the click once at volume 1.
        verify(click).play(1);
    }

    @Test
    public void vibrationSwitch() {
        // Gdx.input is spied so vibrate calls can be checked while input keeps working.
        Gdx.input = spy(Gdx.input);
        openSettings();
        Actor vibration = setting("2");

        headless.click(vibration);
        settled();
        assertFalse(handler.prefs.getBoolean("vibration"));
        verify(Gdx.input, never()).vibrate(anyInt(), anyBoolean());

        headless.click(vibration);
        settled();
        assertTrue(handler.prefs.getBoolean("vibration"));
        // Turning vibration back on gives one 50 ms vibration as feedback; turning it off gives
        // none.
        verify(Gdx.input).vibrate(50, true);
    }

    @Test
    public void showFpsShowsTheLabelInALevel() {
        openSettings();
        headless.click(setting("3"));
        settled();
        assertTrue(handler.prefs.getBoolean(PrefsValues.showFps));

        GameWorld world = headless.startLevel(LevelTypes.NORMAL, 0);
        Label fps = HeadlessGame.field(world.ui.overlayHud, "fpsCountLabel");
        // The 70 frames give the overlay time to fill in the label.
        headless.frames(70);
        assertTrue(fps.isVisible());
        assertTrue(fps.getText().toString().startsWith("FPS: "));
    }

    @Test
    public void resetStarsAfterItsConfirm() {
        GameLauncher game = headless.game;
        String first = game.levelDataHandler.levelIndexData.normalLevels[0];
        game.levelDataHandler.savedLevelData.levelStarCount[0] = 3;
        game.levelDataHandler.totalStarAchieved = 3;
        // Level 1 is given three stars in the saved data, in the total and in its prefs entry, so
        // the reset has something to clear.
        game.prefs.putInteger(first, 3);
        // Every achievement counted as done and submitted before the reset.
        String[] ids = HeadlessGame.field(HeadlessGame.field(game.levelDataHandler, "achievemnetHandler"), "achievementIds");
        for (String id : ids) game.prefs.putBoolean(id + "done", true).putBoolean(id + "submitted", true);
        // getUnlock(1) is true because level 1 has stars.
        assertTrue(game.levelDataHandler.getUnlock(1));

        openSettings();
        headless.click(setting("4"));
        headless.click(infoButton("yesButton"));
        headless.framesUntil(() -> infoText().startsWith("Level Star Data Cleared"), 60);

        assertFalse(game.levelDataHandler.getUnlock(1));
        assertEquals(0, game.levelDataHandler.totalStarAchieved);
        assertEquals(0, game.prefs.getInteger(first, -1));
        assertFalse(game.prefs.getBoolean(ids[0] + "done"));
        assertFalse(game.prefs.getBoolean(ids[0] + "submitted"));
        // Each reset adds one to savedFileResetCount, here from nothing to 1.
        assertEquals(1, game.prefs.getInteger("savedFileResetCount"));
        ArgumentCaptor<byte[]> saved = ArgumentCaptor.forClass(byte[].class);
        verify(services).commitSavedGame(saved.capture(), eq(true));
        // The committed bytes are JSON of SavedLevelData; reading them back shows the cloud copy
        // is cleared too.
        SavedLevelData data = new Json().fromJson(SavedLevelData.class, new String(saved.getValue()));
        assertEquals(0, data.levelStarCount[0]);
        // Clearing the achievement flags does not unlock any achievement.
        verify(services, never()).unlockAchievement(anyString());

        headless.click(infoButton("okButton"));
        headless.framesUntil(() -> infoGroup().getStage() == null, 60);
    }

    @Test
    public void restorePurchaseShowsLoadingThenTheAnswer() {
        openSettings();
        // The stand-in answers at once: restore failed.
        headless.click(setting("5"));
        settled();
        // Setting "5" asks for a restore, which purchaseRemoveAd receives as true.
        verify(services).purchaseRemoveAd(true);
        headless.frame();
        assertTrue(infoText().startsWith("Restored Failed!"));
        assertNull(loading().getStage());
        closeInfo();

        // A platform that answers later: the overlay stays up until the restore arrives.
        doNothing().when(services).purchaseRemoveAd(true);
        headless.click(setting("5"));
        settled();
        headless.frames(5);
        assertTrue(loading().getStage() != null);
        registeredCallBack().purchaseState(true, null, true);
        headless.frame();
        assertNull(loading().getStage());
        assertTrue(infoText().startsWith("Purchase restored!"));
        assertTrue(handler.prefs.getBoolean(PrefsValues.adRemoved));
        // A restored purchase sets the ad-free pref, removes ads with false and shows the ad-free
        // label in settings.
        verify(services).removeAds(false);
        Label adFree = HeadlessGame.field(handler.settingUi, "adFreeLabel");
        assertTrue(adFree.getStage() != null);
    }

    @Test
    public void privacyPolicyLinkThenHome() {
        openSettings();
        headless.click(setting("7"));
        headless.frames(15);
        // Setting "7" opens the privacy policy document through Gdx.net.
        verify(Gdx.net).openURI(contains("privacypolicyandroid.pdf"));

        headless.click(setting("6"));
        Group settingGroup = HeadlessGame.field(handler.settingUi, "settingGroup");
        headless.framesUntil(() -> settingGroup.getStage() == null, 120);
        // Once setting "6" has closed settings and the menu is back, menu button "5" opens them
        // again.
        press("5");
        headless.framesUntil(() -> settingGroup.getStage() != null, 60);
    }

    @Test
    public void shareAchievementsLeaderboardAndMoreGames() {
        press("6");
        // Menu "6" shares a text that holds the store link; "8" shows achievements, "9" the
        // leaderboard with -1, and "10" the developer's store page.
        verify(services).shareGameLink(contains(PLAY_STORE));
        press("8");
        verify(services).showAchievements();
        press("9");
        verify(services).showLeaderBoard(-1);
        press("10");
        verify(Gdx.net).openURI("https://play.google.com/store/apps/developer?id=Example+Games+Studio");
    }

    @Test
    public void signInReportsToTheMenuAndLoadsTheCloudSave() {
        Group gsGroup = HeadlessGame.field(handler.homeScreen, "gsGroup");
        doNothing().when(services).signIn();
        press("7");
        // The spy counts from the start of the game, so the two calls are one made while reaching
        // the menu and the one from this tap.
        verify(services, times(2)).signIn();
        registeredCallBack().login(true, "player1");
        headless.frames(40);
        // After a successful login the sign-in group fades in to full alpha, the login flag is
        // saved and the cloud save is loaded.
        assertEquals(1, gsGroup.getColor().a, 0);
        assertTrue(handler.prefs.getBoolean("logedin"));
        verify(services).loadSavedGames();
    }

    @Test
    public void removeAdsAnswersPurchaseFailed() {
        press("11");
        verify(services).purchaseRemoveAd(false);
        assertNull(loading().getStage());
        assertTrue(infoText().startsWith("Purchase Failed!!\n"));
        // A failed purchase leaves the remove-ads button visible.
        assertTrue(menu("11").isVisible());
        closeInfo();
    }

    @Test
    public void exitCommitsTheSaveThenExits() {
        press("4");
        verify(services).commitSavedGame(any(), eq(false));
        // Exit commits the save with false before it stops the headless application.
        assertFalse(HeadlessGame.<Boolean>field(headless.app, "running"));
    }

    @Test
    public void ratePromptYesLeadsToTheStore() {
        earnStarsAndPassRateTime(10);
        headless.click(infoButton("yesButton"));
        headless.click(infoButton("ratePopUpButton"));
        headless.frames(15);
        verify(Gdx.net).openURI(PLAY_STORE);
        // Choosing to rate opens the store page and records rateMe, so the prompt is not raised
        // again.
        assertTrue(handler.prefs.getBoolean(PrefsValues.rateMe));
    }

    @Test
    public void ratePromptComesBackOnlyAfterItsTimeWithTenStarsAndNoPutsItOff() {
        // Nine stars: no prompt.
        earnStarsAndPassRateTime(9);
        menuReady();
        headless.frames(30);
        assertNull(infoGroup().getStage());

        // Ten stars, but the time is still ahead: no prompt.
        earnStarsAndPassRateTime(10);
        // Sixty seconds ahead, the next prompt time has not come yet.
        handler.prefs.putLong(PrefsValues.nextRateTime, System.currentTimeMillis() + 60000);
        backToMenu();
        headless.frames(30);
        assertNull(infoGroup().getStage());

        earnStarsAndPassRateTime(10);
        backToMenu();
        headless.click(infoButton("noButton"));
        headless.framesUntil(() -> infoGroup().getStage() == null, 60);
        long putOff = handler.prefs.getLong(PrefsValues.nextRateTime) - System.currentTimeMillis();
        // Saying no puts the prompt off by twice rateTimeGape; the 60 second margin allows for
        // time spent since the tap.
        assertTrue(putOff > GameLauncher.rateTimeGape * 2L - 60000);
        backToMenu();
        headless.frames(30);
        assertNull(infoGroup().getStage());
    }

    private void earnStarsAndPassRateTime(int stars) {
        handler.main.levelDataHandler.totalStarAchieved = stars;
        // Setting nextRateTime one millisecond in the past makes the time rule pass at once.
        handler.prefs.putLong(PrefsValues.nextRateTime, System.currentTimeMillis() - 1);
    }

    /**
     * Through settings and home, so the menu is shown again.
     */
    private void backToMenu() {
        openSettings();
        headless.click(setting("6"));
        menuReady();
    }


    private void openSettings() {
        press("5");
        Group content = HeadlessGame.field(handler.settingUi, "settingContent");
        // Settings are ready only once their content is on the stage and has no actions left to
        // play.
        headless.framesUntil(() -> content.getStage() != null && !content.hasActions(), 120);
    }

    /**
     * Waits until the settings overlay takes taps again after a press.
     */
    private void settled() {
        headless.framesUntil(() -> HeadlessGame.<Boolean>field(handler.settingUi, "clickable"), 60);
    }

    private void menuReady() {
        headless.framesUntil(() -> HeadlessGame.<Boolean>field(handler.homeScreen, "clickable"), 300);
    }

    private void closeInfo() {
        headless.click(infoButton("okButton"));
        headless.framesUntil(() -> infoGroup().getStage() == null, 60);
    }

    /**
     * Taps a menu button and waits for its press to finish.
     */
    private void press(String name) {
        menuReady();
        headless.click(menu(name));
        // The 15 frames let the press animation and its action run before anything is checked.
        headless.frames(15);
    }

    private Actor menu(String name) {
        return HeadlessGame.<Group>field(handler.homeScreen, "menuGroup").findActor(name);
    }

    private Actor setting(String name) {
        return HeadlessGame.<Group>field(handler.settingUi, "settingGroup").findActor(name);
    }

    private Actor infoButton(String field) {
        Actor button = HeadlessGame.field(handler.infoUi, field);
        // A dialog button is returned only once it is on the stage and the dialog accepts taps, so
        // a click made at once is acted on.
        headless.framesUntil(() -> button.getStage() != null && HeadlessGame.<Boolean>field(handler.infoUi, "clickable"), 120);
        return button;
    }

    private Group infoGroup() {
        return HeadlessGame.field(handler.infoUi, "group");
    }

    private String infoText() {
        return HeadlessGame.<Label>field(handler.infoUi, "infoLabel").getText().toString();
    }

    private Group loading() {
        return HeadlessGame.field(handler.loadingUi, "loadingGroup");
    }

    private PlatformCallBack registeredCallBack() {
        ArgumentCaptor<PlatformCallBack> callBack = ArgumentCaptor.forClass(PlatformCallBack.class);
        // Verifying with the default count also checks that the listener was set exactly once.
        verify(services).setLoginListener(callBack.capture());
        return callBack.getValue();
    }

    private static void setField(Object owner, String name, Object value) throws Exception {
        // getDeclaredField looks only at the owner's own class, so the field must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
