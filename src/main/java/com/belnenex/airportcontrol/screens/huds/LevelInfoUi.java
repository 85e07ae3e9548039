/*
 * Builds and drives the pre-level briefing popup: a dimmed backdrop plus a panel that shows either
 * the star targets, time and plane limits of a normal level or the detail, extra-life rule and top
 * scores of an endless level. The constructor builds every actor once through prepare(), and the
 * update methods then refill the labels and resize the panel and its title before show() adds the
 * popup to the stage. Clicks on the continue button run hide(), whose fade-out ends in
 * processAction, which removes the popup and sets the world running. The clickable flag is shared
 * by the click listener and every animation, so input is ignored while any transition runs.
 */
package com.belnenex.airportcontrol.screens.huds;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.levels.LevelTypes;
import com.belnenex.airportcontrol.screens.GameHud;
import com.belnenex.airportcontrol.tools.GameWorld;
import com.belnenex.airportcontrol.utils.TextFormat;
import com.belnenex.airportcontrol.utils.ui.ActionX;
import com.belnenex.airportcontrol.utils.ui.GroupEx;
import com.belnenex.airportcontrol.utils.ui.actions.ActionHandler;

import java.util.Locale;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static com.belnenex.airportcontrol.screens.huds.animations.ObjectivesAnimation.*;
import static com.belnenex.airportcontrol.utils.ui.ActionX.setProcess;
import static com.belnenex.airportcontrol.utils.ui.ActionX.transform;

public class LevelInfoUi extends ClickListener implements ActionHandler {

    /**
     * Action codes passed through setProcess and matched in processAction; 1 is also the continue
     * button's actor name, so the click handler can pass the name straight on.
     */
    private static final int continueBtnIndex = 1;
    /**
     * Sent when the hide animation ends, so the popup is removed only after it has fully faded
     * out.
     */
    private static final int continueAfterActionIndex = 2;
    /**
     * The title banner's default width is this many units less than the panel width.
     */
    private static final int OBJECTIVE_TITLE_SIZE_DIFFER = 150;
    // ui + group + animation
    private final GameHud gameHud;
    /**
     * Holds the active info table, the title banner and the continue button; it is the part that
     * scales and fades, while the backdrop fades on its own.
     */
    private GroupEx contentGroup;
    /**
     * Root added to and removed from the stage, with the backdrop drawn below contentGroup.
     */
    private GroupEx groupEx;
    private final Viewport viewport;
    private ImageButton continueButton;
    private Label objectiveTitle, objectiveDetail, objectiveTime, objectivePlane;
    private Label endlessDetail, endlessTopScoreRank, endlessTopScoreTime, endlessTopScoreScore;
    private Label newLifeInfo, newLifeScoreLabel;
    private Image newLifeScoreLogo;
    private Table normalTable, topTitleTable, endLessTable;
    // vectors
    private Vector2 objectiveInfoTableSizeV, objectiveInfoTablePosV;
    //animation [logo , target]
    private HorizontalGroup[] starTargetGroup;
    private Label[] starTargetValue;
    private Image[] starImages;
    private Image[] starTargetLogo;
    private Image visibleBg;

    /**
     * Gate for clicks; false while the popup opens, closes or plays a button press, and set back
     * to true by the show animation or by the end of hide.
     */
    private boolean clickable;
    // constructor
    public LevelInfoUi(GameHud gameHud) {
        this.gameHud = gameHud;
        viewport = gameHud.viewport;
        prepare();
    }

    public void reset() {
    }
    @Override
    public void clicked(InputEvent event, float x, float y) {
        // The first accepted click sets clickable to false, so repeated taps during the press
        // animation cannot queue a second hide.
        if (clickable) {
            Actor actor = event.getListenerActor();
            // Actor names hold the action code, so only listeners on actors named with an integer
            // may reach this line; the backdrop is named "0" and the continue button "1".
            int idx = Integer.parseInt(actor.getName());
            // Clicks on the dimmed backdrop are ignored, so the popup cannot be closed by tapping
            // outside it.
            if (idx == 0) return;
            clickable = false;
            gameHud.world.soundManager.buttonClick(1f);
            // A short grow-and-shrink press effect of 5 units over 0.2 s runs before the action
            // code is handed to setProcess.
            actor.addAction(sequence(sizeBy(5, 5, 0.1f), sizeBy(-5, -5, 0.1f),setProcess(this, idx)));
        }
    }

    @Override
    public void processAction(int action) {
        switch (action) {
            case continueBtnIndex:
                // Starts the closing animation; the rest of the teardown waits for its
                // continueAfterActionIndex callback.
                hide();
                break;
            case continueAfterActionIndex:
                // Restored here so the next show starts from a known state before it sets
                // clickable to false again.
                clickable = true;
                // Transform is only needed while scaling, so it is turned off once the closing
                // scale has finished.
                this.contentGroup.setTransform(false);
                groupEx.remove();
                // Resuming the world is the last step, so the game starts only after the popup has
                // left the stage.
                gameHud.world.setState(GameWorld.State.GAME_RUNNING);
                break;
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    private void hide() {
        contentGroup.clearActions();
        // Scene2d applies a group's scale only when transform is on, so it is enabled before the
        // shrink to half size.
        contentGroup.setTransform(true);
        contentGroup.addAction(sequence(parallel(fadeOut(0.4f), scaleTo(0.5f, 0.5f, 0.4f, Interpolation.swingIn)),
                setProcess(this, continueAfterActionIndex)));
        visibleBg.clearActions();
        visibleBg.addAction(fadeOut(0.4f));
    }

    /**
     * Expects the matching update method to have run first, since that is where the labels are
     * filled and the panel sized; the type picks which info table is shown.
     */
    public void show(LevelTypes type) {
        clickable = false;
        gameHud.stage.addActor(groupEx);
        // Children are rebuilt on each show so that only one of the two info tables is present;
        // insertion order sets draw order, so the title and button sit on top of the table.
        this.contentGroup.clearChildren();
        Table tableToShow = type == LevelTypes.NORMAL ? normalTable : endLessTable;
        this.contentGroup.addActor(tableToShow);
        this.contentGroup.addActor(topTitleTable);
        this.contentGroup.addActor(continueButton);
        contentGroup.clearActions();
        contentGroup.setTransform(true);
        // Starts invisible and at half scale so the fade-in and swing-out scale to full size
        // animate from a known state even if a previous animation was cut short.
        contentGroup.getColor().a = 0f;
        contentGroup.setScale(0.5f);
        contentGroup.addAction(sequence(parallel(fadeIn(0.4f), scaleTo(1f, 1f, 0.4f, Interpolation.swingOut)),
                transform(false), ActionX.setClickable(this, true)));
        visibleBg.clearActions();
        visibleBg.getColor().a = 0f;
        // Resized on every show so the backdrop covers the whole current world area.
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        // The backdrop only reaches 50% opacity, so the game stays visible under the popup.
        visibleBg.addAction(alpha(0.5f, 0.8f));
    }

    public void updateEndlessInfo(String name, String detail, int numberOfLife, int maxLives) {
        // Also resets the overlay HUD, then fills the life display with the given current and
        // maximum lives.
        gameHud.overlayHud.reset();
        objectiveTitle.setText(name);
        endlessDetail.setText(detail);
        // Rank, time and score columns are copied as prepared text from the endless level screen,
        // one label per column inside the scroll pane.
        endlessTopScoreRank.setText(gameHud.world.screen.handler.endlessLevelScreen.sbRank);
        endlessTopScoreTime.setText(gameHud.world.screen.handler.endlessLevelScreen.sbTime);
        endlessTopScoreScore.setText(gameHud.world.screen.handler.endlessLevelScreen.sbScore);
        gameHud.overlayHud.updateLife(numberOfLife, maxLives, 0, 0);
        // Must run after the text is set, because both resize steps measure the new detail and
        // title text; the table is sized before the title because the title's width and position
        // are taken from the table.
        resizeObjectiveTable();
        updateTopTitlePosition();
    }

    public void updateNewLifeInfo(boolean IsAvailable, int score) {
        // When available, the row reads roughly NEW, life icon, " : After Each ", score icon,
        // score; otherwise the score parts are hidden and the text turns red.
        if (IsAvailable) {
            newLifeInfo.setText(" : After Each ");
            newLifeScoreLabel.setText(" " + score);
            newLifeInfo.setColor(Color.YELLOW);
            newLifeScoreLabel.setVisible(true);
            newLifeScoreLogo.setVisible(true);
        } else {
            newLifeInfo.setText(" : UnAvailable");
            newLifeInfo.setColor(Color.RED);
            newLifeScoreLabel.setVisible(false);
            newLifeScoreLogo.setVisible(false);
        }
    }

    /**
     * targets is indexed as targets[targetType][star] with at least three star columns; a value of
     * zero or less means that target type does not apply to that star.
     */
    public void updateObjectiveInfo(String levelObjective, String levelDetailsObjective, int numberOfLife, int levelTimeLimit, int numberOfPlanesToLand, int[][] targets) {
        gameHud.overlayHud.reset();
        // The title is composed from the current level number, so it changes with each level, and
        // updateTopTitlePosition must measure it afterwards.
        objectiveTitle.setText("Level " + gameHud.world.currentLevel.levelNumber + " : " + levelObjective);
        objectiveDetail.setText(levelDetailsObjective);
        // targetIndex keeps counting across all three stars, so each logo and value pair used on
        // this pass gets its own slot in the 12-slot arrays; the count of positive target values
        // must not exceed 12.
        for (int star = 0, targetIndex = 0; star < 3; star++) {
            // Each star row is emptied and its scale reset, which undoes any star animation that
            // was stopped partway.
            starTargetGroup[star].clear();
            starTargetGroup[star].clearActions();
            starTargetGroup[star].setScale(1f);
            starImages[star].clearActions();
            starImages[star].setScale(1f);
            for (int target = 0; target < targets.length; target++) {
                if (targets[target][star] <= 0) continue;
                // Logo images and value labels are created the first time a slot is used and
                // reused on later calls, only changing their drawable and text.
                if(starTargetLogo[targetIndex] == null) {
                    starTargetLogo[targetIndex] = new Image(gameHud.skin.getDrawable(gameHud.targetLogoString[target]));
                    // Target types 2 and 3 are shown as minutes and seconds, for example 125 gives
                    // " 2:05 "; other types show a count such as ":5 ".
                    starTargetValue[targetIndex] = new Label(target == 2 || target == 3 ? String.format(Locale.US, " %d:%02d ", targets[target][star] / 60, targets[target][star] % 60) : ":" + targets[target][star] + " ", new Label.LabelStyle(gameHud.whiteBlackBG24, Color.YELLOW));
                    starTargetValue[targetIndex].setAlignment(Align.center);
                }else{
                    starTargetLogo[targetIndex].setDrawable(gameHud.skin.getDrawable(gameHud.targetLogoString[target]));
                    starTargetValue[targetIndex].setText(target == 2 || target == 3 ? String.format(Locale.US, " %d:%02d ", targets[target][star] / 60, targets[target][star] % 60) : ":" + targets[target][star] + " ");
                }
                // Adding a reused actor moves it out of whatever row held it before, so slots
                // never appear twice.
                starTargetGroup[star].addActor(starTargetLogo[targetIndex]);
                starTargetGroup[star].addActor(starTargetValue[targetIndex]);
                targetIndex++;
            }
        }
        objectiveStarAnimation();
        // A limit of zero or less is shown as "No limit" rather than a time or count.
        if (levelTimeLimit <= 0) {
            objectiveTime.setText("No limit");
        } else {
            objectiveTime.setText(TextFormat.time(levelTimeLimit));
        }
        if (numberOfPlanesToLand <= 0) {
            objectivePlane.setText("No limit");
        } else {
            objectivePlane.setText(numberOfPlanesToLand);
        }
        // Lives are passed as both current and maximum, so a normal level always starts with a
        // full life display.
        gameHud.overlayHud.updateLife(numberOfLife, numberOfLife, 0, 0);
        resizeObjectiveTable();
        updateTopTitlePosition();
    }

    private void resizeObjectiveTable() {
        // The table and detail label are chosen from the world's level type, not from the type
        // later passed to show, so the two must agree.
        Table currentlyUsedTable = gameHud.world.getLevelType() == LevelTypes.NORMAL ? normalTable : endLessTable;
        Label currentDetail = gameHud.world.getLevelType() == LevelTypes.NORMAL ? objectiveDetail : endlessDetail;
        // Lays the detail text out again with the label's font to get its width now, before the
        // table's own layout has run.
        currentDetail.getGlyphLayout().setText(currentDetail.getStyle().font, currentDetail.getText());
        // The space the text may use is the base width minus the table's side padding and a
        // 20-unit margin; the base size is always taken from objectiveInfoTableSizeV, so repeated
        // calls never make the table grow step by step.
        if (currentDetail.getGlyphLayout().width > objectiveInfoTableSizeV.x - currentlyUsedTable.getPadLeft() - currentlyUsedTable.getPadRight() - 20) {
            // Example: with 600 units free and text 680 wide, plus is 80, the table gets 80 wider
            // and moves left by 40, so it stays centred on its base position.
            int plus = (int) (currentDetail.getGlyphLayout().width - (objectiveInfoTableSizeV.x - currentlyUsedTable.getPadLeft() - currentlyUsedTable.getPadRight() - 20));
            currentlyUsedTable.setSize(objectiveInfoTableSizeV.x + plus, objectiveInfoTableSizeV.y);
            currentlyUsedTable.setPosition(objectiveInfoTablePosV.x - plus / 2f, objectiveInfoTablePosV.y);
        } else {
            currentlyUsedTable.setSize(objectiveInfoTableSizeV.x, objectiveInfoTableSizeV.y);
            currentlyUsedTable.setPosition(objectiveInfoTablePosV.x, objectiveInfoTablePosV.y);
        }
    }

    private void updateTopTitlePosition() {
        // Measures the title text as it will be drawn, using the label style's font, before the
        // banner width is chosen.
        objectiveTitle.getGlyphLayout().setText(objectiveTitle.getStyle().font, objectiveTitle.getText());
        float size = objectiveTitle.getGlyphLayout().width;
        if (gameHud.world.getLevelType() == LevelTypes.NORMAL) {
            // The banner never gets narrower than the table minus 150; with a 640-wide table, a
            // 500-wide title passes the 490 threshold and the banner becomes 540 wide.
            if (size + 20 > normalTable.getWidth() - OBJECTIVE_TITLE_SIZE_DIFFER) {
                topTitleTable.setWidth(size + 40);
            } else {
                topTitleTable.setWidth(normalTable.getWidth() - OBJECTIVE_TITLE_SIZE_DIFFER);
            }
            // Centres the banner over the table and puts its middle on the table's top edge, so it
            // overlaps the frame.
            topTitleTable.setPosition(normalTable.getX() + normalTable.getWidth() / 2f - topTitleTable.getWidth() / 2f,
                    normalTable.getY() + normalTable.getHeight() - topTitleTable.getHeight() / 2f);
        } else if (gameHud.world.getLevelType() == LevelTypes.ENDLESS) {
            // Endless levels use a smaller 10-unit margin and no separate threshold, just the
            // larger of the two widths.
            topTitleTable.setWidth(Math.max(size + 10, endLessTable.getWidth() - OBJECTIVE_TITLE_SIZE_DIFFER));
            topTitleTable.setPosition(endLessTable.getX() + endLessTable.getWidth() / 2f - topTitleTable.getWidth() / 2f,
                    endLessTable.getY() + endLessTable.getHeight() - topTitleTable.getHeight() / 2f);
        }
    }

    private void objectiveStarAnimation() {
        // On a restart the star sequence is skipped, so the rows and the continue button keep
        // their current state.
        if (!gameHud.world.gameRestart) {
            // The continue button is hidden and fully transparent until the last star row has
            // finished.
            continueButton.setVisible(false);
            continueButton.addAction(alpha(0f));
            contentGroup.setTransform(true);
            starImages[0].addAction(sequence(scaleTo(X_SCALE_TO, Y_SCALE_TO, TIME_UP), scaleTo(1f, 1f, TIME_DOWN, Interpolation.bounceOut)));
            // Star rows pop one after another: each row's final run action starts the next row's
            // scale-up, with a sound per row and once more when the button appears.
            starTargetGroup[0].addAction(sequence(run(() -> {
                gameHud.world.soundManager.popupOpen(1f);
            }), scaleTo(X_SCALE_TO, Y_SCALE_TO, TIME_UP), scaleTo(1f, 1f, TIME_DOWN, Interpolation.bounceOut),
                    run(() -> {
                        gameHud.world.soundManager.popupOpen(1f);
                        starImages[1].addAction(sequence(scaleTo(X_SCALE_TO, Y_SCALE_TO, TIME_UP), scaleTo(1f, 1f, TIME_DOWN, Interpolation.bounceOut)));
                        starTargetGroup[1].addAction(sequence(scaleTo(X_SCALE_TO, Y_SCALE_TO, TIME_UP), scaleTo(1f, 1f, TIME_DOWN, Interpolation.bounceOut),
                                run(() -> {
                                    gameHud.world.soundManager.popupOpen(1f);
                                    starImages[2].addAction(sequence(scaleTo(X_SCALE_TO, Y_SCALE_TO, TIME_UP), scaleTo(1f, 1f, TIME_DOWN, Interpolation.bounceOut)));
                                    starTargetGroup[2].addAction(sequence(scaleTo(X_SCALE_TO, Y_SCALE_TO, TIME_UP), scaleTo(1f, 1f, TIME_DOWN, Interpolation.bounceOut),
                                            run(() -> {
                                                continueButton.setVisible(true);
                                                gameHud.world.soundManager.popupOpen(1f);
                                                continueButton.addAction(alpha(1f, CONTINUE_FADEIN_TIME));
                                                // Transform can be turned off here because all the
                                                // star scaling has finished by this point.
                                                this.contentGroup.setTransform(false);
                                            })

                                    ));
                                })

                        ));
                    })

            ));
        }
    }

    private void prepare() {
        groupEx = new GroupEx();
        contentGroup = new GroupEx();
        // contentGroup covers the whole world area with its origin in the centre, so the open and
        // close scaling grows from and shrinks to the middle of the screen.
        contentGroup.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        contentGroup.setOrigin(Align.center);
        normalTable = new Table(gameHud.skin);
        // Both info tables are half the virtual width and 70% of its height, centred in the world,
        // so they share one base size and position.
        normalTable.setSize(GameLauncher.V_WIDTH / 2f, GameLauncher.V_HEIGHT * 0.7f);
        normalTable.setPosition(viewport.getWorldWidth() / 2f - normalTable.getWidth() / 2f, viewport.getWorldHeight() / 2f - normalTable.getHeight() / 2f);
        normalTable.setBackground(gameHud.skin.getDrawable("table_bg"));
        normalTable.center();

        normalTable.padBottom(80);
        normalTable.padTop(60);
        // Base size and position are saved before any text-driven resize; resizeObjectiveTable
        // always starts from these values, and the endless table reuses them.
        objectiveInfoTableSizeV = new Vector2(normalTable.getWidth(), normalTable.getHeight());
        objectiveInfoTablePosV = new Vector2(normalTable.getX(), normalTable.getY());
        objectiveDetail = new Label("", gameHud.defaultStyle);
        objectiveDetail.setAlignment(Align.center, Align.center);
        objectiveTime = new Label("", gameHud.defaultStyle);
        objectiveTime.setColor(Color.YELLOW);
        objectivePlane = new Label("", gameHud.defaultStyle);
        objectivePlane.setColor(Color.YELLOW);
        Image planeImage = new Image(gameHud.skin.getDrawable("plane_landing_icon"));
        Image clockImage = new Image(gameHud.skin.getDrawable("clock_icon"));
        starTargetGroup = new HorizontalGroup[3];
        for (int i = 0; i < starTargetGroup.length; i++) {
            starTargetGroup[i] = new HorizontalGroup();
            starTargetGroup[i].center();
            starTargetGroup[i].setTransform(true);
        }
        // Twelve reusable logo and value slots shared by all three star rows; they are filled
        // lazily by updateObjectiveInfo.
        starTargetLogo = new Image[12];
        starTargetValue = new Label[12];
        Table subTable = new Table(gameHud.skin);
        subTable.setBackground("table_grey_bg");
        starImages = new Image[3];
        // Row order is 3 stars, then 2, then 1, matching star indices 0 to 2 in the targets array.
        starImages[0] = new Image(gameHud.skin.getDrawable("objective_star_3"));
        starImages[1] = new Image(gameHud.skin.getDrawable("objective_star_2"));
        starImages[2] = new Image(gameHud.skin.getDrawable("objective_star_1"));

        subTable.add(starImages[0]).size(114, 42).padBottom(0).align(Align.right).expandX().padRight(10);
        subTable.add(starTargetGroup[0]).align(Align.left).expandX().row();
        subTable.add(starImages[1]).size(82, 42).padBottom(0).align(Align.right).expandX().padRight(29);
        subTable.add(starTargetGroup[1]).align(Align.left).expandX().row();
        subTable.add(starImages[2]).size(44, 42).padBottom(5).align(Align.right).expandX().padRight(48);
        subTable.add(starTargetGroup[2]).align(Align.left).expandX().row();

        // The detail spans all four columns; the next row holds the clock and time, then the plane
        // icon and landing count.
        normalTable.add(objectiveDetail).center().pad(5).colspan(4).expand().row();
        normalTable.add(clockImage).align(Align.right).size(48, 48).expandX().padRight(5);
        normalTable.add(objectiveTime).align(Align.left).expandX().padBottom(10);
        normalTable.add(planeImage).align(Align.right).size(48, 48).expand().padRight(5);
        normalTable.add(objectivePlane).align(Align.left).pad(5).expand().padBottom(10).row();
        // The star sub-table takes the table width minus twice the horizontal padding and spans
        // all four columns.
        normalTable.add(subTable).width(normalTable.getWidth() - normalTable.getPadX() * 2).colspan(4).expand().row();

        /*EndLess mode properties*/
        endLessTable = new Table(gameHud.skin);
        endLessTable.setBackground("table_bg");
        endLessTable.setSize(GameLauncher.V_WIDTH / 2f, GameLauncher.V_HEIGHT * 0.7f);
        endLessTable.setPosition(viewport.getWorldWidth() / 2f - endLessTable.getWidth() / 2f, viewport.getWorldHeight() / 2f - endLessTable.getHeight() / 2f);
        endLessTable.center();
        endLessTable.pad(10);
        endLessTable.padBottom(80);
        endLessTable.padTop(60);

        Label topScoresLabel = new Label("TOP SCORES", gameHud.defaultStyle);
        topScoresLabel.setColor(Color.YELLOW);
        endlessDetail = new Label("Detail", gameHud.defaultStyle);
        endlessDetail.setAlignment(Align.center, Align.center);
        endlessTopScoreRank = new Label("Top Scores", gameHud.defaultStyle);
        endlessTopScoreRank.setAlignment(Align.center);
        endlessTopScoreTime = new Label("Top Scores", gameHud.defaultStyle);
        endlessTopScoreTime.setAlignment(Align.center);
        endlessTopScoreScore = new Label("Top Scores", gameHud.defaultStyle);
        endlessTopScoreScore.setAlignment(Align.center);
        Table scoreByRankTable = new Table(gameHud.skin);
        scoreByRankTable.add(endlessTopScoreRank).expandX();
        scoreByRankTable.add(endlessTopScoreTime).expandX();
        scoreByRankTable.add(endlessTopScoreScore).expandX().row();
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        scrollPaneStyle.vScrollKnob = gameHud.skin.getDrawable("scroll_v_knob");
        scrollPaneStyle.vScroll = gameHud.skin.getDrawable("scroll_v_bg");
        ScrollPane scrollPane = new ScrollPane(scoreByRankTable, scrollPaneStyle);
        scrollPane.setFadeScrollBars(false);
        // Starts scrolled to the top-left of the score list.
        scrollPane.scrollTo(0, 0, 0, 0);
        Image life = new Image(gameHud.skin.getDrawable("life_filled"));
        newLifeInfo = new Label(" : UnAvailable", gameHud.defaultStyle);
        newLifeScoreLabel = new Label("", gameHud.defaultStyle);
        newLifeScoreLabel.setColor(Color.YELLOW);
        Label newLbl = new Label("NEW ", gameHud.defaultStyle);
        newLbl.setColor(Color.YELLOW);
        newLifeScoreLogo = new Image(gameHud.skin.getDrawable("score_plane_icon"));
        HorizontalGroup infoHorizontalGroup = new HorizontalGroup();
        infoHorizontalGroup.setTransform(false);
        infoHorizontalGroup.addActor(newLbl);
        infoHorizontalGroup.addActor(life);
        infoHorizontalGroup.addActor(newLifeInfo);
        infoHorizontalGroup.addActor(newLifeScoreLogo);
        infoHorizontalGroup.addActor(newLifeScoreLabel);
        endLessTable.add(endlessDetail).pad(5).row();
        endLessTable.add(infoHorizontalGroup).pad(10).row();
        endLessTable.add(topScoresLabel).pad(5).center().row();
        // The scroll pane is 100 units narrower than the endless table.
        endLessTable.add(scrollPane).center().width(endLessTable.getWidth() - 100).pad(5).row();

        continueButton = new ImageButton(gameHud.skin, "resume");
        continueButton.setName(String.valueOf(continueBtnIndex));
        // The button is centred on the normal table and its middle sits 12 units above the table's
        // bottom edge, so it overlaps the frame; the endless table shares this position.
        continueButton.setPosition(normalTable.getX() + normalTable.getWidth() / 2f - continueButton.getWidth() / 2f,
                normalTable.getY() + 12 - continueButton.getHeight() * 0.5f);
        continueButton.addListener(this);
        // table upper title
        topTitleTable = new Table(gameHud.skin);
        topTitleTable.setBackground("title_bg");
        topTitleTable.setSize(normalTable.getWidth() - OBJECTIVE_TITLE_SIZE_DIFFER, 100);
        topTitleTable.center();
        // "Level Over " is only the starting text; the update methods replace it before the popup
        // is shown.
        objectiveTitle = new Label("Level Over ", new Label.LabelStyle(gameHud.whiteBlackBG32, null));
        topTitleTable.add(objectiveTitle).center().expand();
        visibleBg = new Image(gameHud.skin, "black");
        // Named "0" so the shared click handler can recognise backdrop clicks and ignore them.
        visibleBg.setName("0");
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        visibleBg.addListener(this);
        groupEx.addActor(visibleBg);
        groupEx.addActor(contentGroup);
    }
}
