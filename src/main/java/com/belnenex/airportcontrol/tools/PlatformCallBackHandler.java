/*
 * Routes platform callbacks into the game. Sign-in results update stored preferences and request
 * saved games; save data and conflicts go to the save-game handler; achievements and purchase
 * results reach the achievement handler and home screen. The saved-game, achievement and purchase
 * callbacks are posted with Gdx.app.postRunnable, so they run on the render thread rather than the
 * caller's thread.
 */
package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.Gdx;
import com.belnenex.airportcontrol.GameLauncher;

public class PlatformCallBackHandler implements PlatformCallBack {

    private final GameLauncher main;
    private final SaveGameHandler saveGameHandler;
    public boolean connected;

    public PlatformCallBackHandler(GameLauncher main) {
        this.main = main;
        this.saveGameHandler = main.levelDataHandler.saveGameHandler;
    }

    @Override
    public void login(final boolean success, final String loginPlayerId) {
        if (success) {
            // A stored ID of "0" means no earlier player, so only a different ID after a real
            // earlier login marks the user as switched.
            if (!main.prefs.getString("loginID", "0").equals("0")) {
                if (!loginPlayerId.equals(main.prefs.getString("loginID", "0"))) {
                    saveGameHandler.userIdSwitched = true;
                }
            }
            main.prefs.putString("loginID", loginPlayerId);
            // Clears earlier cloud data and its received flag before asking for saved games again.
            saveGameHandler.cloudData = null;
            saveGameHandler.dataReceived = false;
            main.platformServices.loadSavedGames();
        }
        // connected and the stored flag follow each result, so a failed login marks the player
        // signed out.
        connected = success;
        main.prefs.putBoolean("logedin", connected);
        main.prefs.flush();
        // The home screen is told only once the game has loaded.
        if (main.gameLoaded)
            main.handler.homeScreen.loggedIn(connected);
    }

    @Override
    public void loadedSavedGame(final byte[] data) {
        Gdx.app.postRunnable(() -> saveGameHandler.gameDataArrived(data));
    }

    @Override
    public byte[] handleConflict(byte[] localSource, byte[] remoteSource) {
        return saveGameHandler.handleConflict(localSource, remoteSource);
    }

    @Override
    public byte[] getSavedData() {
        return saveGameHandler.getLevelData();
    }

    public void gameLoaded() {
        saveGameHandler.gameLoaded();
    }

    @Override
    public void achievementUnlocked(final String achievement) {
        Gdx.app.postRunnable(() -> main.levelDataHandler.achievemnetHandler.achievementUnlocked(achievement));
    }

    @Override
    public void purchaseState(final boolean success, final String state, final boolean restore) {
        Gdx.app.postRunnable(() -> {
            if (success) {
                if (restore)
                    main.handler.homeScreen.onRestoreSuccessfully(true);
                else
                    main.handler.homeScreen.onPurchaseSuccessfully();
                main.platformServices.removeAds(false);
            } else {
                if (restore)
                    main.handler.homeScreen.onFailRestore(state);
                else
                    main.handler.homeScreen.onFailPurchasing(state);
            }
        });
    }

}
