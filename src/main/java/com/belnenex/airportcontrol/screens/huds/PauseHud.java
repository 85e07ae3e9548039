/*
 * Builds and runs the pause overlay. It dims the game with a backdrop, shows a panel with the
 * score and objectives for normal levels or a top-score list for endless levels, and offers
 * resume, level-screen, restart and home buttons. prepare builds every actor once, and show and
 * hide only animate and attach or detach the root group. A button click plays a bounce and then
 * passes the button's id (1–4) to processAction. Closing actions pass a second id (11–14) through
 * hide, which runs only after the close animation. The clickable flag blocks input while any of
 * these animations runs.
 */
package com.belnenex.airportcontrol.screens.huds;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.levels.LevelTypes;
import com.belnenex.airportcontrol.screens.GameHud;
import com.belnenex.airportcontrol.tools.GameWorld;
import com.belnenex.airportcontrol.utils.TextFormat;
import com.belnenex.airportcontrol.utils.ui.ActionX;
import com.belnenex.airportcontrol.utils.ui.GroupEx;
import com.belnenex.airportcontrol.utils.ui.actions.ActionHandler;

import java.util.Locale;

/**
 * Acts as the click listener for all of its own buttons and the backdrop. It also handles the
 * animation callbacks and the answer from the restart confirmation dialog.
 */
public class PauseHud extends ClickListener implements ActionHandler, ConfirmHud.ConfirmResponseHandler {

    /**
     * Owner of the stage, skin, fonts, viewport and game world that every method here reads.
     */
    private final GameHud gameHud;
    /**
     * Root group added to and removed from the stage. It holds the backdrop, the animated content
     * and the home button, in that drawing order.
     */
    private GroupEx groupEx;
    /**
     * Everything that pops in and out with a scale animation. The home button is kept out of it
     * because it slides in from the right instead.
     */
    private GroupEx contentGroup;

    private Label scoreLabelPause;
    private Label timeLabelPause;

    private Label pauseObjectiveTime;
    private Label pauseObjectivePlane;
    /**
     * Twelve reusable logo slots filled in order across all three star rows, created lazily by
     * updateObjectiveInfo.
     */
    private Image[] starTargetLogo;
    private Label[] starTargetValue;
    private HorizontalGroup[] starTargetGroup;

    private Label endlessPauseScore;
    private Label endlessPauseTime;
    private Label endlessPauseTopScoreRank;
    private Label endlessPauseTopScoreTime;
    private Label endlessPauseTopScoreScore;

    private Table normalTable;
    private Table endlessTable;
    private Table topTitleTable;

    /**
     * Button ids that must match the numeric actor names set in prepare, because clicked parses
     * those names with Integer.parseInt.
     */
    private static final int resumeBtnIndex = 1;
    private static final int levelScreenBtnIndex = 2;
    private static final int restartBtnIndex = 3;
    private static final int homeBtnIndex = 4;

    private Image visibleBg;
    private ImageButton mainMenu;
    private Label topTitle;

    /**
     * Stays false from a click or a show or hide until an animation ends, so repeated taps cannot
     * queue a second action.
     */
    private boolean clickable;

    /**
     * Ids run after the close animation. They are kept apart from the button ids 1–4 and from 0,
     * so one switch in processAction can tell them apart.
     */
    private static final int resumeAfterAction = 11;
    private static final int levelScreenAfterAction = 12;
    private static final int restartAfterAction = 13;
    private static final int homeAfterAction = 14;

    public PauseHud(GameHud gameHud) {
        this.gameHud = gameHud;
        prepare();
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // The backdrop is named "0". Clicks on it reach this listener but return before the flag
        // is cleared, so they do nothing and leave the panel usable.
        if (clickable) {
            Actor listenerActor = event.getListenerActor();
            int index = Integer.parseInt(listenerActor.getName());
            if (index == 0) return;
            clickable = false;
            gameHud.world.soundManager.buttonClick(1);
            // Grows the button by 5 pixels and shrinks it back over 0.2 seconds in total. The
            // button id is handed to the handler only after this bounce.
            listenerActor.addAction(Actions.sequence(Actions.sizeBy(5, 5, 0.1f), Actions.sizeBy(-5, -5, 0.1f), ActionX.setProcess(this, index)));
        }
    }

    @Override
    public void infoPopUpClosed(int id) {
    }

    @Override
    public void handleConfirmResponse(int id, boolean isYes) {
        // The dialog id is ignored because restart is the only question this class asks. On "no"
        // nothing happens and the panel stays open.
        if (isYes) hide(restartAfterAction);
    }

    @Override
    public void processAction(int id) {
        // Handles button ids 1–4 and after-close ids 11–14. hide(0) sends 0, which matches no
        // case, so that close triggers nothing here.
        switch (id) {
            case resumeBtnIndex:
                hide(resumeAfterAction);
                break;
            case levelScreenBtnIndex:
                // The level-screen and home buttons give their after-action id to
                // gameHud.showOverlay instead of to hide. hide(0) only closes the panel.
                gameHud.showOverlay(this, levelScreenAfterAction);
                hide(0);
                break;
            case resumeAfterAction:
                gameHud.world.setState(GameWorld.State.GAME_RUNNING);
                break;
            case levelScreenAfterAction:
                gameHud.world.setState(GameWorld.State.GAME_PAUSE_LEVEL_SCREEN);
                break;
            case restartBtnIndex:
                // Restart asks for confirmation first. The panel stays visible, and clicks are
                // turned back on so the panel still responds if the answer is no.
                gameHud.confirmHud.showYesNo("Are you sure?\nYou want to [YELLOW]Restart?", this, 0);
                setClickable(true);
                break;
            case restartAfterAction:
                gameHud.world.restartGame();
                break;
            case homeBtnIndex:
                gameHud.showOverlay(this, homeAfterAction);
                hide(0);
                break;
            case homeAfterAction:
                gameHud.world.setState(GameWorld.State.GAME_PAUSE_END);
                break;
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Clicks stay off until the pop-in finishes. The content starts fully transparent at half size
     * and swings out to full size in 0.4 seconds.
     */
    public void show() {
        clickable = false;
        gameHud.stage.addActor(groupEx);
        contentGroup.clearActions();
        contentGroup.getColor().a = 0;
        contentGroup.setScale(0.5f);
        // Scaling a group only renders while transform is on. The sequence turns it off again once
        // the scale is back to 1.
        contentGroup.setTransform(true);
        contentGroup.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeIn(0.4f), Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut)),
                ActionX.transform(false),
                ActionX.setClickable(this, true)
        ));
        visibleBg.clearActions();
        visibleBg.getColor().a = 0;
        // The backdrop fades to half opacity over 0.8 seconds, which is slower than the content
        // pop-in.
        visibleBg.addAction(Actions.alpha(0.5f, 0.8f));
        mainMenu.clearActions();
        // The home button starts just past the right edge at y 5. It slides in to sit 5 pixels
        // from the right edge.
        mainMenu.setPosition(gameHud.viewport.getWorldWidth(), 5);
        mainMenu.addAction(Actions.moveTo(gameHud.viewport.getWorldWidth() - mainMenu.getWidth() - 5, mainMenu.getY(),0.4f, Interpolation.swingOut));
    }

    /**
     * Reverses the show animation. afterAction is processed after the fade and scale, and the
     * whole root group is removed from the stage last.
     */
    private void hide(int afterAction) {
        clickable = false; //set in show method

        contentGroup.clearActions();
        contentGroup.setTransform(true);
        contentGroup.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeOut(0.4f), Actions.scaleTo(0.5f, 0.5f, 0.4f, Interpolation.swingIn)),
                ActionX.transform(false),
                ActionX.setProcess(this, afterAction),
                Actions.removeActor(groupEx)
        ));

        visibleBg.clearActions();
        visibleBg.addAction(Actions.fadeOut(0.4f));
        mainMenu.clearActions();
        // The home button slides back out to just beyond the right edge of the world.
        mainMenu.addAction(Actions.moveTo(gameHud.viewport.getWorldWidth(), mainMenu.getY(),0.4f, Interpolation.swingIn));
    }

    /**
     * Writes to the labels of whichever table is active. Any level type other than NORMAL or
     * ENDLESS leaves every label unchanged.
     */
    public void updateScore(int score, int seconds, int redBelow) {
        if (gameHud.world.getLevelType() == LevelTypes.NORMAL) {
            scoreLabelPause.setText(score);
            timeLabelPause.setText(TextFormat.time(seconds, redBelow));
        } else if (gameHud.world.getLevelType() == LevelTypes.ENDLESS) {
            endlessPauseScore.setText(score);
            endlessPauseTime.setText(TextFormat.time(seconds, redBelow));
        }

    }

    /**
     * Shows the endless table and copies the three scoreboard strings (rank, time and score
     * columns) from the endless level screen.
     */
    public void updateEndlessInfo() {
        reset();
        topTitle.setText("GAME PAUSED");

        endlessPauseTopScoreRank.setText(gameHud.world.screen.handler.endlessLevelScreen.sbRank);
        endlessPauseTopScoreTime.setText(gameHud.world.screen.handler.endlessLevelScreen.sbTime);
        endlessPauseTopScoreScore.setText(gameHud.world.screen.handler.endlessLevelScreen.sbScore);

        updateTopTitlePosition();
    }

    /**
     * objectiveTarget is indexed [target type][star row]. Star row 0 sits beside the three-star
     * image, row 1 beside two stars and row 2 beside one star. Zero or negative values are
     * skipped.
     */
    public void updateObjectiveInfo(int objectiveTime, int objectivePlane, int[][] objectiveTarget) {
        reset();

        // One running index shares the 12 logo and label slots across all rows. A later call
        // reuses the actors created by earlier calls.
        int targetIndex = 0;
        for (int i = 0; i < 3; i++) {
            starTargetGroup[i].clear();
            for (int j = 0; j < objectiveTarget.length; j++) {
                if (objectiveTarget[j][i] > 0) { //0 means disabled objective target, not needs to be show.
                    if (starTargetLogo[targetIndex] == null) {
                        starTargetLogo[targetIndex] = new Image(gameHud.skin.getDrawable(gameHud.targetLogoString[j]));
                        // Target types 2 and 3 are shown as minutes and seconds, so 125 becomes "
                        // 2:05 ". Every other type is shown as a plain count, so 40 becomes ":40
                        // ".
                        starTargetValue[targetIndex] = new Label(j != 2 && j != 3 ? ":" + objectiveTarget[j][i] + " " :
                                String.format(Locale.US, " %d:%02d ", objectiveTarget[j][i] / 60, objectiveTarget[j][i] % 60)
                                , new Label.LabelStyle(gameHud.whiteBlackBG24, Color.YELLOW));
                    } else {
                        starTargetLogo[targetIndex].setDrawable(gameHud.skin.getDrawable(gameHud.targetLogoString[j]));
                        starTargetValue[targetIndex].setText(j != 2 && j != 3 ? ":" + objectiveTarget[j][i] + " " :
                                String.format(Locale.US, " %d:%02d ", objectiveTarget[j][i] / 60, objectiveTarget[j][i] % 60));
                    }

                    starTargetGroup[i].addActor(starTargetLogo[targetIndex]);
                    starTargetGroup[i].addActor(starTargetValue[targetIndex]);
                    targetIndex++;
                }
            }
        }

        topTitle.setText("LEVEL " + gameHud.world.currentLevel.levelNumber + " PAUSED");
        // A zero or negative time or plane objective means the level has no limit for it, and "No
        // limit" is shown.
        if (objectiveTime <= 0) pauseObjectiveTime.setText("No limit");
        else pauseObjectiveTime.setText(TextFormat.time(objectiveTime));

        if (objectivePlane <= 0) pauseObjectivePlane.setText("No limit");
        else pauseObjectivePlane.setText(objectivePlane);

        updateTopTitlePosition();
    }

    /**
     * Centres the title horizontally over the visible table and lets it straddle the table's top
     * edge. For a table at y 100 with height 500, a title 100 high is placed at y 550, which
     * centres it on the edge at 600.
     */
    private void updateTopTitlePosition() {
        if (gameHud.world.getLevelType() == LevelTypes.NORMAL) {
            topTitleTable.setPosition(
                    normalTable.getX() + normalTable.getWidth() / 2 - topTitleTable.getWidth() / 2,
                    normalTable.getY() + normalTable.getHeight() - topTitleTable.getHeight() / 2
            );
        } else if (gameHud.world.getLevelType() == LevelTypes.ENDLESS) {
            topTitleTable.setPosition(
                    endlessTable.getX() + endlessTable.getWidth() / 2 - topTitleTable.getWidth() / 2,
                    endlessTable.getY() + endlessTable.getHeight() - topTitleTable.getHeight() / 2
            );
        }
    }

    /**
     * Shows exactly one of the two tables for NORMAL or ENDLESS levels. Other level types keep the
     * previous visibility.
     */
    private void reset() {
        if (gameHud.world.getLevelType() == LevelTypes.NORMAL) {
            normalTable.setVisible(true);
            endlessTable.setVisible(false);
        } else if (gameHud.world.getLevelType() == LevelTypes.ENDLESS) {
            endlessTable.setVisible(true);
            normalTable.setVisible(false);
        }
    }

    private void prepare() {
        groupEx = new GroupEx();

        contentGroup = new GroupEx();
        // A world-sized group with a centred origin makes the pop-in scale grow from the middle of
        // the screen.
        contentGroup.setSize(gameHud.viewport.getWorldWidth(), gameHud.viewport.getWorldHeight());
        contentGroup.setOrigin(Align.center);

        visibleBg = new Image(gameHud.skin.getDrawable("black"));
        visibleBg.setName("0");
        visibleBg.setPosition(0, 0);
        visibleBg.setSize(gameHud.viewport.getWorldWidth(), gameHud.viewport.getWorldHeight());
        // The backdrop gets the listener so clicks on it are captured. Its name "0" makes clicked
        // ignore them.
        visibleBg.addListener(this);

        Label.LabelStyle blackStyle = new Label.LabelStyle();
        blackStyle.font = gameHud.whiteBlackBG24;
        blackStyle.fontColor = Color.YELLOW;
        scoreLabelPause = new Label("Score: ", new Label.LabelStyle(gameHud.whiteBlackBG32, Color.YELLOW));
        timeLabelPause = new Label("Money: ", new Label.LabelStyle(gameHud.whiteBlackBG32, Color.YELLOW));

        Image normalLineDevider = new Image(gameHud.skin.getDrawable("line_devider"));
        Image normalLineDevider1 = new Image(gameHud.skin.getDrawable("line_devider"));

        Label objective = new Label("OBJECTIVE",new Label.LabelStyle(gameHud.whiteBlackBG32, null));
        pauseObjectiveTime = new Label("LEVEL",blackStyle);
        pauseObjectivePlane = new Label("LEVEL",blackStyle);
        Image pauseObjectivePlaneIcon = new Image(gameHud.skin.getDrawable("plane_landing_icon"));
        Image pauseObjectiveTimeIcon = new Image(gameHud.skin.getDrawable("clock_icon"));

        Image objective1 = new Image(gameHud.skin.getDrawable("objective_star_1"));
        Image objective2 = new Image(gameHud.skin.getDrawable("objective_star_2"));
        Image objective3 = new Image(gameHud.skin.getDrawable("objective_star_3"));

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = gameHud.whiteBlackBG24;
        starTargetGroup = new HorizontalGroup[3];
        for (int i = 0; i < starTargetGroup.length; i++) {
            starTargetGroup[i] = new HorizontalGroup();
            starTargetGroup[i].setTransform(false);
        }

        // Twelve slots cover four target types across three star rows. Types 2 and 3 are the ones
        // shown as times.
        starTargetLogo = new Image[12];
        starTargetValue = new Label[12];

        Table objectiveTable = new Table(gameHud.skin);
        objectiveTable.setBackground("table_grey_bg");
        // Each star image is padded by a different amount, so the star graphics end up aligned
        // even though they have different widths.
        objectiveTable.add(objective3).size(114, 36).align(Align.right).expandX().padRight(10);
        objectiveTable.add(starTargetGroup[0]).align(Align.left).expandX().padBottom(5).row();
        objectiveTable.add(objective2).align(Align.right).expandX().padRight(29);
        objectiveTable.add(starTargetGroup[1]).align(Align.left).expandX().padBottom(5).row();
        objectiveTable.add(objective1).align(Align.right).expandX().padRight(48);
        objectiveTable.add(starTargetGroup[2]).align(Align.left).expandX().padBottom(5).row();

        normalTable = new Table(gameHud.skin);
        // Both tables use the same size and centred position, so buttons placed relative to
        // normalTable also line up with the endless panel.
        normalTable.setSize(GameLauncher.V_WIDTH / 2f, GameLauncher.V_HEIGHT * 0.70f);
        normalTable.setPosition(gameHud.viewport.getWorldWidth() / 2 - normalTable.getWidth() / 2, gameHud.viewport.getWorldHeight() / 2 - normalTable.getHeight() / 2);
        normalTable.setBackground(gameHud.skin.getDrawable("table_bg"));
        normalTable.padBottom(60).padTop(65);

        Image plane_icon = new Image(gameHud.skin.getDrawable("score_plane_icon"));
        Image clock_icon = new Image(gameHud.skin.getDrawable("clock_icon"));

        normalTable.add(clock_icon).align(Align.right).padRight(5).size(48, 48).expand(false, false);
        normalTable.add(timeLabelPause).size(48, 48).align(Align.left).padBottom(10).expand(false, false);
        normalTable.add(plane_icon).align(Align.right).padRight(5).expand(false, false);
        normalTable.add(scoreLabelPause).align(Align.left).padBottom(10).expand(false, false).row();
        normalTable.add(normalLineDevider).colspan(4).center().padTop(10).size(normalTable.getWidth() - 100, 5).row();
        normalTable.add(objective).colspan(4).center().expand(true, false).row();
        normalTable.add(normalLineDevider1).colspan(4).center().padBottom(5).size(normalTable.getWidth() - 100, 5).row();
        normalTable.add(pauseObjectiveTimeIcon).align(Align.right).padRight(5).size(48, 48).expand(false, false);
        normalTable.add(pauseObjectiveTime).size(48, 48).align(Align.left).padBottom(10).expand(false, false);
        normalTable.add(pauseObjectivePlaneIcon).align(Align.right).padRight(5).expand(false, false);
        normalTable.add(pauseObjectivePlane).align(Align.left).padBottom(10).expand(false, false).row();
        // The objective sub-table spans all four columns and fills the table's width minus its
        // horizontal padding.
        normalTable.add(objectiveTable).width(normalTable.getWidth() - normalTable.getPadX()).colspan(4).row();

        // End Normal Elements

        // Start Endless element

        endlessTable = new Table(gameHud.skin);
        endlessTable.setBackground("table_bg");
        endlessTable.setSize(GameLauncher.V_WIDTH / 2f, GameLauncher.V_HEIGHT * 0.70f);
        endlessTable.setPosition(gameHud.viewport.getWorldWidth() / 2 - endlessTable.getWidth() / 2, gameHud.viewport.getWorldHeight() / 2 - endlessTable.getHeight() / 2);
        endlessTable.pad(20);
        // padBottom and padTop override the earlier pad(20) on those two sides, which leaves 20 on
        // the left and right and 60 on the top and bottom.
        endlessTable.padBottom(60).padTop(60);
        endlessTable.center();

        Image plane_icon2 = new Image(gameHud.skin.getDrawable("score_plane_icon"));
        Image clock_icon2 = new Image(gameHud.skin.getDrawable("clock_icon"));
        endlessPauseTime = new Label("Time", new Label.LabelStyle(gameHud.whiteBlackBG32, Color.YELLOW));
        endlessPauseScore = new Label("Plane", new Label.LabelStyle(gameHud.whiteBlackBG32, Color.YELLOW));
        Label topScore = new Label("Top Scores", new Label.LabelStyle(gameHud.whiteBlackBG32, null));

        endlessPauseTopScoreRank = new Label("Top Score", labelStyle);
        endlessPauseTopScoreRank.setAlignment(Align.center);

        endlessPauseTopScoreTime = new Label("Top Score", labelStyle);
        endlessPauseTopScoreTime.setAlignment(Align.center);

        endlessPauseTopScoreScore = new Label("Top Score", labelStyle);
        endlessPauseTopScoreScore.setAlignment(Align.center);

        Table topScoreTable = new Table(gameHud.skin);
        topScoreTable.add(endlessPauseTopScoreRank).expandX();
        topScoreTable.add(endlessPauseTopScoreTime).expandX();
        topScoreTable.add(endlessPauseTopScoreScore).expandX().row();

        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        scrollPaneStyle.vScrollKnob = gameHud.skin.getDrawable("scroll_v_knob");
        scrollPaneStyle.vScroll = gameHud.skin.getDrawable("scroll_v_bg");


        // The top-score columns sit in a scroll pane with a vertical bar that never fades, so long
        // score lists stay inside the panel.
        ScrollPane scrollPane = new ScrollPane(topScoreTable, scrollPaneStyle);
        scrollPane.setFadeScrollBars(false);
        scrollPane.scrollTo(0, 0, 0, 0);

        Image lineDevider = new Image(gameHud.skin.getDrawable("line_devider"));
        Image lineDevider2 = new Image(gameHud.skin.getDrawable("line_devider"));

        endlessTable.add(clock_icon2).align(Align.right);
        endlessTable.add(endlessPauseTime).align(Align.left).pad(10);
        endlessTable.add(plane_icon2).align(Align.right).padLeft(10);
        endlessTable.add(endlessPauseScore).align(Align.left).pad(10).row();
        endlessTable.add(lineDevider).size(endlessTable.getWidth() - 300, 5).center().padTop(20).colspan(4).row();
        endlessTable.add(topScore).center().colspan(4).row();
        endlessTable.add(lineDevider2).size(endlessTable.getWidth() - 300, 5).center().padBottom(5).colspan(4).row();
        endlessTable.add(scrollPane).pad(10).width(endlessTable.getWidth() - 100).colspan(4).row();

        //end endless element

        ImageButton levelScreen = new ImageButton(gameHud.skin, "levelscreen");
        levelScreen.setName("2");
        levelScreen.setSize(120, 120);
        // The level-screen button is centred on the table horizontally. Its centre sits 12 pixels
        // above the table's bottom edge, so it overlaps the frame.
        levelScreen.setPosition(normalTable.getX() + normalTable.getWidth() / 2 - levelScreen.getWidth() / 2, normalTable.getY() + 12 - levelScreen.getHeight() / 2);
        levelScreen.addListener(this);

        ImageButton resume = new ImageButton(gameHud.skin, "resume");
        resume.setName("1");
        resume.setSize(120, 120);
        // Resume and restart sit 1.5 button widths (180) to the left and right of the level-screen
        // button, which leaves a 60-pixel gap on each side.
        resume.setPosition(levelScreen.getX() - resume.getWidth() * 1.5f, levelScreen.getY());
        resume.addListener(this);

        ImageButton restart = new ImageButton(gameHud.skin, "restart");
        restart.setName("3");
        restart.setSize(120, 120);
        restart.setPosition(levelScreen.getX() + restart.getWidth() * 1.5f, levelScreen.getY());
        restart.addListener(this);

        mainMenu = new ImageButton(gameHud.skin, "home");
        mainMenu.setName("4");
        mainMenu.setSize(120, 120);
        // The home button is given no position here because show sets it every time the panel
        // opens.
        mainMenu.addListener(this);

        topTitleTable = new Table(gameHud.skin);
        topTitleTable.setBackground(gameHud.skin.getDrawable("title_bg"));
        topTitleTable.setSize(normalTable.getWidth() - 100, 100);
        topTitleTable.center();

        topTitle = new Label("Level Over ", new Label.LabelStyle(gameHud.titleFont, null));
        topTitleTable.add(topTitle).center().expand();

        // Actors added later draw on top. The title and the buttons come after the tables because
        // they overlap the tables' top and bottom edges.
        contentGroup.addActor(endlessTable);
        contentGroup.addActor(normalTable);
        contentGroup.addActor(topTitleTable);
        contentGroup.addActor(resume);
        contentGroup.addActor(levelScreen);
        contentGroup.addActor(restart);

        groupEx.addActor(visibleBg);
        groupEx.addActor(contentGroup);
        groupEx.addActor(mainMenu);
    }
}
