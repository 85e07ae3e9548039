/*
 * Builds and animates the settings overlay: a full-screen backdrop, a centred panel with sound,
 * vibration and FPS toggles, reset-progress and restore-purchase buttons, a home button, and a
 * privacy-policy button that slides up from below the screen. Every interactive actor is named
 * with its integer index and shares this one ClickListener, so clicked parses the name, pulses the
 * actor and hands the index on, and processAction applies the effect. The clickable flag lets one
 * click through at a time: it drops to false on each accepted click and is raised again at the end
 * of processAction, except for the home and show-home indices, which end the overlay. show adds
 * the group to a stage and animates it in, and hide animates it out and removes it.
 */
package com.belnenex.airportcontrol.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.data.PrefsValues;
import com.belnenex.airportcontrol.utils.ui.ActionX;
import com.belnenex.airportcontrol.utils.ui.actions.ActionHandler;

public class SettingUi extends ClickListener implements ActionHandler, InfoUi.ConfirmationResultHandler {

    /**
     * prepare stores each index as its actor's name and clicked parses it back, so the values must
     * stay distinct and non-zero, because 0 marks the backdrop, whose clicks are ignored.
     */
    private static final int soundBtnIndex = 1, vibrationBtnIndex = 2, showFpsBtnIndex = 3,
            resetLevelBtnIndex = 4, restoreAdBtnIndex = 5, homeBtnIndex = 6 , policyBtnIndex = 7;

    /**
     * No actor carries this index; hide uses it so processAction shows the home screen once the
     * closing animation has played.
     */
    private static final int showHomeIndex = 21;

    /**
     * Gate for clicked: it is false while a click's pulse and effect are pending or while the
     * panel animates out, so overlapping taps are dropped.
     */
    private boolean clickable;
    private final GameHandler handler;

    private CheckBox soundCheckBox, vibrationCheckBox, showFPSCheckBox;
    private TextButton privacyPolicyButton;
    private Image settingBG;
    /**
     * Holds either the restore button or the ad-free label, chosen from the saved adRemoved
     * preference and swapped by adRemoved.
     */
    private Table adTable;
    private Label adFreeLabel;
    /**
     * settingGroup is the root that is added to and removed from the stage; settingContent is the
     * part scaled during show and hide, so the backdrop and policy button animate separately from
     * it.
     */
    private Group settingGroup, settingContent;
    private final Skin skin;
    private final Viewport viewport;

    public SettingUi(GameHandler gameHandler) {
        handler = gameHandler;
        skin = gameHandler.skin;
        viewport = handler.viewport;

        prepare();
    }

    private void prepare() {
        settingGroup = new Group();
        settingGroup.setTransform(false);


        Table settingTable = new Table(skin);
        // The panel is half the launcher's virtual width and 540 tall, centred in the viewport's
        // world size as read at construction.
        settingTable.setSize(GameLauncher.V_WIDTH / 2f, 540);
        settingTable.setPosition(viewport.getWorldWidth() / 2 - settingTable.getWidth() / 2,
                viewport.getWorldHeight() / 2 - settingTable.getHeight() / 2);
        settingTable.setBackground(skin.getDrawable("table_bg"));
        settingTable.padBottom(70).padTop(60);
        settingTable.center();


        CheckBoxStyle checkBoxStyle = new CheckBoxStyle(skin.getDrawable("checkbox"), skin.getDrawable("checkbox_checked"), skin.getFont("default-font"), Color.WHITE);

        soundCheckBox = new CheckBox("", checkBoxStyle);
        soundCheckBox.setName(soundBtnIndex + "");
        soundCheckBox.setChecked(handler.soundManager.getSoundOn());
        soundCheckBox.addListener(this);

        vibrationCheckBox = new CheckBox("", checkBoxStyle);
        vibrationCheckBox.setName(vibrationBtnIndex + "");
        vibrationCheckBox.setChecked(handler.soundManager.getVibrationOn());
        vibrationCheckBox.addListener(this);

        showFPSCheckBox = new CheckBox("", checkBoxStyle);
        showFPSCheckBox.setName(showFpsBtnIndex + "");
        // Must run before the checkbox is set from gameWorld.showFPS, because it first loads the
        // saved value (default off) into the game world.
        loadShowFPS();

        showFPSCheckBox.setChecked(handler.gameScreen.gameWorld.showFPS);
        showFPSCheckBox.addListener(this);


        TextButton resetToLevelBtn = new TextButton("Reset Level Progress", skin);
        resetToLevelBtn.setName(resetLevelBtnIndex + "");
        resetToLevelBtn.addListener(this);
        resetToLevelBtn.getLabel().setColor(Color.RED);
        resetToLevelBtn.getLabel().setFontScale(0.9F);

        TextButton restoreBtn = new TextButton("Restore Purchase", skin);
        restoreBtn.setName(restoreAdBtnIndex + "");
        restoreBtn.getLabel().setFontScale(0.9F);
        restoreBtn.addListener(this);
        restoreBtn.getLabel().setColor(Color.YELLOW);

        ImageButton closeBtn = new ImageButton(skin, "home");
        closeBtn.setName(homeBtnIndex + "");
        closeBtn.setSize(132, 132);
        // Centres the home button on the panel's bottom edge, so half of it hangs below the panel.
        closeBtn.setPosition(settingTable.getX() + settingTable.getWidth() / 2 - closeBtn.getWidth() / 2,
                settingTable.getY() - closeBtn.getHeight() / 2);
        closeBtn.addListener(this);

        Label soundLabel = new Label("Sound :", skin);
        soundLabel.setColor(Color.YELLOW);
        Label vibrationLabel = new Label("Vibration :", skin);
        vibrationLabel.setColor(Color.YELLOW);
        Label showFpsLabel = new Label("Show FPS :", skin);
        showFpsLabel.setColor(Color.YELLOW);


        adFreeLabel = new Label("Enjoying Ad-Free Experience!!", skin);
        adFreeLabel.setColor(Color.GREEN);
        adFreeLabel.setSize(360, 100);
        adFreeLabel.setAlignment(Align.center);

        adTable = new Table();

        // Without a saved adRemoved flag the default false shows the restore button; otherwise the
        // ad-free label takes its place.
        if (!handler.prefs.getBoolean(PrefsValues.adRemoved, false))
            adTable.add(restoreBtn).align(Align.center).size(360, 100);
        else
            adTable.add(adFreeLabel).center().pad(10);


        settingBG = new Image(skin.getDrawable("visible_bg"));
        // Name 0 makes clicked return early, so taps on the backdrop land on it, do nothing, and
        // leave clickable as it was.
        settingBG.setName("0");
        settingBG.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        settingBG.setPosition(0, 0);
        settingBG.addListener(this);


        // Two columns: right-aligned labels beside centred checkboxes, with the reset button and
        // ad table below spanning both columns.
        settingTable.add(soundLabel).align(Align.right).pad(10).expand();
        settingTable.add(soundCheckBox).center().pad(10).expand().row();

        settingTable.add(vibrationLabel).align(Align.right).pad(10).expand();
        settingTable.add(vibrationCheckBox).center().pad(10).expand().row();
        settingTable.add(showFpsLabel).align(Align.right).pad(10).expand();
        settingTable.add(showFPSCheckBox).center().pad(10).expand().row();

        settingTable.add(resetToLevelBtn).center().size(420, 100).pad(10).expand().colspan(2).row();
        settingTable.add(adTable).height(100).colspan(2);




        LabelStyle titleStyle = new LabelStyle();
        titleStyle.background = skin.getDrawable("title_bg");
        titleStyle.font = skin.getFont("title-font");

        Label title = new Label("SETTING", titleStyle);
        title.setAlignment(Align.center);
        title.setSize(settingTable.getWidth() - 150, 100);
        // Centres the title on the panel's top edge, mirroring the home button at the bottom.
        title.setPosition(settingTable.getX() + settingTable.getWidth() / 2 - title.getWidth() / 2,
                settingTable.getY() + settingTable.getHeight() - title.getHeight() / 2);


        settingContent = new Group();
        settingContent.setTransform(false);
        settingContent.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        settingContent.setOrigin(Align.center);

        settingContent.addActor(settingTable);
        settingContent.addActor(title);
        settingContent.addActor(closeBtn);

        privacyPolicyButton = new TextButton("Privacy Policy", skin);
        privacyPolicyButton.setName(policyBtnIndex + "");
        privacyPolicyButton.setSize(280, 96);
        // Starts 10 units below the bottom of the world; show slides it up to y 10 and hide slides
        // it back here.
        privacyPolicyButton.setPosition(10, -10 - privacyPolicyButton.getHeight());


        privacyPolicyButton.getLabel().setFontScale(0.9f);
        privacyPolicyButton.getLabel().setColor(Color.YELLOW);
        privacyPolicyButton.addListener(this);



        settingGroup.addActor(settingBG);
        settingGroup.addActor(settingContent);
        settingGroup.addActor(privacyPolicyButton);


    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (clickable) {
            Actor actor = event.getListenerActor();
            // Every actor that has this listener is given a numeric name in prepare, so the parse
            // always has digits to read.
            int index = Integer.parseInt(actor.getName());

            if (index == 0) return;

            clickable = false;
            // The sound toggle skips the click sound here; processAction plays it after applying
            // the new setting, so that click follows the state just chosen.
            if (index != soundBtnIndex) handler.soundManager.buttonClick(1);

            // Grows the actor by 5 units and back over 0.2 seconds, then the setProcess step hands
            // the index to this handler.
            actor.addAction(Actions.sequence(Actions.sizeBy(5, 5, 0.1f), Actions.sizeBy(-5, -5, 0.1f),
                    ActionX.setProcess(this, index)));

        }
    }


    @Override
    public void processAction(int index) {
        // A CheckBox toggles its own checked state on click, so isChecked already holds the new
        // value when this runs.
        switch (index) {
            case soundBtnIndex:
                handler.soundManager.changeSound(soundCheckBox.isChecked());
                handler.soundManager.buttonClick(1);
                break;
            case vibrationBtnIndex:
                handler.soundManager.changeVibration(vibrationCheckBox.isChecked());
                handler.soundManager.vibrate(1);
                break;
            case showFpsBtnIndex:
                setShowFps(showFPSCheckBox.isChecked());
                break;
            case homeBtnIndex:
                hide();
                // Returns without re-enabling clicks because the panel is closing.
                return;
            case showHomeIndex:
                handler.homeScreen.showHome();
                return;
            case resetLevelBtnIndex:
                // ID 1 tags this confirmation so that selected knows the answer belongs to the
                // reset.
                handler.infoUi.showYesNo("Are you sure?\nYou want to clear all Level star?", 1, this);
                break;
            case restoreAdBtnIndex:
                restoreAd();
                break;
            case policyBtnIndex:{
                // iOS gets its own policy document, and every other application type opens the
                // other one.
                if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                    Gdx.net.openURI("http://airportgame.example/airport%20control/privacypolicyios.pdf");

                } else {
                    Gdx.net.openURI("http://airportgame.example/airport%20control/privacypolicyandroid.pdf");

                }
            }
            break;
        }

        // Reached by every case except home and show-home, including reset and restore, whose
        // outcomes arrive later through selected and adRemoved.
        clickable = true;
    }

    @Override
    public void setClickable(boolean clickable) {

    }

    private void loadShowFPS() {

        // Reads the saved flag, defaulting to off, and applies it both to the world's field and to
        // its on-screen counter.
        handler.gameScreen.gameWorld.showFPS = handler.prefs.getBoolean(PrefsValues.showFps, false);
        handler.gameScreen.gameWorld.ui.showFPS(handler.gameScreen.gameWorld.showFPS);
    }

    private void setShowFps(boolean show) {
        handler.gameScreen.gameWorld.showFPS = show;
        handler.gameScreen.gameWorld.ui.showFPS(show);

        // Flushed straight away so the choice is written to storage rather than held only in
        // memory.
        handler.prefs.putBoolean(PrefsValues.showFps, show);
        handler.prefs.flush();
    }

    private void hide() {
        clickable = false;

        settingBG.clearActions();
        settingBG.addAction(Actions.fadeOut(0.2f));

        settingContent.clearActions();
        // A scene2d group's scale only takes effect while transform is on, so it is enabled for
        // the shrink and switched off again afterwards.
        settingContent.setTransform(true);
        // The backdrop fades over 0.2 s while the content fades and shrinks to half size over 0.3
        // s; after that the home screen is shown and the whole group leaves the stage.
        settingContent.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0.3f), Actions.scaleTo(0.5f, 0.5f, 0.3f,
                        Interpolation.swingIn)), ActionX.transform(false),
                ActionX.setProcess(this, showHomeIndex), Actions.removeActor(settingGroup),
                ActionX.setProcess(this, showHomeIndex)));

        privacyPolicyButton.clearActions();
        // Slides the policy button back to its off-screen start alongside the shrink.
        privacyPolicyButton.addAction(Actions.moveTo(10, -10 - privacyPolicyButton.getHeight(), 0.3f,
                Interpolation.swingIn));

    }

    void show(Stage stage) {
        clickable = false;

        stage.addActor(settingGroup);

        settingBG.clearActions();
        // Starts fully transparent and fades in with the content.
        settingBG.getColor().a = 0;
        settingBG.addAction(Actions.fadeIn(0.5f));

        settingContent.clearActions();
        settingContent.setTransform(true);
        // The content is reset to invisible and half scale because hide left it faded and shrunk;
        // it then grows with a swing-out overshoot while fading in over 0.4 s.
        settingContent.getColor().a = 0;
        settingContent.setScale(0.5f);
        settingContent.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1, 1, 0.4f,
                        Interpolation.swingOut), Actions.fadeIn(0.4f)), ActionX.transform(false),
                ActionX.setClickable(this, true)));

        privacyPolicyButton.clearActions();
        // Snaps the button back below the screen before the delayed slide up, in case an earlier
        // hide animation was cut short.
        privacyPolicyButton.setPosition(privacyPolicyButton.getX(),-10 -  privacyPolicyButton.getHeight());
        privacyPolicyButton.addAction(Actions.sequence(Actions.delay(0.2F),Actions.moveTo(10, 10, 0.4f,
                Interpolation.swingOut)));

        clickable = true;
    }


    private void restoreAd() {
        handler.loadingUi.show(true, handler.stage);
        handler.platformServices.purchaseRemoveAd(true);
    }

    void adRemoved() {
        // Clearing first removes the restore button instead of leaving it beside the label, and a
        // repeated call still leaves only one label.
        adTable.clear();
        adTable.add(adFreeLabel).center().pad(10);
        clickable= true;
    }


    @Override
    public void selected(boolean answer, int ID) {

        // Only a yes answer to ID 1, the reset prompt, acts; any other answer or ID is ignored.
        if (answer){
            if (ID == 1) {
                handler.main.levelDataHandler.levelScreenClear();
                handler.main.levelDataHandler.resetStar();
                handler.infoUi.showInfo("Level Star Data Cleared!");
            }

        }


    }

}
