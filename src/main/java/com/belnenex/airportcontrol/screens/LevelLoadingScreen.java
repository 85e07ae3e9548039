/*
 * Draws a loading logo with a cycling row of zero to four dots while a level loads, and resumes
 * the game once loading is flagged complete and at least one second has passed. draw advances the
 * timers through update each frame and skips drawing on a frame where gameWorld.continueGame is
 * called. setLevelLoaded signals completion, and reset re-arms the screen for the next level.
 */
package com.belnenex.airportcontrol.screens;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol.tools.GameWorld;

public class LevelLoadingScreen {

    private static final int TOTAL_DOT = 4;

    /**
     * A dot step every 0.2 seconds; the one-second minimum keeps the screen up even when loading
     * finishes at once.
     */
    private static final float updateDotTime = 0.2f,
            minLoadTime = 1f;

    private static final int DOT_GAP = 15;

    private final TextureRegion loadingLogo, loadingDot;
    private final GameWorld gameWorld;

    private boolean levelLoaded;
    private float loadingTime, dotTime;
    private int currentDot;

    LevelLoadingScreen(GameWorld gameWorld) {
        this.gameWorld = gameWorld;

        levelLoaded = false;

        loadingTime = 0;
        dotTime = 0;
        currentDot = 0;

        loadingLogo = new Sprite(gameWorld.gameAtlas.findRegion("loadingscreen_loading"));
        loadingDot = gameWorld.gameAtlas.findRegion("loadingscreen_dot");
    }

    // Return true if load completed
    private boolean update(float deltaTime) {
        loadingTime = loadingTime + deltaTime;

        dotTime = dotTime + deltaTime;

        if (dotTime >= updateDotTime) {
            currentDot++;
            // Cycles through five states, 0 to 4, where 0 draws no dots: after five steps, about
            // one second, the row is empty again.
            if (currentDot > TOTAL_DOT) currentDot = 0;
            // Resetting to zero drops the frame's overshoot, so each step takes slightly longer
            // than 0.2 seconds.
            dotTime = 0;
        }

        if (levelLoaded && loadingTime >= minLoadTime) {
            gameWorld.continueGame();
            return true;
        }

        return false;
    }

    public void draw(SpriteBatch batch, float delta) {
        // Update Game Logic
        if (update(delta)) return;

        Viewport gamePort = gameWorld.gamePort;
        batch.setProjectionMatrix(gamePort.getCamera().combined);
        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        batch.begin();

        // Subtracting the screen's camera offset keeps the logo centred in the viewport; the
        // logo's bottom sits 27 units below centre.
        float xAligner = gamePort.getWorldWidth() / 2 - gameWorld.screen.camOffsetX;
        float yAligner = gamePort.getWorldHeight() / 2 - 27 - gameWorld.screen.camOffsetY;

        batch.draw(loadingLogo, xAligner - loadingLogo.getRegionWidth() / 2f, yAligner);

        float dotAligner = xAligner + (loadingLogo.getRegionWidth() / 2f + DOT_GAP);

        // Dots begin DOT_GAP to the right of the logo's right edge and are spaced 25 units
        // apart. For example, with a 100-wide logo they sit at xAligner + 65, 90, 115, 140.
        for (int i = 0; i < currentDot; i++, dotAligner += DOT_GAP + 10) {
            batch.draw(loadingDot, dotAligner, yAligner);
        }

        batch.end();
    }

    public void setLevelLoaded(boolean levelLoaded) {
        this.levelLoaded = levelLoaded;
    }


    /**
     * dotTime is not cleared, so the first dot step after a reset may come early.
     */
    public void reset() {
        gameWorld.screen.setProjectionMatrix();

        loadingTime = 0f;
        currentDot = 0;

        levelLoaded = false;
    }
}
