/*
 * The in-game overlay HUD: it builds every on-screen widget once in the constructor (life icons, a
 * score/money/time table, the pause, level and bonus-power buttons, a strip of job icons and the
 * level-over banners), and other game code then pushes values into them through the public update
 * methods. Every button uses this object as its listener, and the button's name holds an integer
 * that picks the action. A click plays a short bump, and the clickable flag blocks further clicks
 * until processAction runs. update(delta) must be called each frame to drive the clock pulse and
 * the one-second countdown of the plane job timer.
 */
package com.belnenex.airportcontrol.screens.huds;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StringBuilder;
import com.belnenex.airportcontrol.levels.LevelTypes;
import com.belnenex.airportcontrol.screens.GameHud;
import com.belnenex.airportcontrol.tools.GameLevelManager;
import com.belnenex.airportcontrol.tools.GameWorld;
import com.belnenex.airportcontrol.utils.TextFormat;
import com.belnenex.airportcontrol.utils.ui.ActionX;
import com.belnenex.airportcontrol.utils.ui.GroupEx;
import com.belnenex.airportcontrol.utils.ui.actions.ActionHandler;

import java.util.Locale;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * Listens for clicks on every button it creates and handles their deferred actions; each listened
 * actor's name must parse as an int.
 */
public class OverlayHud extends ClickListener implements ActionHandler{
    private final GameHud gameHud;

    private final Drawable lifeFilled, lifeEmpty;
    private final Drawable crashPenaltyD,timePenaltyD;
    /**
     * Button indices are stored as actor names in prepare and parsed back in clicked; index 0
     * marks an actor whose clicks are swallowed.
     */
    private static final int bonusPowerBtnIndex = 4;
    private static final int levelInfoBtnIndex = 3;
    private static final int pauseBtnIndex = 1;
    /**
     * Number of partial-fill steps for a life icon; see the formula in updateLife.
     */
    private static final int TOTAL_LIFE_INCREMENT_IMAGE = 10;

    private Image levelOverLogoTop, levelOverLogoBottom, bonusPowerButton;
    private Action bonusPowerPulse;
    private Label fpsCountLabel, scoreLabel, bonusPowerLabel, moneyLabel, moneyAddUp;
    private Image [] lifeImages;
    private Image penaltyImage,scoreLogo,moneyLogo,clockLogo,activeJob;
    private Actor levelOverBg;
    private Label timeLabel, planeTime;
    private TextButton levelLabel;
    private Image [] jobIcons;
    private final Drawable [] jobDrawables;

    private GroupEx jobGroup;


    private boolean clockAnimationOn,jobTimerOn,clickable;
    private float clockAnimationTime;
    /**
     * jobTime is the value the countdown in update decrements, while timeLeft is the value last
     * shown on planeTime.
     */
    private int jobTime,timeLeft;// last jobTime past to updatePlaneTime() method
    private float jobTimeTimer;
    private final StringBuilder sb;

    /**
     * With started false this only hides the label and stops the countdown. Otherwise the text
     * shows minutes:seconds, for example 75 gives "1:15" in yellow and 25 gives "0:25" in red, and
     * 0 or less shows "Delayed" in red. update calls this again with time minus one each second,
     * so the shown value keeps falling past zero.
     */
    public void updatePlaneTime(boolean started,int time){
            jobTimerOn = started;
            planeTime.setVisible(started);
            if (started){
                jobTimeTimer = 1f; //it will trigger next second from now
                jobTime = time;
                if (timeLeft != time){ //only refresh the label when the value changes
                    timeLeft = time;
                    planeTime.setColor(time< 30 ? Color.RED: Color.YELLOW);
                    planeTime.setText(time <= 0 ? "Delayed" :( String.format(Locale.US,"%d:%02d",time/60 ,(time % 60))));
                }
            }
    }

    /**
     * The drawables must be loaded before prepare, because prepare builds the life icons from
     * lifeFilled.
     */
    public OverlayHud(GameHud gameHud) {
        this.gameHud = gameHud;

        lifeFilled = gameHud.skin.getDrawable("life_filled");
        lifeEmpty = gameHud.skin.getDrawable("life_empty");
        crashPenaltyD = gameHud.skin.getDrawable("crash_score");
        timePenaltyD = gameHud.skin.getDrawable("timeout_score");

        // A job type indexes this array directly: 0 repair, 1 petrol, 2 boarding, 3 flyaway.
        // setJobList depends on this order.
        jobDrawables = new Drawable[]{
            gameHud.skin.getDrawable("repair_icon"),
            gameHud.skin.getDrawable("petrol_icon"),
            gameHud.skin.getDrawable("boarding_icon"),
            gameHud.skin.getDrawable("flyaway_icon")
        };
        clickable = true;
        sb = new StringBuilder();
        prepare();
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (clickable){
            Actor listenerActor = event.getListenerActor();
            // The actor's name carries its button index; the level-over background is named "0"
            // and returns here, so it absorbs clicks without acting.
            int activityType = Integer.parseInt(listenerActor.getName());
            if (activityType == 0) return;

            // Clicks are blocked until processAction re-enables them, so a second tap during the
            // 0.2 s bump cannot queue a second action.
            clickable = false;
            gameHud.world.soundManager.buttonClick(1);
            // The button grows by 5 px and shrinks back, then ActionX.setProcess passes this
            // handler and the index on, and they reach processAction.
            listenerActor.addAction(sequence(
                    sizeBy(5,5,0.1f),
                    sizeBy(-5,-5,0.1f),
                    ActionX.setProcess(this,activityType)
            ));
        }
    }

    @Override
    public void processAction(int activityType) {
        // Indices 1, 3 and 4 re-enable clicks here. Any other index leaves clickable false until
        // setClickable(true) or reset.
        switch (activityType){
            case pauseBtnIndex:
                gameHud.world.setState(GameWorld.State.GAME_PAUSE);
                clickable = true;
                break;
            case bonusPowerBtnIndex:
                gameHud.world.levelManager.bonusPowerClicked();
                clickable = true;
                break;
            case levelInfoBtnIndex:
                gameHud.world.setState(GameWorld.State.GAME_START);
                gameHud.levelInfoUi.show(gameHud.world.getLevelType());
                clickable = true;
                break;
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    //<--------- public methods ---------->

    public void updateFpsCount(int num){
        // The shared builder is cleared and reused, so a call each frame builds no new String.
        sb.setLength(0);
        fpsCountLabel.setText(sb.append("FPS: ").append(num));
    }

    /**
     * The penalty icon only appears for a timeout or crash, and timeout wins if both are set. The
     * coin pulse always runs.
     */
    public void showMoneyAddUp(boolean timeOver,boolean crashed){
        // show score +/- penalty animation
        if (timeOver || crashed){
            if (timeOver){
                penaltyImage.setDrawable(timePenaltyD);
            }else {
                penaltyImage.setDrawable(crashPenaltyD);
            }
            penaltyImage.addAction(sequence(
                    fadeIn(1f),
                    fadeOut(2f)
            ));
        }
        // Earlier actions are cleared and the scale reset first, so a pulse cut short cannot leave
        // the coin stuck part-way scaled.
        moneyLogo.clearActions();
        moneyLogo.setScale(1);
        moneyLogo.addAction(repeat(2,sequence(
                scaleTo(1.2f,1.2f,0.1f),
                scaleTo(1,1,0.1f)
        )));
    }

    public void moneyAddUp(int money){
        moneyAddUp.setText(TextFormat.addComma(money));
        // A gain shows green; zero or a loss shows red.
        moneyAddUp.setColor(money > 0 ? Color.GREEN : Color.RED);
        moneyAddUp.clearActions();
        // The alpha is zeroed after setColor so fadeIn starts from transparent. The whole fade
        // takes 3 s.
        moneyAddUp.getColor().a = 0f;
        moneyAddUp.addAction(sequence(
                fadeIn(0.5f),
                delay(2),
                fadeOut(0.5f)
        ));
    }

    /**
     * Showing fills the world with the background and slides the two banners in from opposite
     * edges. Hiding hides the background at once and slides the banners back out.
     */
    public void levelOverAnimation(boolean show){

        levelOverBg.setVisible(show);
        // Actions are cleared so a hide issued during the slide-in, or the reverse, does not
        // compete with the running move.
        levelOverLogoTop.clearActions();
        levelOverLogoBottom.clearActions();
        if (show){
            levelOverLogoTop.setVisible(true);
            levelOverLogoBottom.setVisible(true);
            levelOverBg.setSize(gameHud.viewport.getWorldWidth(), gameHud.viewport.getWorldHeight());
            levelOverLogoTop.setPosition(-levelOverLogoTop.getWidth(), gameHud.viewport.getWorldHeight()/2);
            // The bottom banner's top-left corner sits at the top banner's lower-left y, so it
            // lines up just below it, starting past the right edge.
            levelOverLogoBottom.setPosition(gameHud.viewport.getWorldWidth(), levelOverLogoTop.getY(),Align.topLeft);
            // Each banner stops 100 px past the centre, so they overlap by 200 px. With a world
            // width of 1280 the top one ends with its right edge at 740 and the bottom one with
            // its left edge at 540.
            float middle = gameHud.viewport.getWorldWidth() / 2f;
            levelOverLogoTop.addAction(sequence(
                    delay(0.3f),
                    moveTo( middle + 100 - levelOverLogoTop.getWidth(), levelOverLogoTop.getY(), 1f, Interpolation.swingOut)
            ));
            levelOverLogoBottom.addAction(sequence(
                    delay(0.3f),
                    moveTo( middle - 100, levelOverLogoBottom.getY(), 1f, Interpolation.swingOut)
            ));
        }else {
            levelOverLogoTop.addAction(sequence(
                    moveTo(-levelOverLogoTop.getWidth(), levelOverLogoTop.getY(), 0.3f),
                    visible(false)
            ));
            levelOverLogoBottom.addAction(sequence(
                    moveTo(gameHud.viewport.getWorldWidth(), levelOverLogoBottom.getY(), 0.3f),
                    visible(false)
            ));
        }
    }

    /**
     * Icons below livesLeft are full. With a non-NORMAL level and a nonzero increment, the first
     * icon past livesLeft shows partial progress, and the rest show empty. Only the first
     * maxLives icons are visible.
     */
    public void updateLife(int livesLeft, int maxLives,int incrementScore,int totalScore){

        // at most 5 life icons
        for (int i = 0; i < GameLevelManager.MAX_LIFE; i++) {
            if (i < maxLives){

                // Example: livesLeft 2, maxLives 4, a non-NORMAL level and increment 35 of 100
                // give icons 0 and 1 full, icon 2 life_filling_2, icon 3 empty and icon 4 hidden.
                if (i+1 <= livesLeft){
                    lifeImages[i].setDrawable(lifeFilled);
                    // Full icons bump larger then back, while empty or partial ones dip smaller
                    // then back.
                    lifeImages[i].addAction(sequence(
                            scaleBy(0.2f,0.2f,0.1f),
                            scaleBy(-0.2f,-0.2f,0.1f)
                    ));
                }else {
                    if (gameHud.world.getLevelType() != LevelTypes.NORMAL && incrementScore != 0){
                        if (i == livesLeft){
                            // Example: 10*35/100 - 1 = 2. With 5/100 the result is -1, which is
                            // clamped to 0. totalScore is the divisor and must not be zero.
                            int level = (TOTAL_LIFE_INCREMENT_IMAGE * incrementScore) / totalScore - 1;
                            if (level < 0) level = 0;// display previous level, never below the first image
                            lifeImages[i].setDrawable(gameHud.skin.getDrawable("life_filling_"+level));
                        }else
                            lifeImages[i].setDrawable(lifeEmpty);
                    }else {
                        lifeImages[i].setDrawable(lifeEmpty);
                    }

                    lifeImages[i].addAction(sequence(
                            scaleBy(-0.2f,-0.2f,0.1f),
                            scaleBy(0.2f,0.2f,0.1f)
                    ));
                }
                lifeImages[i].setVisible(true);
            }else {
                lifeImages[i].setVisible(false);
            }
        }
    }

    public void showBonusPowerButton(boolean show, boolean isFull, int bpCount){
        bonusPowerButton.setVisible(show);
        // Removing the pulse stops the endless pulse left over from a previous "full" state; a
        // click's bump and its queued action are kept.
        bonusPowerButton.removeAction(bonusPowerPulse);
        bonusPowerLabel.setVisible(show);
        // The count is written even when the button is hidden, so it is already correct when
        // shown.
        bonusPowerLabel.setText(""+bpCount);
        if (show){
            if (isFull){
                bonusPowerButton.setDrawable(gameHud.skin.getDrawable("bonus_power_filled"));
                // The pulse is kept in a field so the next call can remove this one action without
                // touching others.
                bonusPowerButton.addAction(bonusPowerPulse = forever(sequence(
                        scaleTo(1.1f,1.1f,0.3f),
                        scaleTo(1,1,0.3f)
                )));
            }else {
                bonusPowerButton.setDrawable(gameHud.skin.getDrawable("bonus_power_empty"));
            }
        }
    }

    /**
     * Called before a level starts. It reads world.currentLevel, so that level must already be
     * set.
     */
    void reset(){
            clickable = true;
            clockAnimationTime = 0;

            clockLogo.setScale(1);
            scoreLogo.setScale(1);
            moneyLogo.setScale(1);
            levelOverLogoTop.setVisible(false);
            levelOverLogoBottom.setVisible(false);
            levelOverBg.setVisible(false);

            for (Image lifeImage : lifeImages) {
                lifeImage.setScale(1);
            }

            // A level with a nonzero totalTime shows the alarm clock and pulses it from update.
            if (gameHud.world.currentLevel.totalTime != 0){
                clockAnimationOn = true;
                clockLogo.setDrawable(gameHud.skin.getDrawable("clock_alarm"));
            }else {
                clockAnimationOn = false;
                clockLogo.setDrawable(gameHud.skin.getDrawable("clock_icon"));
            }
            levelLabel.setText("Level "+gameHud.world.currentLevel.levelNumber);

            // Hiding the job strip and stopping its timer keeps a countdown from the previous
            // level from running on.
            jobGroup.setVisible(false);
            jobTimerOn = false;
            scoreLabel.setText(0);
            moneyLabel.setText(0);
    }


    public void update(float delta){
        if (clockAnimationOn){
            clockAnimationTime += delta;
            // Subtracting the interval rather than zeroing keeps the leftover time, so the pulses
            // do not drift over many frames.
            if (clockAnimationTime >= GameHud.CLOCK_ANIMATION_INTERVAL){
                clockLogo.addAction(sequence(
                        scaleTo(1.1f,1.1f,0.1f),
                        scaleTo(1,1,0.1f)
                ));
                clockAnimationTime -= GameHud.CLOCK_ANIMATION_INTERVAL;
            }
        }
        if (jobTimerOn){
            // The strip hides itself six seconds after setJobList, and that ends the countdown
            // from the next frame.
            if (!jobGroup.isVisible()) jobTimerOn = false;

            jobTimeTimer -= delta;
            if (jobTimeTimer <= 0){
                // updatePlaneTime resets jobTimeTimer to 1, so the time drops by one for each
                // second of delta.
                updatePlaneTime(true,jobTime-1);
            }
        }
    }

    public void showFPS(boolean show){
        fpsCountLabel.setVisible(show);
    }

    private void prepare() {
        bonusPowerButton = new Image(gameHud.skin.getDrawable("bonus_power_filled"));
        bonusPowerButton.setName(""+bonusPowerBtnIndex);// 4 index is for click
        bonusPowerButton.setPosition(5, 5);
        bonusPowerButton.setSize(100,100);
        bonusPowerButton.setOrigin(Align.center);
        bonusPowerButton.setVisible(false);
        bonusPowerButton.addListener(this);

        bonusPowerLabel = new Label("0", new Label.LabelStyle(gameHud.whiteBlackBG24, Color.RED));
        bonusPowerLabel.setSize(30,30);
        // The count sits in the button's bottom-right corner: x = 5 + 100 - 30 = 75, y = 5.
        bonusPowerLabel.setPosition(
                bonusPowerButton.getX()+bonusPowerButton.getWidth()-bonusPowerLabel.getWidth(),
                bonusPowerButton.getY());
        bonusPowerLabel.setVisible(false);

        levelOverLogoTop = new Image(gameHud.skin.getDrawable("level_over_top"));
        levelOverLogoBottom = new Image(gameHud.skin.getDrawable("level_over_bottom"));

        // A bare Actor draws nothing but can be hit. Sized to the world and added above the other
        // widgets, it catches touches while the level-over screen shows.
        levelOverBg = new Actor();
        levelOverBg.setName("0"); // 0 index is for not click
        levelOverBg.addListener(this);

        moneyAddUp = new Label("",gameHud.defaultStyle);
        moneyAddUp.setAlignment(Align.right);
        lifeImages = new Image[GameLevelManager.MAX_LIFE];

        for (int i = 0; i < lifeImages.length; i++) {
            lifeImages[i] = new Image(lifeFilled);
            lifeImages[i].setVisible(false);
        }
        penaltyImage = new Image();

        scoreLogo = new Image(gameHud.skin.getDrawable("score_plane_icon"));
        scoreLogo.setOrigin(Align.center);
        moneyLogo = new Image(gameHud.skin.getDrawable("coin_icon_1"));
        moneyLogo.setOrigin(Align.center);
        clockLogo = new Image(gameHud.skin.getDrawable("clock_icon"));
        clockLogo.setOrigin(Align.center);

        Label.LabelStyle style = gameHud.defaultStyle;

        timeLabel = new Label("0:00",style);
        scoreLabel = new Label("0",style);
        moneyLabel = new Label("0",style);

        fpsCountLabel = new Label("0",style);
        fpsCountLabel.setColor(Color.YELLOW);
        // The FPS label sits 200 px from the right edge, along the bottom.
        fpsCountLabel.setPosition(gameHud.viewport.getWorldWidth()-200,5);
        if (!gameHud.world.showFPS) fpsCountLabel.setVisible(false);


        ImageButton pauseButton = new ImageButton(gameHud.skin.getDrawable("pause_up"), gameHud.skin.getDrawable("pause_down"));
        pauseButton.setName(""+pauseBtnIndex);
        pauseButton.addListener(this);
        pauseButton.setSize(106, 106);
        pauseButton.setPosition(gameHud.viewport.getWorldWidth() - 3, gameHud.viewport.getWorldHeight() - 10, Align.topRight);

        Table topTable = new Table();
        topTable.setSize(450, 128);
        // The table's right edge is 110 px from the screen edge, which clears the 106 px pause
        // button set 3 px in.
        topTable.setPosition(gameHud.viewport.getWorldWidth() - 110, gameHud.viewport.getWorldHeight(), Align.topRight);
        topTable.setBackground(gameHud.skin.getDrawable("top_score_bg"));
        topTable.top();
        topTable.align(Align.topLeft);

        // Each row spans seven cells: five lives, score and logo. Then clock, time (colspan 4),
        // money and logo. Then the add-up text (colspan 6) and the penalty icon.
        topTable.add(lifeImages[0]).size(50, 50);
        topTable.add(lifeImages[1]).size(50, 50);
        topTable.add(lifeImages[2]).size(50, 50);
        topTable.add(lifeImages[3]).size(50, 50);
        topTable.add(lifeImages[4]).size(50, 50);
        topTable.add(scoreLabel).align(Align.right).padRight(10).expand(true,false);
        topTable.add(scoreLogo).size(50, 50).row();
        topTable.add(clockLogo);
        topTable.add(timeLabel).pad(10).align(Align.left).colspan(4);
        topTable.add(moneyLabel).align(Align.right).padRight(10).expand(true,false);
        topTable.add(moneyLogo).size(50, 50).row();
        topTable.add(moneyAddUp).colspan(6).align(Align.right).padRight(10).expand(true,false);
        topTable.add(penaltyImage).align(Align.right).row();

        levelLabel = new TextButton("", gameHud.skin, "bottom");
        levelLabel.setName(""+levelInfoBtnIndex);
        levelLabel.addListener(this);
        levelLabel.getLabel().setColor(Color.YELLOW);
        levelLabel.setSize(210, 50);
        // Centred under the middle of the top table, resting on the bottom edge.
        levelLabel.setPosition(topTable.getX() + topTable.getWidth() / 2f, 0, Align.bottom);

        jobGroup = new GroupEx();

        jobIcons = new Image[4]; // one icon per job type
        // Four 36 px icons in a row near the top-left, at x = 10, 46, 82 and 118. planeTime sits
        // just below them.
        float posX = 10, posY = gameHud.viewport.getWorldHeight() - 40;
        for (int i = 0; i < jobIcons.length; i++) {
            Image jobImage = new Image();

            jobImage.setSize(36, 36);
            jobImage.setPosition(posX, posY);

            jobIcons[i] = jobImage;
            jobGroup.addActor(jobImage);
            posX += 36;
        }
        activeJob = new Image(gameHud.skin.getDrawable("current_job_fg"));

        planeTime = new Label("", gameHud.defaultStyle);
        planeTime.setColor(Color.YELLOW);
        planeTime.setSize(300, 30);
        planeTime.setPosition(20, gameHud.viewport.getWorldHeight() - 40 - planeTime.getHeight());

        jobGroup.addActor(activeJob);
        jobGroup.addActor(planeTime);

        gameHud.stage.addActor(jobGroup);
        gameHud.stage.addActor(bonusPowerButton);
        gameHud.stage.addActor(bonusPowerLabel);
        gameHud.stage.addActor(topTable);
        gameHud.stage.addActor(levelLabel);
        gameHud.stage.addActor(pauseButton);
        gameHud.stage.addActor(fpsCountLabel);
        // Stage order sets the draw order, so the level-over background and banners, added last,
        // cover the rest of the HUD.
        gameHud.stage.addActor(levelOverBg);
        gameHud.stage.addActor(levelOverLogoTop);
        gameHud.stage.addActor(levelOverLogoBottom);
    }

    /**
     * jobList[0] is skipped, and icon i shows jobList[i+1], which must be a job type from 0 to 3.
     * Example: {x, 1, 2, 3} with activatedIndex 2 shows petrol, boarding and flyaway, hides the
     * fourth icon and puts the highlight over boarding. An activatedIndex equal to the length
     * moves no highlight, and a larger one changes nothing.
     */
    public void setJobList(int[] jobList, int activatedIndex, boolean isTimerStarted, float timeLeft){
        if (activatedIndex > jobList.length) return;
        if (activatedIndex < 1) activatedIndex = 1; // highlight at least the first job
        jobGroup.setVisible(true);
        // Clearing earlier actions restarts the six-second auto-hide with each new list.
        jobGroup.clearActions();
        jobGroup.addAction(sequence(
                delay(6f),
                visible(false)
        ));
        int jobListSize = jobList.length - 1; // ignore idle job
        int i = 0, j = 1;
        while (i< jobIcons.length){ // hide icons beyond the current job list
            Image jobImage = jobIcons[i];
            if (i < jobListSize)
                jobImage.setVisible(true);
            else
                jobImage.setVisible(false);

            if (jobImage.isVisible()){
                jobImage.setDrawable(jobDrawables[jobList[j]]);
                if (j == activatedIndex){
                    activeJob.setPosition(jobImage.getX(), jobImage.getY());
                }
            }
            i++;j++;
        }
        // The float time is truncated toward zero before it is shown.
        updatePlaneTime(isTimerStarted,(int)timeLeft);
    }

    public void updateNewLifeScore(int prevFilledLifes,int incrementScore, int totalScore){
        // Uses the same step formula as updateLife. prevFilledLifes must be below MAX_LIFE, since
        // it indexes the icon right after the filled ones.
        int level = (TOTAL_LIFE_INCREMENT_IMAGE * incrementScore) / totalScore - 1;
        if (level < 0) level = 0;// display previous level, never below the first image
        lifeImages[prevFilledLifes].setDrawable(gameHud.skin.getDrawable("life_filling_"+ level));
        lifeImages[prevFilledLifes].addAction(sequence(
                scaleTo(1.2f,1.2f,0.1f),
                scaleTo(1f,1f,0.1f)
        ));
    }

    public void updateMoney(int money){
        moneyLabel.setText(TextFormat.addComma(money));
    }

    public void updateTime(int seconds, int redBelow){
        // Formatting and the red threshold are left to TextFormat.time.
        timeLabel.setText(TextFormat.time(seconds, redBelow));
    }

    public void updateScore(int playerScore){
        // Clearing and resetting the scale lets rapid score changes restart the 0.4 s bump
        // cleanly.
        scoreLogo.clearActions();
        scoreLogo.setScale(1);
        scoreLogo.addAction(sequence(
                scaleTo(1.4f,1.4f,0.2f),
                scaleTo(1,1,0.2f)
        ));
        scoreLabel.setText(playerScore);
    }
}
