/*
 * Full-screen loading overlay: a background image that covers the world and fades in, with a
 * spinning icon centred on it. The parts are built once in the constructor, and show either adds
 * the group to the given stage and restarts its animations, or removes it.
 */
package com.belnenex.airportcontrol.screens;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class LoadingUi {

    private final Group loadingGroup;
    private final Image loadingBG;
    private final Image loadingImage;

    public LoadingUi(GameHandler handler) {
        Viewport viewport = handler.viewport;
        Skin skin = handler.skin;

        loadingGroup = new Group();
        // Transform is off because the group itself is never scaled or rotated; only the icon
        // spins.
        loadingGroup.setTransform(false);

        loadingBG = new Image(skin.getDrawable("visible_bg"));
        loadingBG.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        loadingBG.setPosition(0, 0);
        // The background is touchable, has a listener and covers the whole world, so touches over
        // the overlay hit it rather than the actors beneath it.
        loadingBG.addListener(new ClickListener());

        loadingImage = new Image(skin.getDrawable("loading_image"));
        loadingImage.setSize(120, 120);
        loadingImage.setPosition(viewport.getWorldWidth() / 2f - loadingImage.getWidth() / 2f, viewport.getWorldHeight() / 2f - loadingImage.getHeight() / 2f);
        // A centred origin makes the rotation spin the icon in place.
        loadingImage.setOrigin(Align.center);
        loadingImage.setTouchable(Touchable.disabled);

        loadingGroup.addActor(loadingBG);
        loadingGroup.addActor(loadingImage);

    }

    public void show(boolean visible, Stage stage) {
        if (visible) {
            stage.addActor(loadingGroup);
            loadingImage.clearActions();
            // Turns half a circle every 0.6 s, one full turn per 1.2 s, until the actions are
            // cleared by the next show.
            loadingImage.addAction(forever(rotateBy(180, 0.6f, Interpolation.smooth)));

            // Alpha is reset each time so the background fades in over 0.3 s whenever the overlay
            // is shown.
            loadingBG.getColor().a = 0;
            loadingBG.addAction(fadeIn(0.3f));
        } else {
            loadingGroup.remove();
        }
    }
}
