/*
 * Runs the libGDX game. create shows the splash screen. loadAssets opens preferences, loads assets
 * and level data, schedules the first rate prompt and registers the platform callback handler.
 * assetsLoadDone must come after loadAssets, since it reads prefs and firstTimeOpen, and handler
 * must already be assigned because it opens the main menu through it.
 */
package com.belnenex.airportcontrol;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol.data.PrefsValues;
import com.belnenex.airportcontrol.screens.GameHandler;
import com.belnenex.airportcontrol.screens.SplashScreen;
import com.belnenex.airportcontrol.tools.Assets;
import com.belnenex.airportcontrol.tools.LevelDataHandler;
import com.belnenex.airportcontrol.tools.PlatformCallBackHandler;
import com.belnenex.airportcontrol.tools.PlatformServices;

public class GameLauncher extends Game {

    public static String APP_VERSION = "1.6.2";


    public static int V_WIDTH = 1280;
    public static int V_HEIGHT = 720;

    /**
     * 1000 × 60 × 60 × 36 = 129,600,000 ms, which is 36 hours and still fits in an int.
     */
    public static int rateTimeGape = 1000 * 60 * 60 * 36;


    public SpriteBatch batch;
    public Viewport viewport;

    public PlatformServices platformServices;
    public PlatformCallBackHandler gameServiceResponseHandler;
    public GameHandler handler;

    public LevelDataHandler levelDataHandler;
    public Assets assets;
    public Preferences prefs;
    public String level;

    public boolean gameLoaded;
    private boolean firstTimeOpen;


    public GameLauncher(PlatformServices platformServices) {
        this.platformServices = platformServices;
    }

    @Override
    public void create() {

        // Catching BACK keeps Android from closing the activity, so the game can handle the key
        // itself.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Blending is turned on once for the whole app, so alpha in textures is drawn.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        setScreen(new SplashScreen(this));
    }


    public void loadAssets() {
        prefs = Gdx.app.getPreferences("belnenex-firstdemo");
        assets = new Assets();
        assets.load(this);
        levelDataHandler = new LevelDataHandler(this);

        // A missing key reads as true, so a fresh install counts as the first open.
        firstTimeOpen = prefs.getBoolean("firstTimeOpen", true);
        if (firstTimeOpen) {
            // On first open the rate prompt is set for now plus 36 hours, then flushed so it
            // survives a restart.
            prefs.putLong(PrefsValues.nextRateTime, System.currentTimeMillis() + rateTimeGape);
            prefs.putBoolean("firstTimeOpen", false);
            prefs.flush();
        }

        gameServiceResponseHandler = new PlatformCallBackHandler(this);
        // Registered before any sign-in starts, so login results reach the handler.
        platformServices.setLoginListener(gameServiceResponseHandler);
    }

    public void assetsLoadDone() {

        // adRemoved defaults to false, so ads are on unless a removal was stored.
        platformServices.setup(!prefs.getBoolean(PrefsValues.adRemoved, false));
        // Signs in automatically only on the first open or when an earlier login was recorded.
        if (prefs.getBoolean("logedin", false) || firstTimeOpen) platformServices.signIn();
        handler.setScreen(ScreenType.MAIN_MENU);
    }

    public void exitApp() {
        // The saved data is committed before exit, since exit ends the app.
        levelDataHandler.commitSavedFile(false);
        Gdx.app.exit();
    }


    public enum ScreenType {
        MAIN_MENU, LEVEL_SCREEN, ENDLESS_LEVEL_SCREEN, GAME_SCREEN
    }
}
