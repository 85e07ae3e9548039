/*
 * Builds the scene2d interface drawn over the game world. It sets up one Stage on the handler's
 * viewport and the given SpriteBatch, reads fonts and label styles from the game skin, and creates
 * five sub-HUDs that each receive this object so they can reach those shared fields. Most public
 * methods only forward game updates to the overlay HUD, the end HUD or the level info UI. draw has
 * to be called every frame, since it both advances actor actions and renders them. showOverlay
 * fades a full-screen black image in and fires a process on an action handler once the fade ends.
 */
package com.belnenex.airportcontrol.screens;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol.screens.huds.ConfirmHud;
import com.belnenex.airportcontrol.screens.huds.EndHud;
import com.belnenex.airportcontrol.screens.huds.LevelInfoUi;
import com.belnenex.airportcontrol.screens.huds.OverlayHud;
import com.belnenex.airportcontrol.screens.huds.PauseHud;
import com.belnenex.airportcontrol.tools.GameWorld;
import com.belnenex.airportcontrol.utils.ui.ActionX;
import com.belnenex.airportcontrol.utils.ui.actions.ActionHandler;

public class GameHud {

    public static final int CLOCK_ANIMATION_INTERVAL = 1;

    public final String[] targetLogoString = {"life_filled", "score_plane_icon", "clock_icon", "clock_icon_red", "upgrade_icon", "coin_icon_1" };

    public final GameWorld world;
    public final Viewport viewport;
    public final Stage stage;
    public final Skin skin;

    public final BitmapFont whiteBlackBG24, whiteBlackBG32, titleFont;
    public final Label.LabelStyle defaultStyle, miniStyle;

    public final OverlayHud overlayHud;
    public final LevelInfoUi levelInfoUi;
    public final PauseHud pauseHud;
    public final EndHud endHud;
    public final ConfirmHud confirmHud;

    private final Image overlayBg;

    public GameHud(GameWorld world, SpriteBatch batch) {

        this.world = world;
        viewport = world.screen.handler.viewport;
        stage = new Stage(viewport, batch);
        skin = world.screen.handler.assets.get("skin/gameui.json");

        whiteBlackBG24 = skin.getFont("font24b");
        whiteBlackBG32 = skin.getFont("default-font");
        // The skin hands out a shared font instance, so enabling markup here makes colour tags
        // parsed for every label that uses "default-font", not just ones built from this field.
        whiteBlackBG32.getData().markupEnabled = true;
        titleFont = skin.getFont("title-font");

        defaultStyle = skin.get("default", Label.LabelStyle.class);
        miniStyle = skin.get("default_mini", Label.LabelStyle.class);

        // The sub-HUDs are built after the stage, skin, fonts and styles are assigned, so all of
        // those are already set when each constructor receives this.
        overlayHud = new OverlayHud(this);
        levelInfoUi = new LevelInfoUi(this);
        pauseHud = new PauseHud(this);
        endHud = new EndHud(this);
        confirmHud = new ConfirmHud(this);

        // A single image is reused by every showOverlay call.
        overlayBg = new Image(skin.getDrawable("black"));
        // The listener gives the image its own touch handler, so presses that land on it while the
        // overlay is up are taken by the image.
        overlayBg.addListener(new ClickListener());
    }

    public void showOverlay(final ActionHandler handler, final int process) {

        // addActor puts the image last among the stage's children, so it draws above every other
        // HUD actor, and a repeat call moves it back to the top.
        stage.addActor(overlayBg);
        overlayBg.getColor().a = 0f;
        // The size is set on each call from the current world size, so a resize between calls is
        // picked up.
        overlayBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        // Dropping any sequence left from an earlier call makes a second call restart the fade
        // instead of running two sequences at once.
        overlayBg.clearActions();
        // After 0.6 seconds of fade-in the ActionX step runs with the handler and process, and the
        // image then removes itself from the stage.
        overlayBg.addAction( Actions.sequence( Actions.fadeIn(.6f), ActionX.setProcess(handler, process), Actions.removeActor()));

    }

    void updateFpsCount(int fps) {
        overlayHud.updateFpsCount(fps);
    }

    public void showBonusPowerButton(boolean show, boolean canTrigger, int bonusPowerCount) {
        overlayHud.showBonusPowerButton(show, canTrigger, bonusPowerCount);
    }

    /**
     * The overlay's level-over animation is started before the results are handed to the end HUD.
     */
    public void updateEndStage(int star, int life, int score, int time, int upgradeDone, int money, boolean levelOpen) {
        overlayHud.levelOverAnimation(true);
        endHud.updateEndStage(star, life, score, time, upgradeDone, money, levelOpen);
    }

    public void update(float delta) {
        overlayHud.update(delta);
    }

    public void updateLife(int lifeLeft, int totalLife, int lifeScore, int newLifePlaneCount) {
        overlayHud.updateLife(lifeLeft, totalLife, lifeScore, newLifePlaneCount);
    }

    public void draw() {
        // Stage.act() without an argument uses the frame's delta time capped at 1/30 second.
        stage.act();
        stage.draw();
    }

    public void dispose() {
        // The stage was given the batch, so disposing it leaves the batch to its owner.
        stage.dispose();
    }

    void resize(int width, int height) {
        // This viewport is the handler's viewport, so the update applies to everything else that
        // draws with it.
        viewport.update(width, height);
        viewport.apply();
    }

    public void updateNewLifeScore(int lifeLeft, int lifeScore, int newLifePlaneCount) {
        overlayHud.updateNewLifeScore(lifeLeft, lifeScore, newLifePlaneCount);
    }

    public void updateNewLifeInfo(boolean newLifeAllowed, int newLifePlaneCount) {
        levelInfoUi.updateNewLifeInfo(newLifeAllowed, newLifePlaneCount);
    }

    void showFPS(boolean show) {
        overlayHud.showFPS(show);
    }
}
