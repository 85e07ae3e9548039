/*
 * Runs the title menu. prepare builds the two logo halves, the play, survival and continue
 * buttons, the bottom icon bar and the side more-games and remove-ads tabs once, all inside
 * menuGroup. showHome then adds that group to the shared stage and slides or fades the pieces in.
 * Each tappable actor stores its index as its name and uses this object as its click listener, and
 * processAction dispatches those indices plus the internal show steps. The clickable flag blocks
 * taps while animations run, and firstTimeShow picks which entrance plays; purchase, restore and
 * rating callbacks update prefs and the remove-ads tab.
 */
package com.belnenex.airportcontrol.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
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
import com.belnenex.airportcontrol.data.PrefsValues;
import com.belnenex.airportcontrol.sprite.MenuBackground;
import com.belnenex.airportcontrol.tools.GameWorld;
import com.belnenex.airportcontrol.utils.ui.ActionX;
import com.belnenex.airportcontrol.utils.ui.actions.ActionHandler;

/**
 * Acts as the click listener for every menu control, the action handler for the indices those
 * clicks produce, and the receiver of yes/no dialog results.
 */
public class HomeScreen extends ClickListener implements Screen, ActionHandler, InfoUi.ConfirmationResultHandler {

    /**
     * Each logo half reaches this far past the horizontal center, so the halves share a band 2*200
     * = 400 units wide when each image is at least that wide.
     */
    public static final int logoOverlap = 200;
    public GameHandler handler;
    private TextButton playButton;
    private TextButton endlessButton;
    private TextButton continueButton;
    private Image logoTop, logoBottom;
    private Group menuGroup, bottomMenuGroup, gsGroup;
    private Table moreGames;
    private TextButton removeAdBtn;
    MenuBackground background;
    /**
     * 0 before the first showHome, 1 while the intro bounce runs, and 2 from then on; showHome
     * branches on it.
     */
    private int firstTimeShow;
    /**
     * Starts false, so taps are ignored until an entrance animation or a finished action sets it
     * back to true.
     */
    private boolean clickable;

    final Stage stage;
    private final Viewport viewport;
    private final Skin skin;

    /**
     * Type codes passed to the yes/no dialogs; selected receives them back to tell the two
     * questions apart.
     */
    static final int rateMeLike = 31;
    static final int rateMeResponse = 32;

    //Button Index

    private static final int playBtnIndex=1,endlessBtnIndex=2,continueBtnIndex=3,exitBtnIndex=4,
    settingBtnIndex=5,shareBtnIndex=6,signInBtnIndex=7,achBtnIndex=8,leaderboardBtnIndex=9,moreBtnIndex=10,
    removeAdBtnIndex=11;

    /**
     * Internal steps are numbered 21 to 25, apart from the button indices 1 to 11, so one switch
     * in processAction can handle both without collisions; 0 means no follow-up step.
     */
    private static final int showHomeIndex=21,showSettingIndex=22,showLevelIndex=23,showSurvivalLevelIndex=24,
            showContinueIndex=25;

    /**
     * Reads viewport, stage and skin from the handler, so those handler fields must be set before
     * this runs. firstTimeShow is set to 0 so the first showHome plays the intro.
     */
    public HomeScreen(GameHandler handler)
    {
        this.handler=handler;
        viewport =handler.viewport;
        stage=handler.stage;
        skin=handler.skin;
        background=new MenuBackground(this, viewport);
        prepare();
        firstTimeShow=0;
    }

    /**
     * Full opacity marks the sign-in, achievement and leaderboard icons as usable; otherwise they
     * fade back to the half opacity they start with.
     */
    public void loggedIn(boolean logged){
        if(logged){
            gsGroup.addAction(Actions.fadeIn(0.5f));
        }else {
            gsGroup.addAction(Actions.alpha(0.5f, 0.5f));
        }
    }

    private void prepare(){
        playButton=new TextButton("PLAY",skin,"play-button");
        playButton.setName(Integer.toString(playBtnIndex));
        playButton.setSize(340,110);
        playButton.addListener(this);

        endlessButton=new TextButton("SURVIVAL",skin,"play-button");
        endlessButton.setName(Integer.toString(endlessBtnIndex));
        endlessButton.setSize(340,110);
        endlessButton.addListener(this);

        continueButton=new TextButton("CONTINUE",skin,"play-button");
        continueButton.setName(Integer.toString(continueBtnIndex));
        continueButton.setVisible(false);
        continueButton.setSize(340,110);
        continueButton.addListener(this);
        
        // The bottom logo's top-left corner sits at (centerX-200, half height). The top logo's
        // right edge sits at centerX+200 and its bottom edge on the bottom logo's top, so the two
        // halves overlap at the center and stack vertically.
        float centerX=viewport.getWorldWidth()/2;
        logoTop=new Image(skin.getDrawable("main_logo_airport"));
        logoTop.setSize(logoTop.getWidth()*0.8f,logoTop.getHeight()*0.8f);
        logoBottom=new Image(skin.getDrawable("main_logo_control"));
        logoBottom.setSize(logoBottom.getWidth()*0.8f,logoBottom.getHeight()*0.8f);
        logoBottom.setPosition(centerX-logoOverlap,viewport.getWorldHeight()/2, Align.topLeft);
        logoTop.setPosition(centerX+logoOverlap-logoTop.getWidth(),logoBottom.getTop());
        
        bottomMenuGroup=new Group();
        bottomMenuGroup.setTransform(false);
        // Fully transparent until showHome fades the bar in.
        bottomMenuGroup.getColor().a=0;
        ImageButton exit=new ImageButton(skin,"quite");
        exit.setName(Integer.toString(exitBtnIndex));
        exit.setSize(132,132);
        exit.setPosition(viewport.getWorldWidth()-10-exit.getWidth(),10);
        exit.setOrigin(Align.center);
        exit.addListener(this);

        ImageButton setting=new ImageButton(skin,"setting");
        setting.setName(Integer.toString(settingBtnIndex));
        setting.setSize(132,132);
        // On iOS the exit and share buttons are never added (see below), so the settings button
        // takes the exit button's bottom-right slot instead of sitting to its left.
        if(Gdx.app.getType()== Application.ApplicationType.iOS){
            setting.setPosition(viewport.getWorldWidth()-10-exit.getWidth(),10);
        }else {
            setting.setPosition(exit.getX() - 10 - setting.getWidth(), 10);
        }
        setting.setOrigin(Align.center);
        setting.addListener(this);

        ImageButton share=new ImageButton(skin,"share");
        share.setName(Integer.toString(shareBtnIndex));
        share.setSize(132,132);
        share.setPosition(setting.getX()-10-share.getWidth(),10);
        share.setOrigin(Align.center);
        share.addListener(this);

        // Each icon is 132 units with 10-unit gaps, laid out from the left corner: sign-in at
        // x=10, achievement at 152, leaderboard at 294.
        ImageButton signIn=new ImageButton(skin,Gdx.app.getType()== Application.ApplicationType.iOS?"gcsignin":"signin");
        signIn.setName(Integer.toString(signInBtnIndex));
        signIn.setSize(132,132);
        signIn.setPosition(10,10);
        signIn.setOrigin(Align.center);
        signIn.addListener(this);

        ImageButton achievement=new ImageButton(skin,"achievement");
        achievement.setName(Integer.toString(achBtnIndex));
        achievement.setSize(132,132);
        achievement.setPosition(signIn.getX()+signIn.getWidth()+10,10);
        achievement.setOrigin(Align.center);
        achievement.addListener(this);

        ImageButton leaderboard=new ImageButton(skin,"leaderboard");
        leaderboard.setName(Integer.toString(leaderboardBtnIndex));
        leaderboard.setSize(132,132);
        leaderboard.setPosition(achievement.getX()+achievement.getWidth()+10,10);
        leaderboard.setOrigin(Align.center);
        leaderboard.addListener(this);

        gsGroup=new Group();
        gsGroup.setTransform(false);
        gsGroup.addActor(signIn);
        gsGroup.addActor(achievement);
        gsGroup.addActor(leaderboard);
        // Half transparent until loggedIn(true) fades the group in.
        gsGroup.addAction(Actions.alpha(0.5f));

        Label version=new Label("Version : "+ GameLauncher.APP_VERSION,new Label.LabelStyle(skin.getFont("default-font"),null));
        version.setSize(200,24);
        version.setAlignment(Align.center);
        version.setPosition(viewport.getWorldWidth()/2-version.getWidth()/2,10);

        bottomMenuGroup.addActor(gsGroup);
        if(Gdx.app.getType()!= Application.ApplicationType.iOS) {
            bottomMenuGroup.addActor(exit);
            bottomMenuGroup.addActor(share);
        }
        bottomMenuGroup.addActor(setting);
        bottomMenuGroup.addActor(version);

        moreGames=new Table();
        moreGames.setName(Integer.toString(moreBtnIndex));
        moreGames.setBackground(skin.getDrawable("title_bg"));
        moreGames.setSize(220,140);
        // The tab rests at x=-60, so 60 units of its 220 width hang off the left edge. showHome
        // first moves it fully off-screen and then slides it back to -60.
        moreGames.setPosition(-60,viewport.getWorldHeight()/2+50);
        moreGames.addListener(this);
        Label moreGamesLabel=new Label("More\nGames",new Label.LabelStyle(skin.getFont("default-font"), Color.GREEN));
        moreGamesLabel.setAlignment(Align.center,Align.center);
        moreGames.add(moreGamesLabel).align(Align.right).expand();

        removeAdBtn=new TextButton("REMOVE\nADS",skin,"right_button");
        removeAdBtn.setName(Integer.toString(removeAdBtnIndex));
        removeAdBtn.setSize(240,144);
        // Starts just past the right edge and is shown only if the ad-removed preference is not
        // set. Its visibility later decides whether showHome and hideHome animate it.
        removeAdBtn.setPosition(viewport.getWorldWidth(),viewport.getWorldHeight()/2+50);
        removeAdBtn.addListener(this);
        removeAdBtn.getLabel().setFontScale(0.7f);
        removeAdBtn.align(Align.left);
        removeAdBtn.getLabelCell().align(Align.left);
        removeAdBtn.setVisible(!handler.prefs.getBoolean(PrefsValues.adRemoved,false));

        menuGroup=new Group();
        menuGroup.setTransform(false);
        menuGroup.setVisible(true);
        menuGroup.addActor(moreGames);
        menuGroup.addActor(removeAdBtn);
        menuGroup.addActor(continueButton);
        menuGroup.addActor(playButton);
        menuGroup.addActor(endlessButton);
        // Children draw in the order they are added, so the logo halves, added last, draw over the
        // buttons.
        menuGroup.addActor(bottomMenuGroup);
        menuGroup.addActor(logoTop);
        menuGroup.addActor(logoBottom);
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // The listener actor, not the deepest hit actor, supplies the name, so a tap on the
        // more-games label still resolves to the table's index.
        if(clickable){
            Actor actor=event.getListenerActor();
            int pressed=Integer.parseInt(actor.getName());
            if(pressed==0)return;
            // Blocks further taps until processAction or a later animation sets the flag back to
            // true.
            clickable=false;
            handler.soundManager.buttonClick(1);
            // The button grows by 5 units and shrinks back over 0.2 s in total, and only then is
            // the index handed on, so the pulse is visible before the menu reacts.
            actor.addAction(Actions.sequence(Actions.sizeBy(5,5,0.1f),Actions.sizeBy(-5,-5,0.1f),ActionX.setProcess(this,pressed)));
        }
    }

    @Override
    public void processAction(int action) {
        // Cases that end in return leave clickable false, because a hide animation, another screen
        // or the helper itself decides when input resumes. Cases that end in break fall through to
        // re-enable taps at the bottom.
        switch (action){
            case playBtnIndex:
                // Button indices start the hide animation and pass the matching show step along.
                // That step comes back here once menuGroup has faded out.
                hideHome(showLevelIndex);
                return;
            case endlessBtnIndex:
                hideHome(showSurvivalLevelIndex);
                return;
            case exitBtnIndex:
                showExit();
                return;
            case settingBtnIndex:
                hideHome(showSettingIndex);
                return;
            case showSettingIndex:
                handler.settingUi.show(stage);
                return;
            case showLevelIndex:
                handler.levelScreen.show();
                return;
            case showSurvivalLevelIndex:
                handler.endlessLevelScreen.show();
                return;
            // The background overlay is given showContinueIndex for the screen switch. hideHome(0)
            // only clears the menu, since step 0 does nothing.
            case continueBtnIndex:
                background.showOverlay(this,showContinueIndex);
                hideHome(0);
                return;
            case showContinueIndex:
                handler.setScreen(GameLauncher.ScreenType.GAME_SCREEN);
                return;
            case signInBtnIndex:
                signInClicked();
                return;
            case leaderboardBtnIndex:
                showLeaderBoard();
                break;
            case achBtnIndex:
                showAchievement();
                break;
            case moreBtnIndex:
                moreGamesClicked();
                break;
            case shareBtnIndex:
                shareGame();
                break;
            case showHomeIndex:
                showHome();
                return;
            case removeAdBtnIndex:
                // Shows the loading overlay before the purchase starts. Each purchase or restore
                // callback below hides it again.
                handler.loadingUi.show(true,handler.stage);
                handler.platformServices.purchaseRemoveAd(false);
                break;
            // Returns without restoring clickable, as after the continue path's hide.
            case 0:
                return;
        }
		clickable=true;
    }

    @Override
    public void setClickable(boolean yes){
        clickable=yes;
    }

    private void moreGamesClicked(){
        // Opens the platform's store developer page; the browser handles the link.
        if(Gdx.app.getType()== Application.ApplicationType.iOS){
            Gdx.net.openURI("https://apps.apple.com/us/developer/example-developer/id1000000000");
        }else {
            Gdx.net.openURI("https://play.google.com/store/apps/developer?id=Example+Games+Studio");
        }
        clickable=true;
    }

    private void signInClicked(){
        // When already signed in, shows a platform-specific notice (none on other platform types).
        // Otherwise it starts sign-in, and the result presumably arrives through loggedIn.
        if(handler.platformServices.isSignedIn()){
            if(Gdx.app.getType()== Application.ApplicationType.Android){
                handler.infoUi.showInfo("Google Game Play Service!\nYou are already Logged In.");
            }else if(Gdx.app.getType()== Application.ApplicationType.iOS){
                handler.infoUi.showInfo("Game Center!\nYou are already Logged In.");
            }
        }else {
            handler.platformServices.signIn();
        }
        clickable=true;
    }

    private void showLeaderBoard(){
        // Passes -1 as the leaderboard argument.
        handler.platformServices.showLeaderBoard(-1);
        clickable=true;
    }

    private void showAchievement(){
        handler.platformServices.showAchievements();
        clickable=true;
    }

    /**
     * Does not touch clickable itself; the break after it in processAction restores input.
     */
    private void shareGame() {
        handler.platformServices.shareGameLink("Check Out Airport Control Game!\n https://play.google.com/store/apps/details?id=com.belnenex.airportcontrol");
    }

    /**
     * Saves the ad-removed flag and flushes it at once, so the tab stays hidden after a restart.
     * It then slides the tab off to the right over 0.3 s before hiding it, so later showHome calls
     * skip it.
     */
    public void onPurchaseSuccessfully() {
        handler.infoUi.showInfo("Thanks for supporting!\nEnjoy Ad-Free Game Play!");
        handler.settingUi.adRemoved();
        handler.prefs.putBoolean(PrefsValues.adRemoved, true);
        handler.prefs.flush();
        handler.loadingUi.show(false,null);
        removeAdBtn.clearActions();
        removeAdBtn.addAction(Actions.sequence(Actions.moveTo(viewport.getWorldWidth(),removeAdBtn.getY(),0.3f),Actions.visible(false)));
    }
    /**
     * Same persistence and slide-out as a purchase when res is true; on false only a failure
     * notice is shown. The loading overlay is hidden in both cases.
     */
    public void onRestoreSuccessfully(boolean res) {
        if(res){
            handler.infoUi.showInfo("Purchase restored!\nEnjoy Ad-Free Game Play!");
            handler.settingUi.adRemoved();
            handler.prefs.putBoolean(PrefsValues.adRemoved, true);
            handler.prefs.flush();
            removeAdBtn.clearActions();
            removeAdBtn.addAction(Actions.sequence(Actions.moveTo(viewport.getWorldWidth(),removeAdBtn.getY(),0.3f),Actions.visible(false)));
        }else {
            handler.infoUi.showInfo("Restore Failed!!\n Try Again!");
        }
        handler.loadingUi.show(false,null);
    }
    /**
     * A null message falls back to a generic retry prompt. Failure leaves the remove-ads tab in
     * place.
     */
    public void onFailPurchasing(String msg) {
        handler.infoUi.showInfo("Purchase Failed!!\n"+(msg==null?"Try Again!":msg));
        handler.loadingUi.show(false,null);
    }
    public void onFailRestore(String msg) {
        handler.infoUi.showInfo("Restored Failed!\n"+(msg==null?"Try Again!":msg));
        handler.loadingUi.show(false,null);
    }
    private void showExit(){
        handler.exitApp();
    }

    /**
     * Resets every animated piece to its off-screen start before queuing new actions. Clearing old
     * actions first keeps an unfinished slide from fighting the new one. Adding menuGroup again is
     * harmless, since a stage re-parents an actor it already holds.
     */
    void showHome(){
        background.fadeOut();
        clickable=false;
        // hideHome faded the whole group to 0, so its alpha must be restored before it is shown
        // again.
        menuGroup.getColor().a=1;
        stage.addActor(menuGroup);
        menuGroup.clearActions();
        playButton.clearActions();
        endlessButton.clearActions();
        moreGames.clearActions();
        playButton.setPosition(0,viewport.getWorldHeight()/2-playButton.getHeight()+10, Align.bottomLeft);
        endlessButton.setPosition(viewport.getWorldWidth(),playButton.getY(),Align.bottomRight);
        // The continue button appears only when the game world is in the GAME_PAUSE_END state.
        continueButton.setVisible(handler.gameScreen.gameWorld.getGameState()==GameWorld.State.GAME_PAUSE_END);
        moreGames.setPosition(-moreGames.getWidth(),moreGames.getY());
        if(removeAdBtn.isVisible()){
            removeAdBtn.clearActions();
            removeAdBtn.setPosition(viewport.getWorldWidth(),removeAdBtn.getY());
        }

        // First call: the logos bounce to 75% of the height over 1 s, the play buttons stay
        // invisible, and step showHomeIndex is queued on menuGroup with a 0.6 delay argument. That
        // step calls showHome again with firstTimeShow set to 1.
        if(firstTimeShow==0) {
            float logoY=viewport.getWorldHeight() * 0.75f;
            logoTop.addAction(Actions.moveTo(logoTop.getX(), logoY, 1f, Interpolation.bounceOut));
            logoBottom.addAction(Actions.moveTo(logoBottom.getX(), logoY-logoBottom.getHeight(), 1f, Interpolation.bounceOut));
            menuGroup.addAction(ActionX.setProcess(this,showHomeIndex,0.6f));
            playButton.getColor().a=0;
            endlessButton.getColor().a=0;
            firstTimeShow=1;
        }else {
            float centerX = viewport.getWorldWidth() / 2;
            Interpolation in=Interpolation.swingOut;
            // State 2 means a return from another screen, so the logo halves fly in from opposite
            // sides to the same overlapping spots that prepare computed.
            if(firstTimeShow==2){
                logoBottom.setPosition(viewport.getWorldWidth(), logoBottom.getY());
                logoTop.setPosition(-logoBottom.getWidth(),  logoTop.getY());
                float x = viewport.getWorldWidth() / 2;
                logoTop.addAction(Actions.moveTo(x - logoTop.getWidth() + logoOverlap, logoTop.getY(), 0.5f, in));
                logoBottom.addAction(Actions.moveTo(x - logoOverlap, logoBottom.getY(),0.5f, in));
            }else {
                firstTimeShow = 2;
                playButton.addAction(Actions.fadeIn(0.5f));
                endlessButton.addAction(Actions.fadeIn(0.5f));
            }
            moreGames.addAction(Actions.moveTo(-60,moreGames.getY(),0.3f, Interpolation.swingOut));
            if(removeAdBtn.isVisible()){
                removeAdBtn.addAction(Actions.moveTo(viewport.getWorldWidth()-removeAdBtn.getWidth()+30,removeAdBtn.getY(),0.5f,in));
            }
            // Taps resume only after the play button's 0.5 s slide finishes. With 60-unit margins
            // the buttons end on either side of the center, 120 units apart.
            playButton.addAction(Actions.sequence(Actions.moveTo(centerX - 60 - playButton.getWidth(), playButton.getY(), 0.5f, in),ActionX.setClickable(this,true)));
            endlessButton.addAction(Actions.moveTo(centerX + 60, playButton.getY(), 0.5F, in));
            if (continueButton.isVisible()) {
                // Starts at the bottom center and rises to 40 units below the play button's bottom
                // edge.
                continueButton.setPosition(viewport.getWorldWidth()/2,0,Align.bottom);
                continueButton.addAction(Actions.moveTo(continueButton.getX(),playButton.getY()-40-playButton.getHeight(),0.5f,in));
            }
            bottomMenuGroup.getColor().a=0;
            bottomMenuGroup.addAction(Actions.alpha(1,0.5f));
            // Asks only if the user has not rated yet, the saved next-ask time has passed, and at
            // least 10 stars are earned. An unset next-ask time reads as 0, so the first eligible
            // visit asks.
            if(!handler.prefs.getBoolean(PrefsValues.rateMe,false)) {
                if(handler.prefs.getLong(PrefsValues.nextRateTime)<=System.currentTimeMillis()&&(handler.main.levelDataHandler.totalStarAchieved>=10)) {
                    handler.infoUi.showYesNo("Do you love playing Airport Control?", rateMeLike,this);
                }
            }
        }
    }
    
    /**
     * Slides each piece off its nearest edge over 0.2 to 0.3 s while menuGroup fades. nextAction
     * runs only after that fade, so the next screen appears once the menu has cleared; 0 runs
     * nothing.
     */
    private void hideHome(int nextAction){
        clickable=false;
        playButton.clearActions();
        endlessButton.clearActions();
        moreGames.clearActions();
        continueButton.clearActions();
        logoTop.clearActions();
        logoBottom.clearActions();
        bottomMenuGroup.clearActions();
        playButton.addAction(Actions.moveTo(-playButton.getWidth(),playButton.getY(),0.3f));
        endlessButton.addAction(Actions.moveTo(viewport.getWorldWidth(),endlessButton.getY(),0.3F));
        if(continueButton.isVisible()){
            continueButton.addAction(Actions.moveTo(continueButton.getX(),-continueButton.getHeight(),0.3f));
        }
        logoTop.addAction(Actions.moveTo(-logoTop.getWidth(),logoTop.getY(),0.3f));
        logoBottom.addAction(Actions.moveTo(viewport.getWorldWidth(),logoBottom.getY(),0.3f));
        moreGames.addAction(Actions.moveTo(-moreGames.getWidth(),moreGames.getY(),0.2f));
        if(removeAdBtn.isVisible()){
            removeAdBtn.clearActions();
            removeAdBtn.addAction(Actions.moveTo(viewport.getWorldWidth(),removeAdBtn.getY(),0.3f));
        }
        bottomMenuGroup.addAction(Actions.fadeOut(0.3f));
        // The sequence waits for the fade and then hands nextAction on, which is how processAction
        // later receives the show steps.
        menuGroup.addAction(Actions.sequence(Actions.fadeOut(0.3f),ActionX.setProcess(this,nextAction)));
    }

    @Override
    public void selected(boolean yes, int type) {
        // "No" to either question pushes the next ask time forward by twice rateTimeGape
        // milliseconds, and multiplying by 2L keeps the product in long arithmetic. "Yes" to the
        // second question stores the rated flag, so the prompt in showHome never shows again.
        switch (type) {
            case rateMeLike:
                if (yes) {
                    handler.infoUi.showRateMeResponse();
                } else {
                    handler.prefs.putLong(PrefsValues.nextRateTime,  System.currentTimeMillis()+(GameLauncher.rateTimeGape*2L));
                    handler.prefs.flush();
                }
                break;
            case rateMeResponse:
                if (yes) {
                    handler.prefs.putBoolean(PrefsValues.rateMe, true);
                    handler.prefs.flush();
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        handler.platformServices.rateMe();
                    } else {
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.belnenex.airportcontrol");
                    }
                } else {
                    handler.prefs.putLong(PrefsValues.nextRateTime,  System.currentTimeMillis()+(GameLauncher.rateTimeGape*2L));
                    handler.prefs.flush();
                }
                break;
        }
    }

    @Override
    public void render(float delta) {
        // A long frame, say 0.2 s after a stall, is cut to 1/30 s, so the background advances by
        // at most one normal step.
        delta=Math.min(delta,1/30f);
        background.update(delta);
        // The background is drawn with the shared batch under the viewport's camera, and the stage
        // is drawn after it, so the menu sits on top.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        handler.batch.setProjectionMatrix(viewport.getCamera().combined);
        handler.batch.begin();
        handler.batch.setColor(Color.WHITE);
        background.draw(handler.batch);
        handler.batch.end();
        stage.act();
        stage.draw();
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        background.hideOverlay();
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
        viewport.apply();
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
