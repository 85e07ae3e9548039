package com.belnenex.airportcontrol;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.belnenex.airportcontrol.levels.LevelTypes;
import com.belnenex.airportcontrol.tools.GameWorld;
import com.belnenex.airportcontrol.tools.PlatformServices;

import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;

/**
 * Runs the real GameLauncher as a libGDX backend does: create(), then render() frame by frame, with
 * the posted runnables run before each frame. The headless backend gives files, prefs and audio; GL
 * is a mock that compiles and links every shader and completes every frame buffer.
 */
public class HeadlessGame {

    public static final float FRAME = 1 / 60f;

    public final HeadlessApplication app;
    public final GameLauncher game;

    public HeadlessGame(PlatformServices services) {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // No loop thread: the test drives the frames.
        config.updatesPerSecond = -1;
        // Its own prefs folder keeps test runs apart from any real game data.
        config.preferencesDirectory = ".prefs-airportcontrol-test/";
        app = new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        // These come after the application is built, so they replace whatever it installed.
        Gdx.gl = Gdx.gl20 = mockGl();
        MockGraphics graphics = spy(new MockGraphics());
        // The screen reports the virtual size, so one screen pixel is one world unit.
        doReturn(GameLauncher.V_WIDTH).when(graphics).getWidth();
        doReturn(GameLauncher.V_HEIGHT).when(graphics).getHeight();
        doReturn(GameLauncher.V_WIDTH).when(graphics).getBackBufferWidth();
        doReturn(GameLauncher.V_HEIGHT).when(graphics).getBackBufferHeight();
        // A fixed 1/60 s per frame makes a frame count a time. For example, 600 frames are 10 s of
        // game time.
        doReturn(FRAME).when(graphics).getDeltaTime();
        Gdx.graphics = graphics;
        // This mock keeps the processor the game sets, so tests can send touches to it.
        Gdx.input = new MockInput() {
            private InputProcessor processor;

            @Override
            public void setInputProcessor(InputProcessor processor) {
                this.processor = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return processor;
            }
        };
        // The prefs are cleared before the game starts so each run begins with no progress. The
        // name must match the one the game reads.
        Gdx.app.getPreferences("belnenex-firstdemo").clear();
        Gdx.app.getPreferences("belnenex-firstdemo").flush();

        game = new GameLauncher(services);
        game.create();
        game.resize(GameLauncher.V_WIDTH, GameLauncher.V_HEIGHT);
    }

    static GL20 mockGl() {
        GL20 gl = mock(GL20.class);
        doAnswer(call -> {
            ((IntBuffer) call.getArgument(2)).put(0, call.getArgument(1, Integer.class) == GL20.GL_COMPILE_STATUS ? 1 : 0);
            return null;
        }).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(call -> {
            ((IntBuffer) call.getArgument(2)).put(0, call.getArgument(1, Integer.class) == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        // Non-zero handles are returned because GL treats 0 as a failed create.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
        return gl;
    }

    public void frame() {
        // Runnables go first, as a backend runs them before each render.
        app.executeRunnables();
        game.render();
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) frame();
    }

    /**
     * Renders frames until the condition holds; fails after maxFrames.
     */
    public void framesUntil(BooleanSupplier condition, int maxFrames) {
        for (int i = 0; i < maxFrames; i++) {
            if (condition.getAsBoolean()) return;
            frame();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("not reached in " + maxFrames + " frames");
    }

    /**
     * A touch at screen coordinates (y down), sent to the input processor the game has set.
     */
    public void tap(float screenX, float screenY) {
        // Down and up fall in separate frames, so the game sees each on its own.
        Gdx.input.getInputProcessor().touchDown((int) screenX, (int) screenY, 0, 0);
        frame();
        Gdx.input.getInputProcessor().touchUp((int) screenX, (int) screenY, 0, 0);
        frame();
    }

    /**
     * A finger put down at screen coordinates, dragged through the given points (x, y pairs, a
     * frame each) and lifted at the last one.
     */
    public void drag(int pointer, float... xy) {
        // xy needs an even length of at least 2. A single pair puts the finger down and lifts it
        // at the same spot.
        Gdx.input.getInputProcessor().touchDown((int) xy[0], (int) xy[1], pointer, 0);
        frame();
        for (int i = 2; i < xy.length; i += 2) {
            Gdx.input.getInputProcessor().touchDragged((int) xy[i], (int) xy[i + 1], pointer);
            frame();
        }
        Gdx.input.getInputProcessor().touchUp((int) xy[xy.length - 2], (int) xy[xy.length - 1], pointer, 0);
        frame();
    }

    /**
     * Waits until the actor shows, then taps its centre on screen, as a finger would.
     */
    public void click(Actor actor) {
        // alpha == 1 waits for any fade-in to end. The limit is 600 frames.
        framesUntil(() -> actor.getStage() != null && actor.isVisible() && actor.ascendantsVisible() && actor.getColor().a == 1, 600);
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // This turns the stage point into screen coordinates with y down, as tap expects.
        actor.getStage().stageToScreenCoordinates(point);
        tap(point.x, point.y);
    }

    /**
     * Opens a level as the level screens do and starts it through its objectives panel.
     */
    public GameWorld startLevel(LevelTypes type, int index) {
        game.levelDataHandler.openLevel(type, index);
        game.setScreen(game.handler.gameScreen);
        return resumeLevel();
    }

    /**
     * Waits for the objectives panel of a loaded level, taps its resume button and waits for play.
     */
    public GameWorld resumeLevel() {
        GameWorld world = game.handler.gameScreen.gameWorld;
        // A running level alone is not enough: the panel must also be clickable before its button
        // is tapped.
        framesUntil(() -> world.getGameState() == GameWorld.State.GAME_START && HeadlessGame.<Boolean>field(world.ui.levelInfoUi, "clickable"), 600);
        click(field(world.ui.levelInfoUi, "continueButton"));
        framesUntil(() -> world.getGameState() == GameWorld.State.GAME_RUNNING, 120);
        return world;
    }

    /**
     * Reads a field the test cannot reach directly.
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField sees only the owner's own class, not its superclasses.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Renders until the main menu is on screen. The assets load on the asset manager's thread, so
     * the wait is by the clock, not by a frame count.
     */
    public void waitForMainMenu() {
        // The limit is 120 s of wall time.
        long end = System.currentTimeMillis() + 120000;
        while (!(game.handler != null && game.getScreen() == game.handler.homeScreen)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("main menu not reached");
            frame();
            try {
                // The short sleep gives the loader thread time between frames.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static HeadlessGame toMainMenu(PlatformServices services) {
        HeadlessGame headless = new HeadlessGame(services);
        headless.waitForMainMenu();
        return headless;
    }
}
