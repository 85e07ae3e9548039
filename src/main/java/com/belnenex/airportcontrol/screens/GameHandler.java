/*
 * Owns the shared viewport, stage and renderers and creates every screen. load is meant to be
 * called repeatedly: each call runs one step picked by the loading counter and returns true only
 * at the final step, so creation is spread over several calls, and the game-world step repeats
 * until its own loader reports done. Once loaded, setScreen and startLevel switch between the menu
 * overlays shown over the home screen and the game screen.
 */
package com.belnenex.airportcontrol.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.levels.LevelTypes;
import com.belnenex.airportcontrol.tools.GameWorld;
import com.belnenex.airportcontrol.tools.LevelDataHandler;
import com.belnenex.airportcontrol.tools.PathPointGen;
import com.belnenex.airportcontrol.tools.PlatformServices;
import com.belnenex.airportcontrol.tools.SoundManager;
import com.belnenex.airportcontrol.tools.SpriteGen;
import com.belnenex.airportcontrol.tools.Vector2Gen;

/**
 * Group of UI work together to complete features in the game
 *
 * @see GameScreen
 * @see HomeScreen
 * @see LevelScreen
 * @see EndlessLevelScreen
 */
public class GameHandler {
	public GameLauncher main;

	/**
	 * Step counter for load, from 0 up to 7.
	 */
	private int loading;
	public AssetManager assets;
	public Preferences prefs;
	public PlatformServices platformServices;
	public LevelDataHandler levelDataHandler;
	public SpriteBatch batch;

	public HomeScreen homeScreen;
	public GameScreen gameScreen;
	public SettingUi settingUi;
	public InfoUi infoUi;
	public LevelScreen levelScreen;
	public EndlessLevelScreen endlessLevelScreen;
	public LoadingUi loadingUi;
	public Skin skin;
	public ShapeRenderer shapeRenderer;
	public ImmediateModeRenderer20 pathRenderer;
	public SoundManager soundManager;
	public final Viewport viewport;
	public final Stage stage;
	public SpriteGen spriteGen;
	public Vector2Gen vector2Gen;
	public PathPointGen pathPointGen;

	public String level;
	/**
	 * Remembered by startLevel so setScreen can load the same kind of level again.
	 */
	private LevelTypes levelType;

	/**
	 * Constructor
	 *
	 * @param main Game main which created this object
	 */
	public GameHandler(GameLauncher main) {
		this.main = main;
		assets = main.assets.manager;
		prefs = main.prefs;
		platformServices = main.platformServices;
		levelDataHandler = main.levelDataHandler;
		batch = main.batch;
		// ExtendViewport keeps at least the virtual size and extends the world along one axis to
		// match the window's aspect; the camera is centred on update.
		viewport = new ExtendViewport(GameLauncher.V_WIDTH, GameLauncher.V_HEIGHT, new OrthographicCamera());
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		viewport.apply();
		// The stage draws with the same batch as the launcher.
		stage = new Stage(viewport, batch);
	}

	/**
	 * Each call does one step and returns false until step 7 has run.
	 */
	public boolean load() {
		switch (loading) {
			case 0:
				//create sprite, vector, pathpoint and sound generator
				spriteGen = new SpriteGen();
				vector2Gen = new Vector2Gen();
				pathPointGen = new PathPointGen();
				soundManager = new SoundManager(this);
				loading++;
				break;
			case 1:
				{
					//Create shapeRenderer
					shapeRenderer = new ShapeRenderer();
					shapeRenderer.setAutoShapeType(true);
					shapeRenderer.setColor(Color.RED);
					loading++;
					break;
				}
			case 2:
				{
					//ImmediateModeRenderer used for drawing path
					pathRenderer = new ImmediateModeRenderer20(false, true, 0);
					gameScreen = new GameScreen(this);
					loading++;
					break;
				}
			case 3:
				//call gameWorld loading
				if (gameScreen.gameWorld.load()) {
					loading++;
				}
				break;
			case 4:
				// The skin is read from the asset manager, which throws if it has not been loaded;
				// it must be set before the screens below, since EndlessLevelScreen's constructor
				// reads handler.skin.
				skin = assets.get("skin/homeui.json");
				homeScreen = new HomeScreen(this);
				settingUi = new SettingUi(this);
				infoUi = new InfoUi(this);
				loadingUi = new LoadingUi(this);
				loading++;
				break;
			case 5:
				levelScreen = new LevelScreen(this);
				loading++;
				break;
			case 6:
				endlessLevelScreen = new EndlessLevelScreen(this);
				loading++;
				break;
			case 7:
				// The launcher gets this handler only after every screen exists.
				main.handler = this;
				postLoad();
				return true;
			default:
				break;
		}
		return false;
	}

	private void postLoad() {
		level = "level1";
		homeScreen.loggedIn(main.gameServiceResponseHandler.connected);
		main.gameServiceResponseHandler.gameLoaded();
		main.gameLoaded = true;
	}

	/**
	 * Set screen to display
	 *
	 * @param screen Screen to be displayed
	 */
	public void setScreen(GameLauncher.ScreenType screen) {
		// The menu cases all make homeScreen the active screen and then show the matching overlay
		// on its stage.
		switch (screen) {
			case MAIN_MENU:
				main.setScreen(homeScreen);
				homeScreen.showHome();
				break;
			case LEVEL_SCREEN:
				main.setScreen(homeScreen);
				levelScreen.show();
				break;
			case ENDLESS_LEVEL_SCREEN:
				main.setScreen(homeScreen);
				endlessLevelScreen.show();
				break;
			case GAME_SCREEN:
				// A game paused at its end is continued; any other state loads a fresh level of
				// the stored levelType.
				if (gameScreen.gameWorld.getGameState() == GameWorld.State.GAME_PAUSE_END) {
					gameScreen.gameWorld.continueGame();
				} else {
					gameScreen.gameWorld.loadLevel(levelType, false);
				}
				main.setScreen(gameScreen);
				break;
		}
	}

	/**
	 * Stores the type for later reloads through setScreen, opens the chosen level's data, then
	 * shows the game screen.
	 */
	void startLevel(LevelTypes ltype, int levelFileIndex) {
		levelType = ltype;
		main.levelDataHandler.openLevel(levelType, levelFileIndex);
		main.setScreen(gameScreen);
	}

	void exitApp() {
		main.exitApp();
	}

	/**
	 * Dispose home and game screens
	 */
	public void dispose() {
		homeScreen.dispose();
		gameScreen.dispose();
	}
}
