/*
 * Builds a modal pop-up over the stage: a full-screen fading background and a centred table with a
 * message label, plus five buttons of which each show method reveals a subset (OK alone, yes/no,
 * or rate now/later). Every actor is named with its integer index and shares this one click
 * listener. A click plays a sound and pulses the actor, then ActionX.setProcess calls
 * processAction with that index, which hides the pop-up and reports yes or no, with the stored
 * yesNoAction, to the result handler. Clicks are ignored while clickable is false; popUpAnimation
 * clears it on every show and hide, and the end of the show animation sets it again.
 */
package com.belnenex.airportcontrol.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.utils.ui.ActionX;
import com.belnenex.airportcontrol.utils.ui.actions.ActionHandler;

public class InfoUi extends ClickListener implements ActionHandler {

    /**
     * Indices are stored as actor names so clicked can map a touch back to a button; 0 belongs to
     * the background. Being final with constant initializers makes them compile-time constants,
     * which lets processAction use them as case labels.
     */
    private final int yesBtnIndex = 1,
            noBtnIndex = 2,
            okBtnIndex = 3,
            rateNowBtnIndex = 4,
            rateLaterBtnIndex = 5;
    private final GameHandler handler;

    private final Group group,
            contentGroup;
    private final Image visibleBg;
    private final ImageButton yesButton, noButton, okButton;
    private final TextButton ratePopUpButton, laterPopUpButton;
    private final Label infoLabel; // information label

    /**
     * Caller-chosen code handed back with each result so one handler can tell dialogs apart: 0 for
     * plain info, HomeScreen.rateMeResponse for the rate prompt.
     */
    private int yesNoAction;
    private boolean clickable;
    /**
     * Null after showInfo; showRateMeResponse does not set it, so the rate prompt reports to
     * whichever handler is left from before.
     */
    private ConfirmationResultHandler resultHandler;


    public InfoUi(GameHandler handler) {
        this.handler = handler;
        Skin skin = handler.skin;
        Viewport viewport = handler.viewport;

        // Set up groups

        group = new Group();
        // Without transform, children draw with no batch flush but scale and rotation are ignored;
        // contentGroup turns transform on only while it animates.
        group.setTransform(false);

        contentGroup = new Group();
        contentGroup.setTransform(false);
        // Sizing to the whole world with a centred origin makes the pop-up scale about the screen
        // centre.
        contentGroup.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        contentGroup.setOrigin(Align.center);

        // Set up background and table

        visibleBg = new Image(skin.getDrawable("visible_bg"));
        visibleBg.setName("0");
        visibleBg.setPosition(0, 0);
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        // The touchable background covers the world, so it takes touches aimed at actors beneath
        // the pop-up; its name "0" makes clicked ignore them.
        visibleBg.addListener(this);

        Table table = new Table();
        table.setSize(GameLauncher.V_WIDTH / 2f, GameLauncher.V_HEIGHT / 3.3f);
        table.setPosition(viewport.getWorldWidth() / 2 - table.getWidth() / 2,
                viewport.getWorldHeight() / 2 - table.getHeight() / 2);
        table.setBackground(skin.getDrawable("table_bg"));
        table.center();
        // Leaves room at the bottom of the table, where the buttons straddle its lower edge.
        table.padBottom(72);


        // Set up buttons

        yesButton = new ImageButton(skin, "yes");
        yesButton.setName("" + yesBtnIndex);
        // Centres the button 12 units above the table's bottom edge: with the table at y 300 and
        // an 80-high button, y is 272 and its centre 312.
        yesButton.setPosition(table.getX() + 100, table.getY() + 12 - yesButton.getHeight() / 2);
        yesButton.addListener(this);

        noButton = new ImageButton(skin, "close");
        noButton.setName("" + noBtnIndex);
        // Mirrors the yes button 100 units in from the right edge; it uses yesButton's height so
        // both share one row.
        noButton.setPosition(table.getX() + table.getWidth() - 100 - noButton.getWidth(),
                table.getY() + 12 - yesButton.getHeight() / 2);
        noButton.addListener(this);

        okButton = new ImageButton(skin, "ok");
        okButton.setName("" + okBtnIndex);
        okButton.setPosition(table.getX() + table.getWidth() / 2 - noButton.getWidth() / 2,
                table.getY() + 12 - yesButton.getHeight() / 2);
        okButton.addListener(this);

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = skin.getDrawable("button_up");
        textButtonStyle.down = skin.getDrawable("button_down");
        textButtonStyle.font = skin.getFont("default-font");
        textButtonStyle.fontColor = Color.YELLOW;

        ratePopUpButton = new TextButton("RATE NOW", textButtonStyle);
        ratePopUpButton.setName("" + rateNowBtnIndex);
        ratePopUpButton.setSize(240, 90);
        // Centred origin so the endless scale pulse in showRateMeResponse grows evenly on all
        // sides.
        ratePopUpButton.setOrigin(Align.center);
        ratePopUpButton.setPosition(table.getX() + 50,
                table.getY() + 24 - yesButton.getHeight() / 2);
        ratePopUpButton.addListener(this);

        laterPopUpButton = new TextButton("LATER", textButtonStyle);
        laterPopUpButton.setName("" + rateLaterBtnIndex);
        laterPopUpButton.setSize(240, 90);
        // Mirrors the rate button 50 units in from the right edge; both are 240 wide.
        laterPopUpButton.setPosition(table.getX() + table.getWidth() - 50 - ratePopUpButton.getWidth(),
                table.getY() + 24 - yesButton.getHeight() / 2);
        laterPopUpButton.addListener(this);

        // Prepare label

        Label.LabelStyle style = new Label.LabelStyle(skin.getFont("default-font"), null);
        infoLabel = new Label("", style);
        infoLabel.setAlignment(Align.center, Align.center);

        // Put the label into the table
        table.center();
        table.add(infoLabel).pad(10).center().expand().row();
        // Add to groups
        contentGroup.addActor(table);
        contentGroup.addActor(yesButton);
        contentGroup.addActor(noButton);
        contentGroup.addActor(okButton);
        contentGroup.addActor(laterPopUpButton);
        contentGroup.addActor(ratePopUpButton);

        group.addActor(visibleBg);
        group.addActor(contentGroup);
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (!clickable) return;

        // The listener actor, not the event target, so a touch on a button's inner image or label
        // still yields the button's own name.
        Actor actor = event.getListenerActor();
        int index = Integer.parseInt(actor.getName());
        // Background touches return before clickable is cleared, so they neither act nor block the
        // next button press.
        if (index == 0) return;

        // Blocks repeat presses during the 0.2-second pulse; the hide animation that follows keeps
        // it false.
        clickable = false;
        handler.soundManager.buttonClick(1);

        // Briefly grow the pressed actor, shrink it back, then process the button index
        actor.addAction(Actions.sequence(
                Actions.sizeBy(5, 5, 0.1f), Actions.sizeBy(-5, -5, 0.1f),
                ActionX.setProcess(this, index)));


    }

    @Override
    public void processAction(int index) {
        // Yes and rate now report true; no, OK and later report false. Each case also starts the
        // hide animation.
        switch (index) {
            case yesBtnIndex:
                // Hide the pop-up and report the positive choice
                popUpAnimation(false);
                if (resultHandler != null) {
                    resultHandler.selected(true, yesNoAction);
                }
                break;
            case noBtnIndex:
            case okBtnIndex:
            case rateLaterBtnIndex:
                popUpAnimation(false);
                if (resultHandler != null) {
                    resultHandler.selected(false, yesNoAction);
                }
                break;
            case rateNowBtnIndex:
                popUpAnimation(false);
                if (resultHandler != null) {
                    resultHandler.selected(true, yesNoAction);
                }
                break;
        }
    }


    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Clears the handler so the OK press reports to nobody.
     */
    void showInfo(String info) {
        resultHandler = null;
        yesNoAction = 0;
        yesButton.setVisible(false);
        noButton.setVisible(false);
        okButton.setVisible(true);
        laterPopUpButton.setVisible(false);
        ratePopUpButton.setVisible(false);

        infoLabel.setText(info);
        popUpAnimation(true);
    }

    void showYesNo(String info, int yesNoAction, ConfirmationResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        this.yesNoAction = yesNoAction;
        yesButton.setVisible(true);
        noButton.setVisible(true);
        okButton.setVisible(false);
        laterPopUpButton.setVisible(false);
        ratePopUpButton.setVisible(false);

        infoLabel.setText(info);
        popUpAnimation(true);
    }

    void showRateMeResponse() {
        yesButton.setVisible(false);
        noButton.setVisible(false);
        okButton.setVisible(false);
        yesNoAction = HomeScreen.rateMeResponse;
        laterPopUpButton.setVisible(true);
        ratePopUpButton.setVisible(true);

        // TextButton is a Table, which draws without transform by default; scaling only shows once
        // it is on.
        ratePopUpButton.setTransform(true);

        // Grows the button by about 10 units each way and back every 0.4 seconds, forever: for 240
        // by 90 the scale is about 1.042 by 1.111.
        ratePopUpButton.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(10 / ratePopUpButton.getWidth() + 1,
                        10 / ratePopUpButton.getHeight() + 1, 0.2f),
                Actions.scaleTo(1, 1, 0.2f))));

        // Names the store for the running platform: the App Store on iOS, the Play Store
        // otherwise.
        infoLabel.setText("Thank you for the Love!\nWould you mind taking a moment to\nrate it in the "
                + (Gdx.app.getType() == Application.ApplicationType.iOS ? "App Store?" : "Play Store?"));
        popUpAnimation(true);
    }

    private void popUpAnimation(boolean show) {

        // Clicks stay off for the whole show or hide animation.
        clickable = false;

        if (show) {

            // Group.addActor first detaches the group from any current parent, so showing again
            // while visible leaves one copy, on top.
            handler.stage.addActor(group);
            contentGroup.setTransform(true);
            // Clearing actions cancels a hide still in progress, including its removeActor, so a
            // quick re-show is not removed from the stage.
            visibleBg.clearActions();
            visibleBg.getColor().a = 0;
            visibleBg.addAction(Actions.fadeIn(0.5f));

            contentGroup.clearActions();
            contentGroup.getColor().a = 0;
            // Starts half-size and invisible; the swingOut scale overshoots 1 slightly before
            // settling.
            contentGroup.setScale(0.5f);

            // Scale and fade in, then disable transform and allow clicks
            contentGroup.addAction(Actions.sequence(
                    Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                            Actions.fadeIn(0.4f)),
                    ActionX.transform(false),
                    ActionX.setClickable(this, true)));

        } else {
            visibleBg.clearActions();
            visibleBg.addAction(Actions.fadeOut(0.2f));
            contentGroup.clearActions();
            // Scaling down needs transform, which the show sequence switched off at its end.
            contentGroup.setTransform(true);
            // Scale down and fade out, then remove the pop-up from the stage
            contentGroup.addAction(Actions.sequence(
                    Actions.parallel(Actions.scaleTo(0.5f, 0.5f, 0.3f, Interpolation.swingIn),
                            Actions.fadeOut(0.3f)), Actions.removeActor(group)));
        }

    }

    /**
     * Receives the choice and the yesNoAction given to showYesNo or set by showRateMeResponse.
     */
    public interface ConfirmationResultHandler {
        void selected(boolean yes, int yesNoAction);
    }

}
