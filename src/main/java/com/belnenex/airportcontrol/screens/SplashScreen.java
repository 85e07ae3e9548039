/*
 * Runs the start-up loading screen as a small state machine driven by render. State 0 starts asset
 * loading on the second frame. State 1 steps the asset manager each frame and, once the home UI
 * atlas is in, builds the viewport and two sliding logo images. State 2 fades the loading bar out
 * and then hands control back to the launcher. render always clears to black and, only after
 * prepare has set draw, draws both logos and a 20-segment bar whose filled count tracks loading
 * progress.
 */
package com.belnenex.airportcontrol.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.belnenex.airportcontrol.GameLauncher;

public class SplashScreen implements Screen {

    private final GameLauncher game;
    /**
     * frameCount counts rendered frames, state is the loading phase from 0 to 2, and loadPart is
     * the index of the last filled bar segment, from 0 to 20.
     */
    private int frameCount, state, loadPart;
    private boolean draw;
    private Image bottom, top;
    private TextureRegion empty, loaded;
    /**
     * Alpha applied only to the bar segments; it falls from 1 during state 2.
     */
    private float alpha = 1;
    private ExtendViewport viewport;

    public SplashScreen(GameLauncher game) {
        this.game = game;
    }

    @Override
    public void render(float delta) {
        frameCount++;

        update(delta);

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (draw) {
            SpriteBatch spriteBatch = game.batch;
            spriteBatch.setProjectionMatrix(viewport.getCamera().combined);
            spriteBatch.begin();

            top.draw(spriteBatch, 1);
            bottom.draw(spriteBatch, 1);
            // Set after the logos are drawn, so the fade reaches only the bar, since Image.draw
            // sets the batch colour from its own colour.
            spriteBatch.setColor(1,1,1,alpha);

            float width = loaded.getRegionWidth();
            float height = loaded.getRegionHeight();

            // 20 bar segments with 14px gaps, centred horizontally
            float startX = viewport.getWorldWidth() / 2-(width*20+14*19)/2;
            // Each step moves one segment width plus the 14-unit gap; with 30-unit segments the
            // whole bar is 20×30 + 19×14 = 866 wide and starts 433 left of centre.
            float offset = width+14;
            // The bar sits 10 units below the lower logo's bottom edge.
            float startY = bottom.getY() - 10 - height;

            for(int i = 0; i < 20; i ++) {

                // Segment i is filled when i is at most loadPart, so segment 0 shows as filled
                // from the start and all 20 fill at loadPart 20.
                spriteBatch.draw((i<=loadPart)?loaded:empty,startX,startY,width,height);
                startX+=offset;
            }

            game.batch.end();
        }


    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    private void update(float delta) {
        // Caps the step at 0.03 s so that a long first frame or a hitch cannot finish the slides
        // or the fade in one jump; a 0.5 s frame counts as 0.03.
        delta = Math.min(delta, 0.03f);

        switch (state) {
            case 0: {
                // frameCount is already 1 on the first render, so loading starts on the second
                // frame, after one plain black frame.
                if (frameCount >= 2) {
                    game.loadAssets();
                    state = 1;
                }

                break;
            }
            case 1: {
                // Advances loading by one step and returns true once everything queued has loaded.
                boolean loadDone = game.assets.manager.update();

                if (loadDone) {
                    state = 2;
                }

                // Until prepare has run there is nothing to animate, so each frame checks whether
                // the home UI atlas is ready and builds the screen from it.
                if (draw) {
                    top.act(delta);
                    bottom.act(delta);
                    // Maps progress 0..1 to 0..20: at 0.37, 37 / 5 = 7, which fills segments 0
                    // through 7.
                    loadPart = ((int) (game.assets.manager.getProgress() * 100))/5;


                } else if (game.assets.manager.isLoaded("atlas/home_ui.atlas"))
                    prepare();


                break;
            }
            case 2: {

                // Fades out in about 0.2 seconds at full frame rate, while the logos finish sliding.
                alpha -= 5*delta;
                top.act(delta);
                bottom.act(delta);

                // Once the bar has faded, drawing stops and the launcher is told that loading is
                // done.
                if (alpha <=0) {
                    draw = false;
                    game.assetsLoadDone();
                }

                break;
            }
        }
    }


    private void prepare() {

        OrthographicCamera camera = new OrthographicCamera();

        viewport = new ExtendViewport(GameLauncher.V_WIDTH, GameLauncher.V_HEIGHT, camera);
        // The viewport is sized to the current window, the camera is centred on its world by hand,
        // and then the shared batch takes its projection.
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        viewport.apply();
        camera.position.set(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2, 0);
        camera.update();

        game.batch.setProjectionMatrix(viewport.getCamera().combined);

        TextureAtlas atlas = game.assets.manager.get("atlas/home_ui.atlas");

        bottom = new Image(atlas.findRegion("main_logo_control"));
        top = new Image(atlas.findRegion("main_logo_airport"));
        bottom.setSize(bottom.getWidth() * 0.8f, bottom.getHeight() * 0.8f);
        top.setSize(top.getWidth() * 0.8f, top.getHeight() * 0.8f);

        // The lower logo starts just past the right edge with its top at mid-height, and the upper
        // logo starts off the left edge, resting on the lower one's top.
        bottom.setPosition(viewport.getWorldWidth(), viewport.getWorldHeight() / 2, Align.topLeft);
        top.setPosition(-top.getWidth(), bottom.getTop());

        float x = viewport.getWorldWidth() / 2;

        // Both slide toward centre x over 0.5 s: the lower logo's left edge stops logoOverlap left
        // of centre and the upper logo's right edge stops logoOverlap right of it, so they overlap
        // horizontally by twice logoOverlap.
        bottom.addAction(Actions.moveTo(x - HomeScreen.logoOverlap, bottom.getY(), 0.5f, Interpolation.swingOut));
        top.addAction(Actions.moveTo(x + HomeScreen.logoOverlap - top.getWidth(), top.getY(), 0.5f, Interpolation.swingOut));

        empty = atlas.findRegion("loading_bar_empty");
		loaded = atlas.findRegion("loading_bar_filled");


        // Turns on drawing in render and logo animation in update.
        draw = true;
    }

    @Override
    public void show() {

    }

    @Override
    public void dispose() {

    }
}
