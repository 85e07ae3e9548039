/*
 * Runs gameplay on the screen. It owns the orthographic camera and an ExtendViewport, builds the
 * GameWorld and a level loading screen, and sends input through a multiplexer that holds an
 * InputController. Each render either draws the loading screen while the world is loading, or
 * updates the world, draws it and then checks debug keys. Touches come back through inputHandler,
 * which turns screen coordinates into world coordinates before passing them to the world. The
 * handler's shared batch gets this camera's projection matrix again in many places, so anything
 * else drawing with it in between does not leave a stale matrix behind.
 */
package com.belnenex.airportcontrol.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.UIUtils;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.tools.GameWorld;
import com.belnenex.airportcontrol.tools.InputController;
import com.belnenex.airportcontrol.tools.InputName;

public class GameScreen implements Screen {

    /**
     * Seconds gathered toward the next FPS report; FPS counts the frames in that span.
     */
    private float currentTime;
    private int FPS = 0;

    public GameHandler handler;
    private final OrthographicCamera gameCam;
    public ExtendViewport gamePort;
    public InputMultiplexer multiplexer;

    /**
     * How far the viewport reaches past the requested world on the left and bottom; set by
     * setWorldSize.
     */
    public float camOffsetX, camOffsetY;
    public GameWorld gameWorld;
    public final LevelLoadingScreen levelLoadingScreen;

    /**
     * One vector is reused for every touch conversion.
     */
    private Vector2 touch;

    GameScreen(GameHandler gameHandler) {

        this.handler = gameHandler;

        gameCam = new OrthographicCamera();
        gamePort = new ExtendViewport(GameLauncher.V_WIDTH, GameLauncher.V_HEIGHT, gameCam);
        setWorldSize(GameLauncher.V_WIDTH, GameLauncher.V_HEIGHT);

        gameWorld = new GameWorld(this, gameHandler.batch);
        levelLoadingScreen = new LevelLoadingScreen(gameWorld);
        InputController inputController = new InputController(this);
        multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(inputController);
        touch = new Vector2(0, 0);
    }

    /**
     * Centres the camera on the requested world size and splits any extra area the ExtendViewport
     * adds evenly between both sides. Example: with a 800x480 minimum on a 1920x1080 screen, the
     * world height stays 480 and the width grows to about 853.3, so camOffsetX is about 26.7 and
     * px is 426.7 - 26.7 = 400. The view then spans about -26.7 to 826.7. When no extension
     * happens, px is simply half the world width.
     */
    public void setWorldSize(float worldWidth, float worldHeight) {

        gamePort.setMinWorldWidth(worldWidth);
        gamePort.setMinWorldHeight(worldHeight);

        // The camera is not re-centred by this update because its position is set by hand just
        // below.
        gamePort.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        float px = gamePort.getWorldWidth() / 2f;
        float py = gamePort.getWorldHeight() / 2f;

        camOffsetX = 0;
        camOffsetY = 0;

        if (gamePort.getWorldWidth() > worldWidth)
            px = gamePort.getWorldWidth() / 2f - (camOffsetX = (gamePort.getWorldWidth() - worldWidth) / 2f);
        if (gamePort.getWorldHeight() > worldHeight)
            py = gamePort.getWorldHeight() / 2f - (camOffsetY = (gamePort.getWorldHeight() - worldHeight) / 2f);

        gameCam.position.set(px, py, 0);
        gamePort.apply();
        gameCam.update();
        handler.batch.setProjectionMatrix(gameCam.combined);

    }

    public void setMainMenu() {
        handler.setScreen(GameLauncher.ScreenType.MAIN_MENU);
    }

    // Desktop-only debug shortcuts.
    private void handleInput() {

        // Only on Windows do these shortcuts run.
        if (!UIUtils.isWindows)
            return;

        if (Gdx.input.isKeyJustPressed(Input.Keys.D))
            gameWorld.debugMode = !gameWorld.debugMode;

        // O ends the level, and its star count comes from the numpad key held at that moment.
        // Later checks win, so holding NUMPAD_1 and NUMPAD_3 together gives 3.
        if (Gdx.input.isKeyJustPressed(Input.Keys.O)) {
            int star = 0;
            if (Gdx.input.isKeyPressed(Input.Keys.NUMPAD_1))
                star = 1;
            if (Gdx.input.isKeyPressed(Input.Keys.NUMPAD_2))
                star = 2;
            if (Gdx.input.isKeyPressed(Input.Keys.NUMPAD_3))
                star = 3;

            gameWorld.levelManager.levelOver(star);
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.A))
            gameCam.zoom += 0.02;
        if (Gdx.input.isKeyJustPressed(Input.Keys.Q))
            gameCam.zoom -= 0.02;
        if (Gdx.input.isKeyJustPressed(Input.Keys.LEFT))
            gameCam.translate(-3, 0, 0);
        if (Gdx.input.isKeyJustPressed(Input.Keys.RIGHT))
            gameCam.translate(3, 0, 0);
        if (Gdx.input.isKeyJustPressed(Input.Keys.DOWN))
            gameCam.translate(0, -3, 0);
        if (Gdx.input.isKeyJustPressed(Input.Keys.UP))
            gameCam.translate(0, 3, 0);
        if (Gdx.input.isKeyJustPressed(Input.Keys.W))
            gameCam.rotate(-0.5f, 0, 0, 1);
        if (Gdx.input.isKeyJustPressed(Input.Keys.E))
            gameCam.rotate(0.5f, 0, 0, 1);
        if (Gdx.input.isKeyJustPressed(Input.Keys.S))
            saveScreenshot();

        if(Gdx.input.isKeyJustPressed(Input.Keys.R))
            gameWorld.environmentHandler.startEffect(0);

        if(Gdx.input.isKeyJustPressed(Input.Keys.T))
            gameWorld.environmentHandler.startEffect(1);

        if(Gdx.input.isKeyJustPressed(Input.Keys.U))
            gameWorld.noOverlay = !gameWorld.noOverlay;

        if(Gdx.input.isKeyJustPressed(Input.Keys.P))
            gameWorld.notUpdating = !gameWorld.notUpdating;

        if(Gdx.input.isKeyJustPressed(Input.Keys.M)){
            gameWorld.levelManager.money = 100000;
        }

        // Any zoom, move or rotate above only takes effect once the camera is updated and its
        // matrix is handed to the batch. Since this runs after drawing, the change shows on the
        // next frame.
        gameCam.update();
        handler.batch.setProjectionMatrix(gameCam.combined);
    }

    private void saveScreenshot() {

        // Passing true flips the rows so they come out top-down, as the Pixmap expects.
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(),
                Gdx.graphics.getBackBufferHeight(), true);

        // force every pixel fully opaque
        for (int i = 4; i <= pixels.length; i += 4) {
            // Index i-1 is the fourth byte of each RGBA pixel. For a 2x1 image the buffer is 8
            // bytes long, and bytes 3 and 7 are written.
            pixels[i - 1] = (byte) 0xff;
        }

        Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(),
                Pixmap.Format.RGBA8888);
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
        // The file is named by level number, so a new shot of the same level overwrites the old
        // one.
        PixmapIO.writePNG(Gdx.files.local("/../../screenshot/level" + gameWorld.currentLevel.levelNumber + ".png"),
                pixmap);
        // The pixmap holds native memory, so it is freed right after writing.
        pixmap.dispose();
    }

    public void inputHandler(float screenX, float screenY, int pointer, InputName inputName) {
        // unproject flips y and maps the point through the viewport's camera. The result goes into
        // the reused vector, so any receiver that keeps it will see it change on the next touch.
        touch = gamePort.unproject(touch.set(screenX, screenY));
        gameWorld.inputHandler(touch, pointer, inputName);
    }

    @Override
    public void show() {
        gameCam.update(true);
        gamePort.apply();
        handler.batch.setProjectionMatrix(gameCam.combined);
        // While a level is loading, no input processor is set at all.
        Gdx.input.setInputProcessor(gameWorld.getGameState() != GameWorld.State.GAME_LOADING ? multiplexer : null);
    }

    public void update(float delta) {

        gameWorld.update(delta);

        FPS++;
        // At 60 fps the counter reaches about 60 before a second gathers. Because render caps
        // delta at 0.03, at 20 fps about 34 frames pass before the sum reaches 1, so about 34 is
        // reported over roughly 1.7 real seconds.
        if((currentTime += delta) >= 1) {
            // Resetting to zero drops whatever spilled over 1 second.
            currentTime = 0f;
            gameWorld.ui.updateFpsCount(FPS);
            FPS = 0;
        }
    }

    @Override
    public void render(float delta) {

        // The cap keeps a long frame, such as one after a stall, from moving the world more than
        // 0.03 seconds at once.
        delta = Math.min(delta, 0.03f);

        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

        handler.batch.setProjectionMatrix(gameCam.combined);

        // During loading the world is neither updated nor checked for debug keys.
        if (gameWorld.getGameState() == GameWorld.State.GAME_LOADING)
            levelLoadingScreen.draw(handler.batch, delta);
        else {
            update(delta);
            gameWorld.draw(delta);
            handleInput();
        }

    }

    @Override
    public void resize(int width, int height) {
        // Only the viewport is updated here. The camera position and camOffsetX/Y keep the values
        // from the last setWorldSize call.
        gamePort.update(width, height);
        gameWorld.ui.resize(width, height);
        handler.batch.setProjectionMatrix(gameCam.combined);
    }

    @Override
    public void pause() {
        // Sound is always paused, but only a running game is switched to GAME_PAUSE; any other
        // state is left as it is.
        handler.soundManager.soundPause(true);
        if (gameWorld.getGameState() == GameWorld.State.GAME_RUNNING)
            gameWorld.setState(GameWorld.State.GAME_PAUSE);
    }

    @Override
    public void resume() {
        // Sound resumes only if the game is still running. After a pause that moved a running game
        // to GAME_PAUSE, sound stays paused.
        handler.soundManager.soundPause(gameWorld.getGameState() != GameWorld.State.GAME_RUNNING);
    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        gameWorld.dispose();
    }

    void setProjectionMatrix() {
        handler.batch.setProjectionMatrix(gameCam.combined);
    }
}
