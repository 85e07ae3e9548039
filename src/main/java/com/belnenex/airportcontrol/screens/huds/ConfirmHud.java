/*
 * Shows a modal popup on the HUD stage over a dimmed backdrop, either as an info message with an
 * OK button or as a yes/no question. showInfo and showYesNo switch a running game to GAME_START,
 * store the handler and code, choose which buttons are visible, and call show(), which animates
 * the popup in and allows clicks only once that animation ends. A button click plays a sound and a
 * short bounce, then calls processAction with the button's id, which starts hide(). When the hide
 * animation ends, processAction runs again with an after-action id that reports to the handler
 * before the group is removed.
 */
package com.belnenex.airportcontrol.screens.huds;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.screens.GameHud;
import com.belnenex.airportcontrol.tools.GameWorld;
import com.belnenex.airportcontrol.utils.ui.ActionX;
import com.belnenex.airportcontrol.utils.ui.GroupEx;
import com.belnenex.airportcontrol.utils.ui.actions.ActionHandler;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sizeBy;
import static com.belnenex.airportcontrol.utils.ui.ActionX.setProcess;
import static com.belnenex.airportcontrol.utils.ui.ActionX.transform;

public class ConfirmHud extends ClickListener implements ActionHandler {

    public interface ConfirmResponseHandler {
        void handleConfirmResponse(int code, boolean isOk);
        void infoPopUpClosed(int code);
    }

    /**
     * clickable blocks input while the popup animates in or out; selected keeps the yes/no choice
     * from the click until the hide animation finishes.
     */
    private boolean clickable, selected;
    private final GroupEx groupEx;
    private Image backgroundImage;
    private GroupEx contentGroup;
    private ImageButton yesBtn, noBtn, okBtn;
    private Label infoLabel;
    private ConfirmResponseHandler responseHandler;
    private int code;
    private final GameHud gameHud;
    /**
     * Ids 1 to 3 match the numeric actor names set in prepare; ids 4 and 5 are dispatched only
     * after hide ends, so they must not clash with any button name.
     */
    private static final int yesBtnIndex = 1, noBtnIndex = 2, okBtnIndex = 3, yesNoAfterAction = 4, okAfterAction = 5;

    public ConfirmHud(GameHud gameHud) {
        this.gameHud = gameHud;
        this.groupEx = new GroupEx();
        prepare();
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (!clickable) return;
        Actor actor = event.getListenerActor();
        // Every actor given this listener is named with a digit in prepare, so parsing succeeds;
        // the backdrop's "0" is rejected next, so tapping outside the box does not dismiss it.
        int index = Integer.parseInt(actor.getName());
        if (index == 0) return;
        // Turned off at once so a second tap during the bounce cannot queue another dispatch.
        clickable = false;
        gameHud.world.soundManager.buttonClick(1);
        // The bounce grows by 5 units and shrinks back over 0.2 seconds in total, and only then
        // dispatches the button id.
        actor.addAction(sequence(sizeBy(5, 5, 0.1f), sizeBy(-5, -5, 0.1f), setProcess(this, index)));
    }

    @Override
    public void processAction(int id) {
        switch (id) {
            case yesBtnIndex:
            case noBtnIndex:
                // The choice is stored now because the handler is called only in the
                // yesNoAfterAction branch, after the popup has faded out.
                selected = id == yesBtnIndex;
                hide(yesNoAfterAction);
                break;
            case okBtnIndex:
                hide(okAfterAction);
                break;
            case yesNoAfterAction:
                // The handler may be null, for example when the one-argument showInfo is used, and
                // closing then only hides the popup.
                if (responseHandler != null) responseHandler.handleConfirmResponse(code, selected);
                break;
            case okAfterAction:
                if (responseHandler != null) responseHandler.infoPopUpClosed(code);
                break;
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    private void show() {
        float W = gameHud.viewport.getWorldWidth(), H = gameHud.viewport.getWorldHeight();
        // Clicks stay off until the enter sequence ends with ActionX.setClickable turning them
        // back on.
        clickable = false;

        gameHud.stage.addActor(groupEx);

        // Clearing actions cancels a running hide sequence, so its callback and removeActor do not
        // fire after the popup reopens.
        contentGroup.clearActions();
        // A group's scale only takes effect with transform on; the sequence turns it off again
        // once the scale is back to 1.
        contentGroup.setTransform(true);
        contentGroup.setScale(0.5f, 0.5f);
        contentGroup.getColor().a = 0;
        contentGroup.setPosition(W/2, H/2, Align.center);
        contentGroup.addAction(sequence(
                parallel(fadeIn(0.3f), scaleTo(1, 1, 0.3f, Interpolation.swingOut)),
                transform(false), ActionX.setClickable(this, true)
        ));
        backgroundImage.clearActions();
        // The backdrop is resized on every show so it covers the current viewport world size.
        backgroundImage.setSize(W, H);
        backgroundImage.getColor().a = 0;
        // The backdrop fades from clear to half opacity over 0.5 seconds.
        backgroundImage.addAction(alpha(0.5f, 0.5f));
    }

    private void hide(int afterAction) {
        contentGroup.clearActions();
        contentGroup.setTransform(true);
        // The after-action callback runs before removeActor, so the handler is notified while the
        // group is still on the stage.
        contentGroup.addAction(sequence(
                parallel(fadeOut(0.3f), scaleTo(0.5f, 0.5f, 0.3f, Interpolation.swingIn)),
                transform(false), setProcess(this, afterAction),
                removeActor(groupEx))
        );
        backgroundImage.clearActions();
        backgroundImage.addAction(fadeOut(0.3f));
    }

    public void showInfo(CharSequence info) {
        showInfo(info, null, 0);
    }

    public void showInfo(CharSequence info, ConfirmResponseHandler responseHandler, int code) {
        // Showing a popup moves a running game to the GAME_START state.
        if (gameHud.world.getGameState() == GameWorld.State.GAME_RUNNING)
            gameHud.world.setState(GameWorld.State.GAME_START);
        this.responseHandler = responseHandler;
        this.code = code;
        infoLabel.setText(info);
        yesBtn.setVisible(false);
        noBtn.setVisible(false);
        okBtn.setVisible(true);
        show();
    }

    public void showYesNo(CharSequence ques, ConfirmResponseHandler responseHandler, int code) {
        if (gameHud.world.getGameState() == GameWorld.State.GAME_RUNNING)
            gameHud.world.setState(GameWorld.State.GAME_START);
        this.responseHandler = responseHandler;
        this.code = code;
        infoLabel.setText(ques);
        yesBtn.setVisible(true);
        noBtn.setVisible(true);
        okBtn.setVisible(false);
        show();
    }

    private void prepare() {
        this.backgroundImage = new Image(gameHud.skin.getDrawable("black"));
        backgroundImage.setName("0");
        backgroundImage.setPosition(0, 0);
        backgroundImage.setSize(gameHud.viewport.getWorldWidth(), gameHud.viewport.getWorldHeight());
        backgroundImage.addListener(this);

        contentGroup = new GroupEx();

        contentGroup.setSize(GameLauncher.V_WIDTH * 0.5f + 50, GameLauncher.V_HEIGHT / 3.3f);
        contentGroup.setOrigin(Align.center);
        Image contentBG = new Image(gameHud.skin.getDrawable("table_bg"));
        contentBG.setSize(contentGroup.getWidth(), contentGroup.getHeight());

        infoLabel = new Label("Info Here", new Label.LabelStyle(gameHud.whiteBlackBG32, null));
        // Side margins are 10 units, and the label's bottom sits 72 units up, leaving a row for
        // the buttons placed at y 12.
        infoLabel.setSize(contentGroup.getWidth() - 20, contentGroup.getHeight() - 82);
        infoLabel.setPosition(10, contentGroup.getHeight() - 10, Align.topLeft);
        infoLabel.setAlignment(Align.center, Align.center);

        yesBtn = new ImageButton(gameHud.skin, "yes");
        yesBtn.setName("1");
        // Yes sits 100 units from the left edge and No 100 from the right, with OK centred between
        // them.
        yesBtn.setPosition(100, 12, Align.left);
        yesBtn.addListener(this);

        noBtn = new ImageButton(gameHud.skin, "close");
        noBtn.setName("2");
        noBtn.setPosition(contentGroup.getWidth() - 100, 12, Align.right);
        noBtn.addListener(this);

        okBtn = new ImageButton(gameHud.skin, "ok");
        okBtn.setName("3");
        okBtn.setPosition(contentGroup.getWidth() / 2, 12, Align.center);
        okBtn.addListener(this);

        contentGroup.addActor(contentBG);
        contentGroup.addActor(infoLabel);
        contentGroup.addActor(yesBtn);
        contentGroup.addActor(noBtn);
        contentGroup.addActor(okBtn);

        // The backdrop is added first, so it draws beneath the content and catches taps outside
        // the box.
        groupEx.addActor(backgroundImage);
        groupEx.addActor(contentGroup);
    }

}
