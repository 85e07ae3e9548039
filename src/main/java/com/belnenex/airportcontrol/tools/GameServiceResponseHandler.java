/*
 * Routes game-service callbacks into the game: achievement and save-data callbacks are posted to
 * the render thread with Gdx.app.postRunnable, conflicts are resolved synchronously by the
 * SaveGameHandler, and login updates preferences and requests cloud saves.
 */
package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.Gdx;
import com.belnenex.airportcontrol.GameLauncher;

public class GameServiceResponseHandler implements GameServiceResponse {

	private SaveGameHandler saveGameHandler;
	private GameLauncher main;
	public boolean connected;

	public GameServiceResponseHandler(GameLauncher main) {
		this.main = main;
		// The save handler is read once here, so levelDataHandler must already hold it before
		// construction.
		this.saveGameHandler = main.levelDataHandler.saveGameHandler;
	}

	@Override
	public void achievementUnlocked(final String achievementId) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				main.levelDataHandler.achievemnetHandler
						.achievementUnlocked(achievementId);
			}
		});
	}

	public void gameLoaded() {
		saveGameHandler.gameLoaded();
	}

	@Override
	public byte[] handleConflict(byte[] bytes, byte[] bytes2) {
		return saveGameHandler.handleConflict(bytes, bytes2);
	}

	@Override
	public void loadedSavedGame(final byte[] bytes) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				saveGameHandler.gameDataArrived(bytes);
			}
		});
	}

	@Override
	public void login(boolean connected, String userId) {
		if (connected) {
			if (!main.prefs.getString("loginID", "0").equals("0")) {
				// A switch is flagged only when an earlier ID was stored (not the default "0") and
				// differs; stored "A" with new "B" sets userIdSwitched.
				if (!userId.equals(main.prefs.getString("loginID", "0"))) {
					saveGameHandler.userIdSwitched = true;
				}
			}
			main.prefs.putString("loginID", userId);
			saveGameHandler.cloudData = null;
			saveGameHandler.dataReceived = false;
			main.platformServices.loadSavedGames();
		}
		this.connected = connected;
		main.prefs.putBoolean("logedin", connected);
		main.prefs.flush();
		if(main.gameLoaded){
			main.handler.homeScreen.loggedIn(this.connected);
		}
	}

}
