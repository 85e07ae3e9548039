/*
 * Runs one play session of the airport game: it builds its game objects over several load() calls,
 * lays out a level's play, fly and cut zones in loadLevel, then advances, draws and feeds input to
 * the shared planes, stations and runways each frame. load() must return true before loadLevel is
 * called, and currentLevel must already be assigned because loadLevel reads it first. update only
 * moves the world in GAME_RUNNING and counts down a short freeze in GAME_END_FREEZE. The
 * rectangles derived in loadLevel are then used by checkPathCol, playAreaContains and the
 * pathCorrection methods, which clamp path points in place so that routes stay inside the playable
 * region and out of the cut zone.
 */
package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.environment.EnvironmentHandler;
import com.belnenex.airportcontrol.levels.LevelData;
import com.belnenex.airportcontrol.levels.LevelTypes;
import com.belnenex.airportcontrol.mapsutil.MapsUtil;
import com.belnenex.airportcontrol.screens.GameHud;
import com.belnenex.airportcontrol.screens.GameScreen;
import com.belnenex.airportcontrol.sprite.Airplane2;
import com.belnenex.airportcontrol.sprite.CrashSprite;
import com.belnenex.airportcontrol.sprite.JobIcon;
import com.belnenex.airportcontrol.sprite.Lights;
import com.belnenex.airportcontrol.sprite.OffsetCloud;
import com.belnenex.airportcontrol.sprite.Runway;
import com.belnenex.airportcontrol.sprite.Station;
import com.belnenex.airportcontrol.sprite.StationTimeAnimation;
import com.belnenex.airportcontrol.sprite.StationUnlockAnimation;
import com.belnenex.airportcontrol.sprite.TimeoutSprite;
import com.belnenex.airportcontrol.sprite.UpgradeButton;
import com.belnenex.airportcontrol.tools.pool.AirplaneGen;

import java.util.Iterator;

public class GameWorld {
    public final static float DRAG_DIF = 22f;
    /**
     * Seconds the world keeps animating crashes after the game ends; setState(GAME_END_FREEZE)
     * copies it into gameEndFreeze, and update subtracts dt until it reaches zero, so the freeze
     * lasts about 240 frames at 60 fps.
     */
    private final static float GAME_END_TIME = 4f;
    /**
     * Only GAME_RUNNING advances the world and only GAME_END_FREEZE runs the end countdown; in
     * every other state update does nothing. setState attaches sound, UI and screen side effects
     * to several of these values.
     */
    public enum State {
        GAME_LOADING,
        GAME_START,
        GAME_RUNNING,
        GAME_PAUSE,
        GAME_END,
        GAME_END_FREEZE,
        GAME_PAUSE_END,
        GAME_PAUSE_LEVEL_SCREEN,
        GAME_END_END
    }
    public GameScreen screen;
    public SpriteBatch batch;
    public final Viewport gamePort;
    public final TextureRegion bgRegion;
    /**
     * Distance from the left or bottom edge of cutAreaCorrect within which pathCorrection3 snaps
     * to that edge rather than the opposite one.
     */
    private static final int areaDif = 70;
    /**
     * Inset of playAreaCorrect and outset of cutAreaCorrect, so corrected points end up 30 units
     * inside the play area and 30 units clear of the cut zone.
     */
    private static final int CORRECT_PATH_PAD = 30;
    /**
     * Width of the tolerance band: points up to 40 units outside the play area still count and are
     * pulled in, and cutAreaInCorrect is the cut zone shrunk by 40 on each side.
     */
    private static final int CORRECT_PATH_OUT = 40;
    public LevelData currentLevel;
    private LevelTypes levelType;
    public EnvironmentHandler environmentHandler;
    private OffsetCloud offsetCloud;
    public GameHud ui;
    public MapsUtil currentMap;
    public String level;
    public int levelIndex;
    public boolean showFPS;

    public Rectangle playArea;
    public Rectangle cutArea;
    /**
     * Taken from the map, then stretched in loadLevel to the visible viewport, so FLY_ZONE paths
     * count as out of bounds only when they end off screen.
     */
    private Rectangle flyArea;
    private Rectangle playAreaCorrect;
    private Rectangle cutAreaCorrect;
    private Rectangle playAreaOutCorrect;
    private Rectangle cutAreaInCorrect;
    /**
     * Set only when the map's cut zone has a positive width; cutAreaCorrect and cutAreaInCorrect
     * are rebuilt only in that case, so every use of them sits behind this flag.
     */
    public boolean cutAreaCorrection;
    /**
     * A FLYING_AWAY plane whose centre x reaches this value is scored and removed in update.
     */
    public float flyAwayEndX;

    private MapCreator mapCreator;
    public GameLevelManager levelManager;
    public CrashSprite crashAnimation;
    public StationTimeAnimation stationTimeAnimation;
    public Array<Station> stations;
    public Array<Runway> runways;
    public Array<Airplane2> planes;
    public Lights lights;
    public JobIcon jobIcon;
    /**
     * Step counter for load(); it goes from 0 to 3 and stays at 3 once loading completes.
     */
    private int loading;

    public SpriteGen spriteGen;
    public AirplaneGen airplaneGen;
    public TextureAtlas gameAtlas;

    public final Array<TextureAtlas.AtlasRegion> jobLogosOff;

    public final Array<TextureAtlas.AtlasRegion> planeRegions;
    public final Array<TextureAtlas.AtlasRegion> planeShadows;
    public final Array<TextureAtlas.AtlasRegion> planeLights;
    public final Array<TextureAtlas.AtlasRegion> planeBlinkLights;
    public final Array<TextureAtlas.AtlasRegion> stationRegions;

    public final TextureRegion stationLightRegion;
    private TextureRegion planeSelectBg;
    public Sprite openStation;
    private Sprite stationConnectedSprite;

    /**
     * Seconds left in the GAME_END_FREEZE countdown.
     */
    private float gameEndFreeze;

    private Airplane2 collidePlane;
    private State gameState;
    /**
     * Cleared just before the timeout loop in update and passed to playAlarm right after it, so
     * only code reached during that loop can turn the alarm on for a frame.
     */
    public boolean alarmOn;
    /**
     * Scratch vector that pathCorrection3 fills with each adjusted close point, so no Vector2 is
     * allocated per call.
     */
    private final Vector2 tmpV = new Vector2();

    public SoundManager soundManager;
    private final ImmediateModeRenderer20 pathRenderer;
    public boolean noOverlay;
    public boolean gameRestart;
    public boolean debugMode;
    /**
     * When true, update returns at once and the world stays frozen whatever the state.
     */
    public boolean notUpdating;
    /**
     * Takes shared services and atlas regions from the screen's handler, but builds no game
     * objects; those come from load(). The state starts as GAME_RUNNING, and flyAwayEndX starts at
     * the plain viewport width until loadLevel recomputes it with the camera offsets.
     */
    public GameWorld(GameScreen screen, SpriteBatch batch){
        this.screen = screen;
        this.batch = batch;
        this.gamePort = screen.gamePort;
        bgRegion = new TextureRegion();

        this.flyAwayEndX = screen.gamePort.getWorldWidth();
        loading = 0;

        this.spriteGen = this.screen.handler.spriteGen;
        this.airplaneGen = new AirplaneGen();

        // The atlas must already be loaded in the asset manager; AssetManager.get throws if it is
        // not.
        this.gameAtlas = screen.handler.assets.get("atlas/game_src.atlas", TextureAtlas.class);

        this.jobLogosOff = this.gameAtlas.findRegions("job_logo_off");
        this.planeRegions = this.gameAtlas.findRegions("airplane");
        this.planeShadows = this.gameAtlas.findRegions("airplane_shadow");
        this.planeLights = this.gameAtlas.findRegions("airplane_light");
        this.planeBlinkLights = this.gameAtlas.findRegions("airplane_light_blink");
        this.stationRegions = this.gameAtlas.findRegions("station");
        this.stationLightRegion = this.gameAtlas.findRegion("station_light");

        this.collidePlane = null;
        this.gameState = State.GAME_RUNNING;

        // Sets the GL line width to 4 for the GL_LINE_STRIP paths that draw later sends through
        // pathRenderer.
        Gdx.gl20.glLineWidth(4f);
        alarmOn = false;
        this.soundManager = this.screen.handler.soundManager;
        pathRenderer = this.screen.handler.pathRenderer;
        debugMode = this.screen.handler.prefs.getBoolean("debug", false);

        this.openBaseRegion = this.gameAtlas.findRegion("buy_button_bg");
        this.openTopRegion = this.gameAtlas.findRegion("buy_button_top");
        this.openBottomRegion = this.gameAtlas.findRegion("buy_button_bottom");
        // Holds the unlock animations that are running; they come from a pool that keeps at most
        // two freed instances for reuse.
        this.stationUnlockAnimations = new Array<>(2);
        this.stationUnlockAnimationPool = Pools.get(StationUnlockAnimation.class, 2);
    }
    /**
     * Does one step per call so that construction is spread across frames, and returns false until
     * the last step. Example: the first call builds the map creator, level manager and crash
     * sprite; the fourth call builds the timeout sprite and textures and returns true. Because
     * loading is not incremented on that step, any later call repeats it.
     */
    public boolean load(){
        switch (loading){
            case 0:
                mapCreator = new MapCreator(this);
                levelManager = new GameLevelManager(this);
                crashAnimation = new CrashSprite(this);
                break;
            case 1:
                // Builds the objects that loadLevel resets and fills; planes, stations and runways
                // exist only after this step.
                this.stationTimeAnimation = new StationTimeAnimation(this);
                this.upgradeButton = new UpgradeButton(this);
                this.environmentHandler = new EnvironmentHandler(this);
                this.offsetCloud = new OffsetCloud(this);
                this.stations = new Array<>();
                this.runways = new Array<>();
                this.planes = new Array<>();
                this.lights = new Lights(this);
                this.jobIcon = new JobIcon(this);
                break;
            case 2:
                // The HUD is built after the step-1 objects, and its stage joins the screen's
                // input multiplexer so it receives touches alongside the world.
                ui = new GameHud(this, batch);
                screen.multiplexer.addProcessor(ui.stage);
                break;
            case 3:
                this.timeoutSprite = new TimeoutSprite(this);
                loadTexture();
                return true;
        }
        loading++;
        return false;
    }
    private void loadTexture(){
        this.openStation = new Sprite(this.gameAtlas.findRegion("buy_button"));
        this.stationConnectedSprite = new Sprite(this.gameAtlas.findRegion("station_select"));
        this.planeSelectBg = this.gameAtlas.findRegion("plane_select_bg");
        this.upgradeStation = this.gameAtlas.findRegion("upgrade_button");
        this.upgradeOff = this.gameAtlas.findRegion("update_indicator_off");
    }

    /**
     * Reloads the stored levelType with fromRestart set, so the map is not recreated, the state is
     * not set to GAME_LOADING, and play resumes at once through continueGame. loadLevel must have
     * run before.
     */
    public void restartGame(){
        loadLevel(levelType, true);
    }
    /**
     * Clears everything left from the previous level, lays out the new map's zones and correction
     * rectangles, lets the map add runways and stations, and sets up the helpers. The order
     * matters: stations must be added before their extra info is updated, and the map is created
     * only on a fresh load.
     */
    public void loadLevel(LevelTypes levelType, boolean fromRestart){
        // currentLevel is read before anything else, so it must be set beforehand. An interstitial
        // ad is requested for endless mode or for any level numbered above 1.
        if (levelType == LevelTypes.ENDLESS || this.currentLevel.levelNumber > 1)
            this.screen.handler.platformServices.loadInterstitialAd();
        this.levelType = levelType;
        if (!fromRestart) setState(State.GAME_LOADING);
        this.screen.levelLoadingScreen.reset();
        this.soundManager.reset();

        this.gameRestart = fromRestart;
        // Pooled planes are given back before the array is cleared; clearing first would leave the
        // pool without them. Stations release their sprites for the same reason.
        this.airplaneGen.freeAll(this.planes);
        this.planes.clear();
        for (Station station : this.stations) station.freeSprite();
        this.stations.clear();
        this.runways.clear();
        this.stationTimeAnimation.reset();
        this.jobIcon.reset();
        this.crashAnimation.reset();
        this.lights.reset();
        this.upgradeButton.reset();

        this.stationUnlockAnimationPool.freeAll(this.stationUnlockAnimations);
        this.stationUnlockAnimations.clear();

        // Each station gets the number of upgrade steps, which is the length of upgradeCost when
        // upgrades are allowed and 0 otherwise.
        this.currentLevel.totalUpgrade = this.currentLevel.upgradeAllowed ? this.currentLevel.upgradeCost.length : 0;
        // The level's mapPlayZoneType is an index into the map creator's generated maps.
        currentMap = mapCreator.mapsGen[this.currentLevel.mapPlayZoneType];
        playArea = currentMap.getPlayZone();
        flyArea = currentMap.getFlyZone();
        screen.setWorldSize(currentMap.worldWidth, currentMap.worldHeight);
        // Right edge of the visible world plus 50. Example: a world width of 1000 with camOffsetX
        // 40 gives 1010, so departing planes leave the screen before they are removed.
        flyAwayEndX = screen.gamePort.getWorldWidth() - screen.camOffsetX + 50;
        // Stretches the fly zone to the visible rectangle: it keeps its x, reaches the right edge
        // at worldWidth minus camOffsetX, and spans from -camOffsetY to worldHeight minus
        // camOffsetY.
        flyArea.width = (screen.gamePort.getWorldWidth()-flyArea.x)-screen.camOffsetX;
        flyArea.y = -screen.camOffsetY;
        flyArea.height = (screen.gamePort.getWorldHeight()-flyArea.y)-screen.camOffsetY;
        // Example: a play area of (100,100,600,400) gives playAreaCorrect (130,130,540,340), the
        // target for clamped points, and playAreaOutCorrect (60,60,680,480), the band that still
        // counts as inside.
        this.playAreaCorrect = new Rectangle(playArea.x+CORRECT_PATH_PAD, playArea.y+CORRECT_PATH_PAD,
                playArea.width-CORRECT_PATH_PAD*2, playArea.height-CORRECT_PATH_PAD*2);
        this.playAreaOutCorrect = new Rectangle(playArea.x-CORRECT_PATH_OUT, playArea.y-CORRECT_PATH_OUT,
                playArea.width+CORRECT_PATH_OUT*2, playArea.height+CORRECT_PATH_OUT*2);

        cutArea = currentMap.getCutZone();
        // A cut zone is optional; a width of zero or less means the map has no hole in its play
        // area.
        if (cutArea.width > 0){
            this.cutAreaCorrection = true;
            // Example: a cut of (300,200,100,100) gives cutAreaCorrect (270,170,160,160), which
            // points are pushed out of, and cutAreaInCorrect (340,240,20,20), whose points are
            // rejected outright.
            this.cutAreaCorrect = new Rectangle(cutArea.x-CORRECT_PATH_PAD, cutArea.y-CORRECT_PATH_PAD,
                    cutArea.width+CORRECT_PATH_PAD*2, cutArea.height+CORRECT_PATH_PAD*2);
            this.cutAreaInCorrect = new Rectangle(cutArea.x+CORRECT_PATH_OUT, cutArea.y+CORRECT_PATH_OUT,
                    cutArea.width-CORRECT_PATH_OUT*2, cutArea.height-CORRECT_PATH_OUT*2);
        }else cutAreaCorrection = false;

        currentMap.addRunways(this, this.currentLevel.totalRunways, this.currentLevel.runwayStatus);
        currentMap.addStations(this, this.currentLevel.totalStationOfEachType, this.currentLevel.stationsStatus);

        for (Station station : stations) station.updateExtraInfo(this.currentLevel.upgradeAllowed, this.currentLevel.totalUpgrade);
        this.lights.setup();
        this.offsetCloud.setup();
        this.levelManager.setup();
        this.environmentHandler.setup();
        // A restart keeps the map already created; only a fresh load builds it.
        if (!fromRestart) mapCreator.createMap();

        this.screen.levelLoadingScreen.setLevelLoaded(true);
        // After a fresh load the world waits for continueGame to be called, but a restart starts
        // play at once.
        if (fromRestart)continueGame();
    }
    /**
     * Routes input to the multiplexer, shows the level info UI and sets GAME_START, which pauses
     * sound. update keeps the world still until the state becomes GAME_RUNNING.
     */
    public void continueGame(){
        Gdx.input.setInputProcessor(screen.multiplexer);
        this.ui.levelInfoUi.show(levelType);
        setState(State.GAME_START);
    }
    /**
     * The order in GAME_RUNNING is: helpers, unlock animations, timeouts and alarm, movement,
     * landings into the play zone, departures, a single collision, then the HUD.
     */
    public void update(float dt) {
        if (notUpdating)return;
        if (gameState == State.GAME_RUNNING) {
            this.lights.update(dt);
            this.levelManager.update(dt);
            this.crashAnimation.update(dt);
            this.stationTimeAnimation.update(dt);
            this.jobIcon.update(planes, dt);
            this.upgradeButton.update(dt);
            this.environmentHandler.update(dt);

            // Removing while iterating shifts the array, so the loop breaks right after one
            // removal; other finished animations are removed on later frames. The timeout and
            // departure loops below follow the same one-per-frame rule.
            for (StationUnlockAnimation u : this.stationUnlockAnimations) {
                if (u.update(dt)) {
                    this.stationUnlockAnimations.removeValue(u, true);
                    this.stationUnlockAnimationPool.free(u);
                    break;
                }
            }
            alarmOn = false;
            for (Airplane2 plane : planes) {                    // check plane timeout
                if (plane.checkTimeout(dt)) {
                    soundManager.planeTimeout(1f);
                    airplaneGen.free(plane);
                    planes.removeValue(plane, true);
                    this.levelManager.planeTimeOut(plane);
                    break;
                }
            }
            soundManager.playAlarm(alarmOn, 0.5f);

            for (Airplane2 plane : planes) plane.update(dt);       // update planes
            for (Station station : stations) station.update(dt, planes); // update stations
            for (Runway runway : runways) runway.update(planes); // update runways

            for (Airplane2 plane : planes) {                 // check planes landed
                // A plane switches to PLAY_ZONE once its centre is inside the play area and
                // outside the cut. onlyInside is true here so that playAreaContains never moves
                // centreV.
                if (plane.getStatus() != Airplane2.PLAY_ZONE && playAreaContains(plane.centerV, true)) {
                    if (plane.getStatus() == Airplane2.STATION_ZONE) {
                        // This return leaves update altogether, so departures, collisions and the
                        // HUD update skip this frame while a plane sits in a filled station.
                        if (!plane.station.available && plane.station.insidePlane == plane) return; // station filled
                    }
                    plane.updateStatus(Airplane2.PLAY_ZONE);
                    plane.lightOn = true;
                }
            }

            for (Airplane2 plane : planes) {                    // plane depart
                if (plane.centerV.x >= flyAwayEndX && plane.getStatus() == Airplane2.FLYING_AWAY) {
                    this.levelManager.updateScore(plane);
                    airplaneGen.free(plane);
                    planes.removeValue(plane, true);
                    break;
                }
            }

            // Only the first collision found in a frame is handled; the plane that checkCollision
            // returns is removed and counted against a life.
            if (planes.size > 1){           // check collision
                collidePlane = null;
                // Each plane is tested against the whole array, and only the plane that
                // checkCollision returns is crashed.
                for (int i = 0; i < planes.size; i++) {
                    collidePlane = planes.get(i).checkCollision(planes);
                    if (collidePlane != null) {
                        this.levelManager.updateCrashPenalty(collidePlane);
                        this.crashAnimation.addCrash(collidePlane.centerV, collidePlane.sprite.getRotation(),
                                collidePlane.scale, collidePlane.planeTextureIndex);
                        airplaneGen.free(collidePlane);
                        planes.removeValue(collidePlane, true);
                        this.levelManager.updateLife();
                        soundManager.planeCrash(0.5f);
                        break;
                    }
                }
            }
            this.ui.update(dt);
        } else if (gameState == State.GAME_END_FREEZE){
            this.crashAnimation.update(dt);
            gameEndFreeze -= dt;
            if (gameEndFreeze <= 0){
                setState(State.GAME_END);
                this.ui.overlayHud.levelOverAnimation(false);
                this.ui.endHud.show(levelType);
            }
        }
    }
    /**
     * Input goes to one receiver at most: the first object that reports it handled the input ends
     * the dispatch. Input is ignored unless the game is running.
     */
    public void inputHandler(Vector2 pos, int pointer, InputName input){
        if (gameState == State.GAME_RUNNING){
            switch (input){
                case TAP:
                    // Planes are scanned from the highest index down, the reverse of draw order,
                    // so the plane drawn on top is asked first. Each plane is asked twice, with
                    // the flag true before the stations and false after them.
                    for (int i = planes.size-1; i >= 0; i--) if (planes.get(i).checkInput(pos, InputName.TAP , pointer, true)) return;
                    for (Station s : stations) if (s.checkInput(pos, InputName.TAP)) return;
                    for (int i = planes.size-1; i >= 0; i--) if (planes.get(i).checkInput(pos, InputName.TAP , pointer, false)) return;
                    for (Runway r : runways) if (r.checkInput(pos)) return;
                    break;
                case TOUCHDOWN:
                    for (int i = planes.size-1; i>= 0; i--) if (planes.get(i).checkInput(pos, InputName.TOUCHDOWN , pointer, true)) return;
                    for (int i = planes.size-1; i>= 0; i--) if (planes.get(i).checkInput(pos, InputName.TOUCHDOWN , pointer, false)) return;
                    break;
                case PAN:
                    // Drag events go through the planes in array order and stop at the first plane
                    // that takes them.
                    for (Airplane2 plane : planes) if (plane.checkInput(pos, InputName.PAN , pointer, false)) return;
                    break;
                case PANSTOP:
                    for (Airplane2 plane : planes) if (plane.checkInput(pos, InputName.PANSTOP , pointer, false)) return;
                    break;

            }
        }
    }
    /**
     * Returns true when the path point outEdge reaches a runway or station that accepts the plane,
     * or, unless takeOff is set, when it ends outside the plane's zone. Statuses other than
     * FLY_ZONE and PLAY_ZONE always give false.
     */
    public boolean checkPathCol(int status, Vector2 outEdge, boolean takeOff, Airplane2 plane){
        if (status == Airplane2.FLY_ZONE){
            for (Runway runway : runways)
                if (runway.checkPath(plane, outEdge)) return true;
            return !takeOff && !flyArea.contains(outEdge);
        }else if (status == Airplane2.PLAY_ZONE) {
            // In the play zone the target depends on the plane's current job: TAKEOFF_RUNWAY is
            // checked against runways, and any other job against stations.
            if (plane.jobList[plane.currentJob] == Station.TAKEOFF_RUNWAY){
                for (Runway runway : runways)
                    if (runway.checkPath(plane, outEdge)) return true;
            }else {
                for (Station station : stations) {
                    if (station.checkPath(plane, outEdge)) return true;
                }
            }
            // Because of short-circuiting, playAreaContains runs only when takeOff is false, and
            // it may clamp outEdge in place as a side effect.
            return !takeOff && !playAreaContains(outEdge, false);
        }else return false;
    }
    /**
     * Must be called between batch.begin and batch.end. Draws the open button over each closed
     * runway, each station's overlay, and any running unlock animations.
     */
    private void drawOpenIcon(){
        for (Runway r : this.runways)
            if (!r.runwayOpen){
                this.openStation.setAlpha(1);
                this.openStation.setPosition(r.openButtonV.x, r.openButtonV.y);
                this.openStation.draw(batch);
            }
        for (Station s : this.stations) s.drawStationOverlay(batch);

        if (this.stationUnlockAnimations.size > 0) {
            for (StationUnlockAnimation u : this.stationUnlockAnimations) u.draw(batch);
            // Puts the batch tint back to white so that later draws in the same pass are not
            // tinted.
            batch.setColor(1, 1, 1 ,1);
        }
    }
    /**
     * Layering goes from bottom to top: the opaque background with blending off, plane paths
     * through the line renderer using the batch's projection, the light buffer, then a second
     * batch pass for shadows, selections, crashes, planes and stations. The shader is cleared
     * before the overlay. With noOverlay set, only clouds are drawn on top and the HUD is skipped.
     */
    public void draw(float dt){
        ScreenUtils.clear(0,0,0,0);

        batch.disableBlending();
        batch.begin();
        this.lights.setShader(batch);
        batch.setColor(1, 1, 1, 1);
        batch.draw(bgRegion, -screen.camOffsetX, -screen.camOffsetY, gamePort.getWorldWidth(),gamePort.getWorldHeight());
        batch.end();
        this.pathRenderer.begin(batch.getProjectionMatrix(), GL20.GL_LINE_STRIP);
        for (Airplane2 plane : this.planes) if (plane.clickable && !plane.justArrived) plane.drawPath2(this.pathRenderer);
        this.pathRenderer.end();
        this.lights.drawLightsBuffer(batch);

        this.lights.setShader(batch);
        batch.setColor(1, 1, 1, 1);
        batch.begin();
        for (Airplane2 plane : this.planes) plane.drawTouchBG(planeSelectBg);

        for (Airplane2 plane : this.planes) plane.drawShadow(batch);
        for (Runway runway : this.runways) runway.drawConnectedSprite(stationConnectedSprite, dt);
        for (Station station : this.stations) station.drawConnectedSprite(batch, stationConnectedSprite, dt);
        this.crashAnimation.draw();
        this.stationTimeAnimation.drawBgCircle();
        for (Airplane2 plane : planes) plane.draw();

        for (Station station : stations) station.draw(batch);
        batch.setShader(null);

        if (noOverlay){
            this.offsetCloud.draw(batch);
            batch.end();
        }else {
            this.stationTimeAnimation.draw();

            drawOpenIcon();

            this.environmentHandler.draw();
            for (Airplane2 plane : planes) plane.drawTimeoutSprite(batch, 1);
            this.upgradeButton.draw();
            this.jobIcon.draw(planes);
            this.offsetCloud.draw(batch);
            this.jobIcon.drawIndicator(batch);
            batch.end();

            ui.draw();
        }
    }
    /**
     * Spawns a plane at the right edge of the view with a short straight path heading left.
     * Example: a world width of 1000 with camOffsetX 0 gives a start x of 1100, path points at
     * 1000 and 900, and the incoming sign at 940. Insertion at index 0 draws the new plane first,
     * underneath the others, and makes it the last one asked in reverse-order input.
     */
    void addPlane(float timeOut){
        boolean vip = this.levelManager.getVIPStatus();
        // VIP planes always use region 0; other planes pick a region from 1 to size-1, so region 0
        // is never used for them.
        int planeType = vip ? 0 : MathUtils.random(1, this.planeRegions.size-1);
        // The spawn height ranges from camOffsetY+80 to camOffsetY+80+V_HEIGHT-220.
        int y = (int) this.screen.camOffsetY + 80 + MathUtils.random(GameLauncher.V_HEIGHT-220);
        int flyAwaySize = (int) (screen.gamePort.getWorldWidth()-screen.camOffsetX);
        if (this.screen.camOffsetX <=0)
            flyAwaySize += 100;
        else flyAwaySize -= 20;
        Airplane2 plane = this.airplaneGen.obtain();
        plane.init(flyAwaySize, y, this, 180, planeType, levelManager.getJob(), timeOut, vip);
        this.planes.insert(0, plane);

        Vector2Gen vector2Gen = this.screen.handler.vector2Gen;
        Vector2 v2Start = vector2Gen.obtain(flyAwaySize, y);
        Vector2 v2Mid = vector2Gen.obtain(flyAwaySize - (this.screen.camOffsetX<= 0 ? 100 : 80), y);
        Vector2 v2End = vector2Gen.obtain(flyAwaySize - (this.screen.camOffsetX<= 0 ? 200 : 160), y);

        plane.path.startNew(v2Start, v2Mid, false);
        plane.path.closePath(v2End);
        plane.moving = true;

        this.jobIcon.setIncomingSign(flyAwaySize - (this.screen.camOffsetX<= 0 ? 160 : 120), y-30, vip);
        this.soundManager.arriveSound(1f);

        vector2Gen.free(v2Start);
        vector2Gen.free(v2Mid);
        vector2Gen.free(v2End);
    }
    /**
     * Clears every plane's holding flag when the game pauses.
     */
    private void gamePauseUpdate(){
        for (Airplane2 plane : planes)plane.holding = false;
    }
    public State getGameState(){
        return gameState;
    }
    public LevelTypes getLevelType(){
        return this.levelType;
    }
    /**
     * Stores the state, then applies its side effects; GAME_LOADING has no side effects.
     * GAME_PAUSE_LEVEL_SCREEN is not kept: GAME_PAUSE_END is stored instead, and the level screen
     * is opened for NORMAL or ENDLESS levels only.
     */
    public void setState(State state){
        this.gameState = state;
        switch (this.gameState){
            case GAME_START:
                this.soundManager.soundPause(true);
                break;
            case GAME_RUNNING:
                this.soundManager.soundPause(false);
                break;
            case GAME_PAUSE:
                this.soundManager.soundPause(true);
                gamePauseUpdate();
                this.levelManager.updatePauseUi();
                this.ui.pauseHud.show();
                break;
            case GAME_END_FREEZE:
                this.soundManager.soundPause(true);
                gameEndFreeze = GAME_END_TIME;
                this.soundManager.reset();
                break;
            case GAME_END:
                this.soundManager.reset();
                break;
            case GAME_PAUSE_END: case GAME_END_END:
                this.soundManager.soundPause(true);
                this.screen.setMainMenu();
                break;
            case GAME_PAUSE_LEVEL_SCREEN:
                this.gameState = State.GAME_PAUSE_END;
                this.soundManager.soundPause(true);
                if (this.levelType == LevelTypes.NORMAL) this.screen.handler.setScreen(GameLauncher.ScreenType.LEVEL_SCREEN);
                else if (this.levelType == LevelTypes.ENDLESS)this.screen.handler.setScreen(GameLauncher.ScreenType.ENDLESS_LEVEL_SCREEN);
                break;
        }
    }
    /**
     * Returns true at once for a point inside the play area and outside the cut. When onlyInside
     * is false, a point within the 40-unit band is moved in place by pathCorrection and accepted,
     * unless it lies deep inside the cut. Example: with a play area of (100,100,600,400), the
     * point (80,300) is in the band, is clamped to (130,300) and gives true.
     */
    private boolean playAreaContains(Vector2 v, boolean onlyInside){
        if (playArea.contains(v) && !cutArea.contains(v)){
            return true;
        }else if (!onlyInside && playAreaOutCorrect.contains(v)){
            if (cutAreaCorrection && cutAreaInCorrect.contains(v)) {
                return false;
            }else {
                pathCorrection(v, true);
                return true;
            }
        }
        return false;
    }
    /**
     * Modifies end in place. A point outside playAreaCorrect is clamped on each axis; a point
     * inside the grown cut is pushed along the single axis that needs the smaller move. Example:
     * cutAreaCorrect (270,170,160,160), end (290,300), outer true: the 20 from the left edge is
     * within 70, so valX is -20; the 130 from the bottom is over 70, so valY is 30; x becomes 270.
     */
    public void pathCorrection(Vector2 end, boolean outer){
        if (!playAreaCorrect.contains(end)){
            if (end.x < playAreaCorrect.x || end.x > playAreaCorrect.x + playAreaCorrect.width)
                end.x = end.x < playAreaCorrect.x ? playAreaCorrect.x : playAreaCorrect.x + playAreaCorrect.width;
            if (end.y < playAreaCorrect.y || end.y > playAreaCorrect.y + playAreaCorrect.height)
                end.y = end.y < playAreaCorrect.y ? playAreaCorrect.y : playAreaCorrect.y + playAreaCorrect.height;
        }else if (cutAreaCorrection && cutAreaCorrect.contains(end)){
            int outDif = outer ? CORRECT_PATH_OUT : 0;
            float valX = end.x - cutAreaCorrect.x <= CORRECT_PATH_PAD+outDif ? cutAreaCorrect.x : cutAreaCorrect.x + cutAreaCorrect.width;
            valX -= end.x;
            float valY = end.y - cutAreaCorrect.y <= CORRECT_PATH_PAD+outDif ? cutAreaCorrect.y : cutAreaCorrect.y + cutAreaCorrect.height;
            valY -= end.y;
            if (Math.abs(valX) <= Math.abs(valY)) end.x += valX;
            else end.y += valY;
        }
    }
    /**
     * Clamps v0 the same way as pathCorrection, but inside the cut it uses the spline's last
     * point. If that point lies more than 15 units inside the cut's span on the axis of the move,
     * the path's close is adjusted to sit 12 units from v0's new edge toward the cut's centre.
     * Example: cutAreaCorrect (270,170,160,160), v0 (300,250), last point (320,400): x moves to
     * 270, and adjustClose gets (282,400).
     */
    public void pathCorrection3(SplinePath spath, Vector2 v0){
        if (!playAreaCorrect.contains(v0)){
            if (v0.x < playAreaCorrect.x || v0.x > playAreaCorrect.x + playAreaCorrect.width)
                v0.x = v0.x < playAreaCorrect.x ? playAreaCorrect.x : playAreaCorrect.x + playAreaCorrect.width;
            if (v0.y < playAreaCorrect.y || v0.y > playAreaCorrect.y + playAreaCorrect.height)
                v0.y = v0.y < playAreaCorrect.y ? playAreaCorrect.y : playAreaCorrect.y + playAreaCorrect.height;
        }else if (cutAreaCorrection && cutAreaCorrect.contains(v0)){
            Vector2 slideP = spath.getLastPoint();
            // A path with no last point falls back to plain pathCorrection with the smaller inner
            // threshold.
            if (slideP == null){
                pathCorrection(v0, false);
            }else{
                float valX = v0.x - cutAreaCorrect.x <= areaDif ? cutAreaCorrect.x : cutAreaCorrect.x + cutAreaCorrect.width;
                valX -= v0.x;
                float valY = v0.y - cutAreaCorrect.y <= areaDif ? cutAreaCorrect.y : cutAreaCorrect.y + cutAreaCorrect.height;
                valY -= v0.y;
                int offsetP = 12;
                if (Math.abs(valX) <= Math.abs(valY)){
                    v0.x += valX;
                    if (slideP.x > cutAreaCorrect.x + 15 && slideP.x < cutAreaCorrect.x + cutAreaCorrect.width - 15){
                        tmpV.x = v0.x + (v0.x != cutAreaCorrect.x ? -offsetP : offsetP);
                        tmpV.y = slideP.y;
                        spath.adjustClose(tmpV);
                    }
                }
                else{
                    v0.y += valY;
                    if (slideP.y > cutAreaCorrect.y + 15 && slideP.y < cutAreaCorrect.y + cutAreaCorrect.height  - 15){
                        tmpV.x = slideP.x;
                        tmpV.y = v0.y + (v0.y != cutAreaCorrect.y ? -offsetP : offsetP);
                        spath.adjustClose(tmpV);
                    }
                }
            }
        }
    }
    /**
     * Works on each axis separately. A coordinate beyond the cut on either side goes to 10 units
     * outside that cut edge; inside the cut's span it moves halfway toward correction while more
     * than 20 away, and snaps to it otherwise. Example: correction.x 380 and p.x 350 give 365, and
     * a second call gives 380. Relies on cutAreaCorrect, which exists only once a level with a cut
     * zone has been loaded.
     */
    public void correctPoint(Vector2 p, Vector2 correction){
        if (p.x < cutArea.x){
            p.x = cutAreaCorrect.x + 20;
        }else if (cutArea.x + cutArea.width < p.x){
            p.x = cutAreaCorrect.x + cutAreaCorrect.width - 20;
        }else{
            if (Math.abs(p.x - correction.x) > 20){
                p.x = p.x + (correction.x - p.x) / 2f;
            }else{
                p.x = correction.x;
            }
        }

        if (p.y < cutArea.y){
            p.y = cutAreaCorrect.y + 20;
        }else if (cutArea.y + cutArea.height < p.y){
            p.y = cutAreaCorrect.y + cutAreaCorrect.height - 20;
        }else{
            if (Math.abs(p.y - correction.y) > 20){
                p.y = p.y + (correction.y - p.y) / 2f;
            }else{
                p.y = correction.y;
            }
        }
    }
    /**
     * Disposes only the HUD; the atlas comes from the shared asset manager and the renderer from
     * the handler.
     */
    public void dispose(){
        this.ui.dispose();
    }

    /**
     * Created in load step 1, reset in loadLevel, and updated and drawn each running frame.
     */
    UpgradeButton upgradeButton;
    public FrameBuffer fbo;
    FrameBuffer bgFbo;
    /**
     * Regions for the parts of the buy button, found in the constructor.
     */
    public final TextureRegion openBaseRegion;
    public final TextureRegion openTopRegion;
    public final TextureRegion openBottomRegion;
    public final Array<StationUnlockAnimation> stationUnlockAnimations;
    public final Pool<StationUnlockAnimation> stationUnlockAnimationPool;
    public TimeoutSprite timeoutSprite;
    /**
     * Found in loadTexture during the last load step.
     */
    public TextureRegion upgradeStation, upgradeOff;
    Texture backGroundTexture;
}
