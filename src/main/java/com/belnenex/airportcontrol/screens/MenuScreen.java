/*
 * Runs the main menu of the game as a libGDX screen, built from three scene2d stages that share
 * one viewport and sprite batch: the home menu, the settings panel and a pop-up dialog, drawn in
 * that order over an animated background. Input is routed by swapping the active input processor
 * between these stages, while the showSetting and showYesNo flags decide which overlay stages get
 * drawn at all. A shared clickable flag blocks further taps while a button's pulse animation or a
 * panel transition is still running. Callers enter the screen through load(), which selects the
 * home state; the first time, it plays an intro animation. Dialogs store an action code in
 * yesNoAction, and yesNoActionProcess turns the user's answer into effects such as clearing stars,
 * signing out, deferring or opening the rating page, and handing input back to the right stage.
 */
package com.belnenex.airportcontrol.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.data.PrefsValues;
import com.belnenex.airportcontrol.sprite.MenuBackground;
import com.belnenex.airportcontrol.tools.GameWorld;

public class MenuScreen implements Screen{
	/**
	 * Which panel the screen shows; setState switches between them, and SETTING is reached only
	 * through the animated showSetting transition.
	 */
	private enum MenuState{
		HOME,SETTING
	}
	
	/**
	 * Action codes stored in yesNoAction so that yesNoActionProcess knows what the open dialog was
	 * for; the literal codes 1, 2 and 21 are used next to these in the same switch.
	 */
	private final int returnToHome=31;
	private final int returnToSetting=32;
	private final int rateMeLike=33;
	private final int rateMeResponse=34;
	public GameHandler handler;
	/**
	 * stage holds the home menu, settingStage the settings panel, privacy button and loading
	 * overlay, and yesNoStage the pop-up dialog; all three are built on the same viewport.
	 */
	private Stage stage,yesNoStage,settingStage;
	private Viewport viewport;
	/**
	 * Tap guard shared by every guarded listener: a click is ignored unless this is true, it is
	 * cleared on the click, and it is set again only when the triggered action or animation
	 * finishes.
	 */
	private boolean clickable;
	private Skin skin;
	
	private Group menuGroup,bottomMenuGroup;
	private TextButton playButton,endlessButton,continueButton,privacyPolicyButton;
	private Image logo,logoBG,settingBG,yesNoBG,loadingImage,loadingBG;
	private Label versionLabel;
	MenuBackground menuBackground;
	
	private Group gsGroup,settingGroup,yesNoGroup;
	private Table adTable,moreGames;
	/**
	 * firstTimeShow makes the intro animation run only on the first HOME entry; showSetting and
	 * showYesNo gate drawing of the settings and dialog stages in render.
	 */
	private boolean firstTimeShow,showSetting,showYesNo;
	/**
	 * Set by showYesNo, showInfo and showRateMeResponse before the dialog opens, and read once the
	 * user presses a dialog button.
	 */
	private int yesNoAction;
	private Label adFreeLabel,infoLabel;
	private ImageButton yesButton,noButton,okButton;
	private TextButton ratePopUpButton,laterPopUpButton;
	
	
	/**
	 * Builds every stage up front, so all actors exist before load() or the purchase callbacks
	 * touch them.
	 */
	public MenuScreen(GameHandler handler){
		this.handler=handler;
		viewport=new ExtendViewport(GameLauncher.V_WIDTH, GameLauncher.V_HEIGHT,new OrthographicCamera());
		// Passing true centers the camera on the world, so world coordinates start at the
		// bottom-left corner; the layout math below relies on this.
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		viewport.apply();
		skin=(Skin)handler.assets.get("skin/homeui.json");
		
		menuBackground=new MenuBackground(this, viewport);
		// prepareSetting reads handler.gameScreen.gameWorld for the FPS option, so the game screen
		// must exist before this screen is constructed.
		prepareMenu();
		prepareSetting();
		prepareYesNoStage();
		firstTimeShow=true;
		showSetting=false;
	}
	
	/**
	 * Replaces the purchase buttons in the settings panel with the ad-free label; it also
	 * re-enables taps, which purchaseRemoveAd and restoreAd had left disabled.
	 */
	private void adRemoved(){
		adTable.clear();
		adTable.add(adFreeLabel).center().pad(10f);
		clickable=true;
	}
	
	/**
	 * Intro played once from setState(HOME): the logo drops into the upper quarter, the black
	 * cover fades away, the version label and bottom buttons fade in after one second, and the two
	 * play buttons slide in from the sides.
	 */
	private void firstTimeAnimation(){
		// Target y puts the logo's center at three quarters of the world height; with a world
		// height of 800 and a logo 200 high, y = 400 + 200 - 100 = 500.
		float logoy=(viewport.getWorldHeight()/2f)+(viewport.getWorldHeight()/4f) -(logo.getHeight()/2f);
		
		logo.addAction(Actions.moveTo(logo.getX(), logoy, 1f, Interpolation.bounceOut));
		// Once faded, the cover is also hidden, so it stops being drawn on top of the menu.
		logoBG.addAction(Actions.sequence(Actions.fadeOut(1.5f),Actions.run(new Runnable(){

			@Override
			public void run() {
				logoBG.setVisible(false);
				
			}
			
		})));
		
		// Alpha is zeroed before the actor is made visible, so it never shows at full opacity for
		// a frame before the delayed fade-in starts.
		versionLabel.addAction(Actions.alpha(0));
		versionLabel.setVisible(true);
		versionLabel.addAction(Actions.sequence(Actions.delay(1f),Actions.alpha(.8f, .8f)));
		
		bottomMenuGroup.addAction(Actions.alpha(0));
		bottomMenuGroup.setVisible(true);
		bottomMenuGroup.addAction(Actions.sequence(Actions.delay(1f),Actions.alpha(1f, .8f)));
		
		// The buttons end 50 units either side of the center line; in a 1280-wide world, PLAY (320
		// wide) stops at x = 640 - 50 - 320 = 270 and SURVIVAL at x = 690.
		playButton.addAction(Actions.sequence(Actions.delay(.3f),Actions.moveTo(viewport.getWorldWidth()/2f -50f-playButton.getWidth(), playButton.getY(), 1f, Interpolation.bounceOut)));
		endlessButton.addAction(Actions.sequence(Actions.delay(.3f),Actions.moveTo(viewport.getWorldWidth()/2f +50f, endlessButton.getY(), 1f, Interpolation.bounceOut)));
	}
	
	/**
	 * Reverses showSetting: taps are blocked, the panel shrinks to half size while fading, and the
	 * state returns to HOME only when that animation ends.
	 */
	private void hideSetting(){
		clickable=false;
		settingBG.clearActions();
		settingBG.addAction(Actions.fadeOut(.2f));
		settingGroup.clearActions();
		// Scale actions only take effect on a group with transform enabled; it is switched off
		// again when the animation ends.
		settingGroup.setTransform(true);
		settingGroup.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(.2f),Actions.scaleTo(.5f, .5f, .2f)),
		Actions.run(new Runnable(){

			@Override
			public void run() {
				// setState(HOME) takes back input, hides the settings stage by clearing
				// showSetting and re-enables taps, so it must run only after the fade has
				// finished.
				setState(MenuState.HOME);
				settingGroup.setTransform(false);
			}
			
		})));
		
		privacyPolicyButton.clearActions();
		// Slides the privacy button back below the bottom edge, the same spot where prepareSetting
		// first places it.
		privacyPolicyButton.addAction(Actions.moveTo(10f, -10f-privacyPolicyButton.getHeight(), .2f));
	}
	
	/**
	 * Reads the saved FPS preference into the game world and its HUD, defaulting to hidden when no
	 * value is stored.
	 */
	private void loadShowFPS(){
		handler.gameScreen.gameWorld.showFPS=handler.prefs.getBoolean(PrefsValues.showFps, false);
		handler.gameScreen.gameWorld.gameHud.setFpsVisible(handler.gameScreen.gameWorld.showFPS);
	}
	
	/**
	 * Opens the developer's store page and re-enables taps right away, since the screen does not
	 * wait on the external app.
	 */
	private void moreGamesClicked(){
		Gdx.net.openURI("https://play.google.com/store/apps/developer?id=Example+Studio");
		clickable=true;
	}
	
	/**
	 * Shows or hides the dialog: showing fades in the dimmed backdrop and grows the panel from
	 * half size; hiding shrinks and fades it and then stops drawing the stage.
	 */
	private void popUpAnimation(boolean show){
		if(show){
			yesNoBG.clearActions();
			yesNoBG.addAction(Actions.sequence(Actions.alpha(0f),Actions.fadeIn(.5f)));
			
			yesNoGroup.clearActions();
			// Taps come back only after the grow-in finishes, so a dialog button cannot be hit
			// mid-animation.
			yesNoGroup.addAction(Actions.sequence(Actions.alpha(0f),Actions.scaleTo(.5f, .5f),
					Actions.parallel(Actions.scaleTo(1f, 1f, .2f),Actions.fadeIn(.2f)),Actions.run(new Runnable(){

						@Override
						public void run() {
							clickable=true;
							
						}
						
					})));
		}else{
			yesNoBG.clearActions();
			yesNoBG.addAction(Actions.sequence(Actions.fadeOut(.2f)));
			
			yesNoGroup.clearActions();
			yesNoGroup.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(.5f, .5f, .2f),Actions.fadeOut(.2f)),Actions.run(new Runnable(){

				@Override
				public void run() {
					// Clearing showYesNo at the end of the fade-out lets the closing animation be
					// drawn before render stops drawing the dialog stage.
					showYesNo=false;
					clickable=true;
				
				}
				
			})));
		}
	}
	
	/**
	 * Builds the home stage; the buttons start off-screen or hidden, and firstTimeAnimation or
	 * load() later bring them into view.
	 */
	private void prepareMenu(){
		stage=new Stage(viewport,handler.batch);
		
		
		playButton=new TextButton("PLAY",skin,"play-button");
		playButton.setSize(320, 100);
		playButton.pad(20);
		// PLAY starts fully off the left edge, and its y is 10 units above the lower half of the
		// world; the other main buttons reuse this y.
		playButton.setPosition(-playButton.getWidth()-10f, viewport.getWorldHeight()/2f-playButton.getHeight()+10f);
		playButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Each guarded listener follows the same pattern: block taps, play the click
				// sound, pulse the button by 5 units, then act in the final run step.
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
				
					playButton.addAction(Actions.sequence(Actions.sizeBy(5f, 5f,.1f),Actions.sizeBy(-5f, -5f,.1f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									// The screen switch happens after the pulse, so the button
									// animation finishes before the level screen takes over.
									handler.updateScreen(GameLauncher.ScreenType.LEVELSCREEN);
									
								}
						
							})));
				}
				
			}
			
		});
		
		endlessButton=new TextButton("SURVIVAL",skin,"play-button");
		endlessButton.setSize(320, 100);
		endlessButton.pad(20);
		// SURVIVAL starts just past the right edge, at PLAY's height, and firstTimeAnimation
		// slides it in.
		endlessButton.setPosition(viewport.getWorldWidth()+10f, playButton.getY());
		endlessButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
				
					endlessButton.addAction(Actions.sequence(Actions.sizeBy(5f, 5f,.1f),Actions.sizeBy(-5f, -5f,.1f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									handler.updateScreen(GameLauncher.ScreenType.ENDLESS_LELELSCREEN);
									
								}
						
							})));
				}
				
			}
			
		});
		
		continueButton=new TextButton("CONTINUE",skin,"play-button");
		continueButton.setVisible(false);
		continueButton.setSize(320, 100);
		continueButton.pad(20);
		// CONTINUE is centered horizontally, 30 units below PLAY; load() makes it visible only
		// when a paused game can be resumed.
		continueButton.setPosition(viewport.getWorldWidth()/2f-continueButton.getWidth()/2f, playButton.getY()-30f-continueButton.getHeight());
		continueButton.addListener(new ClickListener(){
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
					
					continueButton.addAction(Actions.sequence(Actions.sizeBy(5f, 5f,.1f),Actions.sizeBy(-5f, -5f,.1f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									handler.updateScreen(GameLauncher.ScreenType.GAMESCREEN);
								}
						
							})));
				}
				
			}
			
		});
		
		logo=new Image(skin.getDrawable("airport_control_logo"));
		// The logo starts 60 units above the world center; firstTimeAnimation moves it up from
		// there.
		logo.setPosition(viewport.getWorldWidth()/2f-logo.getWidth()/2f,viewport.getWorldHeight()/2f-logo.getHeight()/2f+60f);
		
		Label.LabelStyle labelStyle=new Label.LabelStyle(skin.getFont("default-font"),null);
		
		versionLabel=new Label("Version : "+GameLauncher.APP_VERSION,labelStyle);
		versionLabel.setVisible(false);
		versionLabel.setSize(logo.getWidth(),24f);
		versionLabel.setAlignment(Align.center);
		versionLabel.setPosition(viewport.getWorldWidth()/2f-versionLabel.getWidth()/2f, 10f);
		
		bottomMenuGroup=new Group();
		bottomMenuGroup.setTransform(false);
		
		final float buttonSize=132f;
		
		final ImageButton quitButton=new ImageButton(skin,"quite");
		quitButton.setSize(buttonSize, buttonSize);
		quitButton.setPosition(viewport.getWorldWidth()-10f-quitButton.getWidth(), 10f);
		quitButton.setOrigin(Align.center);
		quitButton.addListener(new ClickListener(){
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
					
					quitButton.addAction(Actions.sequence(Actions.sizeBy(5f, 5f,.1f),Actions.sizeBy(-5f, -5f,.1f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									showExit();
								}
						
							})));
				}
				
			}
			
		});
		
		final ImageButton settingButton=new ImageButton(skin,"setting");
		settingButton.setSize(buttonSize, buttonSize);
		// On iOS the quit button is not added, so the settings button takes over the quit button's
		// bottom-right slot; elsewhere it sits 10 units to the left of quit.
		settingButton.setPosition(Gdx.app.getType()==Application.ApplicationType.iOS?viewport.getWorldWidth()-10f-quitButton.getWidth():quitButton.getX()-10f-settingButton.getWidth(), 10f);
		settingButton.setOrigin(Align.center);
		settingButton.addListener(new ClickListener(){
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
					
					settingButton.addAction(Actions.sequence(Actions.sizeBy(5f, 5f,.1f),Actions.sizeBy(-5f, -5f,.1f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									setState(MenuState.SETTING);
								}
						
							})));
				}
				
			}
			
		});
		
		final ImageButton shareButton=new ImageButton(skin,"share");
		shareButton.setSize(buttonSize, buttonSize);
		shareButton.setPosition(settingButton.getX()-10f-shareButton.getWidth(), 10f);
		shareButton.setOrigin(Align.center);
		shareButton.addListener(new ClickListener(){
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
					
					shareButton.addAction(Actions.sequence(Actions.sizeBy(5f, 5f,.15f),Actions.sizeBy(-5f, -5f,.15f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									shareGame();
								}
						
							})));
				}
				
			}
			
		});
		
		// Chooses the sign-in icon by platform; the click behavior is the same either way.
		final ImageButton signInButton=new ImageButton(skin,Gdx.app.getType()==Application.ApplicationType.iOS?"gcsignin":"signin");
		signInButton.setSize(buttonSize, buttonSize);
		signInButton.setPosition(10f, 10f);
		signInButton.setOrigin(Align.center);
		signInButton.addListener(new ClickListener(){
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
					
					signInButton.addAction(Actions.sequence(Actions.sizeBy(5f, 5f,.15f),Actions.sizeBy(-5f, -5f,.15f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									signInClicked();
								}
						
							})));
				}
				
			}
			
		});
		
		final ImageButton achievementButton=new ImageButton(skin,"achievement");
		achievementButton.setSize(buttonSize, buttonSize);
		achievementButton.setPosition(signInButton.getX()+signInButton.getWidth()+10f, 10f);
		achievementButton.setOrigin(Align.center);
		achievementButton.addListener(new ClickListener(){
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
					
					achievementButton.addAction(Actions.sequence(Actions.sizeBy(5f, 5f,.15f),Actions.sizeBy(-5f, -5f,.15f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									showAchievement();
								}
						
							})));
				}
				
			}
			
		});
		
		final ImageButton leaderboardButton=new ImageButton(skin,"leaderboard");
		leaderboardButton.setSize(buttonSize, buttonSize);
		leaderboardButton.setPosition(achievementButton.getX()+achievementButton.getWidth()+10f, 10f);
		leaderboardButton.setOrigin(Align.center);
		leaderboardButton.addListener(new ClickListener(){
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
					
					leaderboardButton.addAction(Actions.sequence(Actions.sizeBy(5f, 5f,.15f),Actions.sizeBy(-5f, -5f,.15f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									showLeaderBoard();
								}
						
							})));
				}
				
			}
			
		});
		
		
		gsGroup=new Group();
		gsGroup.setTransform(false);
		gsGroup.addActor(signInButton);
		gsGroup.addActor(achievementButton);
		gsGroup.addActor(leaderboardButton);
		// The sign-in group starts at half alpha, and logedIn fades it to full or back to half as
		// the sign-in state changes.
		gsGroup.addAction(Actions.alpha(.5f));
		
		// Full-screen black cover over the menu; the logo is added after it, so only the logo
		// shows above it until firstTimeAnimation fades it out.
		logoBG=new Image(skin.getDrawable("black_bg"));
		logoBG.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
		logoBG.setPosition(0, 0);
		
		bottomMenuGroup.addActor(gsGroup);
		
		// The quit and share buttons exist only outside iOS; the settings button position above
		// assumes this.
		if(Gdx.app.getType()!=Application.ApplicationType.iOS){
			bottomMenuGroup.addActor(quitButton);
			bottomMenuGroup.addActor(shareButton);
		}
		bottomMenuGroup.addActor(settingButton);
		
		moreGames=new Table();
		moreGames.setBackground(skin.getDrawable("title_bg"));
		moreGames.setSize(220f, 140f);
		// x = -60 leaves part of the 220-wide tab off the left edge, which is why its label is
		// right-aligned; setState slides it back to this spot.
		moreGames.setPosition(-60, viewport.getWorldHeight()/2f+50f);
		moreGames.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
				
					moreGames.addAction(Actions.sequence(Actions.sizeBy(5f, 5f,.15f),Actions.sizeBy(-5f, -5f,.15f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									moreGamesClicked();
								}
						
							})));
				}
				
			}
			
		});
		
		Label moreGamesLabel=new Label("More\nGames",new Label.LabelStyle(skin.getFont("default-font"),Color.GREEN));
		moreGamesLabel.setAlignment(Align.center, Align.center);
		moreGames.add(moreGamesLabel).align(Align.right).expand();
		
		menuGroup=new Group();
		menuGroup.setTransform(false);
		menuGroup.setVisible(true);
		
		if(Gdx.app.getType()!=Application.ApplicationType.iOS)
			menuGroup.addActor(moreGames);
		
		menuGroup.addActor(continueButton);
		menuGroup.addActor(playButton);
		menuGroup.addActor(endlessButton);
		menuGroup.addActor(versionLabel);
		menuGroup.addActor(bottomMenuGroup);
		// Actors draw in the order they are added, so logoBG covers every button and label added
		// before it.
		menuGroup.addActor(logoBG);
		menuGroup.addActor(logo);
		stage.addActor(menuGroup);
	}
	
	/**
	 * Builds the settings stage: a central table with the sound, FPS and star-reset rows and the
	 * ad section, plus a title, a home button, a privacy button and a loading overlay.
	 */
	private void prepareSetting(){
		settingStage=new Stage(viewport,handler.batch);
		
		Table settingTable=new Table(skin);
		// The panel is half the virtual width and 70% of the virtual height, centered in the
		// world.
		settingTable.setSize(GameLauncher.V_WIDTH/2, GameLauncher.V_HEIGHT*.7f);
		settingTable.setPosition(viewport.getWorldWidth()/2f-settingTable.getWidth()/2f, viewport.getWorldHeight()/2f-settingTable.getHeight()/2f);
		settingTable.setBackground(skin.getDrawable("grey_bg"));
		settingTable.padBottom(70f);
		settingTable.padTop(60f);
		settingTable.center();
		
		CheckBox.CheckBoxStyle checkBoxStyle=new CheckBox.CheckBoxStyle(skin.getDrawable("checkbox"), skin.getDrawable("checkbox_checked"), skin.getFont("default-font"), Color.WHITE);
		
		final CheckBox soundCheckBox=new CheckBox("",checkBoxStyle);
		soundCheckBox.setChecked(handler.soundManager.getSoundOn());
		soundCheckBox.addListener(new ClickListener(){
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The checked state has already toggled when clicked runs, so the new value goes
				// straight to the sound manager; this row has no clickable guard.
				handler.soundManager.changeSound(soundCheckBox.isChecked());
				handler.soundManager.buttonClick(1f);
			}
			
		});
		
		final CheckBox showFpsCheckBox=new CheckBox("",checkBoxStyle);
		// Loads the saved FPS preference first, so the checkbox below starts in the stored state.
		loadShowFPS();
		showFpsCheckBox.setChecked(handler.gameScreen.gameWorld.showFPS);
		showFpsCheckBox.addListener(new ClickListener(){
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				handler.soundManager.buttonClick(1f);
				setShowFps(showFpsCheckBox.isChecked());
			}
			
		});
		
		TextButton.TextButtonStyle yesButtonStyle=new TextButton.TextButtonStyle(skin.getDrawable("small_button_up"), skin.getDrawable("small_button_down"), null, skin.getFont("default-font"));
		yesButtonStyle.fontColor=Color.RED;
		yesButtonStyle.pressedOffsetX=2f;
		yesButtonStyle.pressedOffsetY=2f;
		
		final TextButton resetStarButton=new TextButton("Yes",yesButtonStyle);
		resetStarButton.addListener(new ClickListener(){
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
					
					resetStarButton.addAction(Actions.sequence(Actions.sizeBy(5f, 5f,.1f),Actions.sizeBy(-5f, -5f,.1f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									// Opens a confirmation that carries action code 1, which
									// yesNoActionProcess handles by clearing the star data.
									showYesNo("Are you sure?\nYou want to clear all Level star?",1);
									clickable=true;
								}
						
							})));
				}
				
			}
			
		});
		
		final TextButton removeAdsButton=new TextButton("Remove Ads",skin,"small");
		removeAdsButton.pad(10);
		removeAdsButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
					// Taps stay blocked while the purchase runs; the success and failure callbacks
					// open an info dialog whose animation re-enables them.
					purchaseRemoveAd();
				}
			}
			
		});
		
		final TextButton restorePurchaseButton=new TextButton("Restore Purchase",skin,"small");
		restorePurchaseButton.pad(15);
		restorePurchaseButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
					restoreAd();
				}
			}
			
		});
		
		final float buttonSize=132f;
		
		final ImageButton homeButton=new ImageButton(skin,"home");
		homeButton.setSize(buttonSize, buttonSize);
		// The home button is centered on the panel's bottom edge, so half of it hangs below the
		// panel.
		homeButton.setPosition(settingTable.getX()+settingTable.getWidth()/2f-homeButton.getWidth()/2f, settingTable.getY()-homeButton.getHeight()/2f);
		homeButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
					
					homeButton.addAction(Actions.sequence(Actions.sizeBy(5f, 5f,.1f),Actions.sizeBy(-5f, -5f,.1f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									hideSetting();
								}
						
							})));
				}
				
			}
			
		});
		
		Label.LabelStyle labelStyle=new Label.LabelStyle(skin.getFont("default-font"),Color.YELLOW);
		Label soundLabel=new Label("Sound :",labelStyle);
	
		Label showFpsLabel=new Label("Show FPS :",labelStyle);
		
		Label resetLevelStarLabel=new Label("Reset Level Star :", labelStyle);
		
		adFreeLabel=new Label("Enjoying Ad-Free Experience!!",new Label.LabelStyle(skin.getFont("default-font"),Color.GREEN));
		adTable=new Table();
		// The ad section is built from the stored flag: purchase and restore buttons if ads are
		// still on, otherwise the ad-free label that adRemoved also swaps in.
		if(!handler.prefs.getBoolean(PrefsValues.adRemoved,false)){
			adTable.add(removeAdsButton).center().size(400,60f).pad(10f).row();
			adTable.add(restorePurchaseButton).align(Align.center).height(50f).pad(10f);
		}else
			adTable.add(adFreeLabel).center().pad(10f);
		
		
		settingBG=new Image(skin.getDrawable("visible_bg"));
		settingBG.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
		settingBG.setPosition(0, 0);
		
		settingTable.add(soundLabel).align(Align.right).pad(10f).expand();
		settingTable.add(soundCheckBox).center().pad(10f).expand().row();
		
		settingTable.add(showFpsLabel).align(Align.right).pad(10f).expand();
		settingTable.add(showFpsCheckBox).center().pad(10f).expand().row();
		
		settingTable.add(resetLevelStarLabel).align(Align.right).pad(10f).expand();
		settingTable.add(resetStarButton).center().size(120f, 50f).pad(10f).padTop(20f).expand().row();
		
		settingTable.add(adTable).colspan(2);
		
		
		Label.LabelStyle titleLabelStyle= new Label.LabelStyle();
		titleLabelStyle.background=skin.getDrawable("title_bg");
		titleLabelStyle.font=skin.getFont("title-font");
		Label settingTitle=new Label("SETTING",titleLabelStyle);
		settingTitle.setAlignment(Align.center);
		settingTitle.setSize(settingTable.getWidth()-150f, 100f);
		// The title is centered on the panel's top edge, half above it, and is 150 units narrower
		// than the panel.
		settingTitle.setPosition(settingTable.getX()+settingTable.getWidth()/2f-settingTitle.getWidth()/2f, settingTable.getY()+settingTable.getHeight()-settingTitle.getHeight()/2f);
		
		settingGroup=new Group();
		settingGroup.setTransform(false);
		// The group covers the whole world with its origin at the center, so the scale animations
		// in showSetting and hideSetting zoom around the screen center.
		settingGroup.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
		settingGroup.setOrigin(Align.center);
		settingGroup.addActor(settingTable);
		settingGroup.addActor(settingTitle);
		settingGroup.addActor(homeButton);
		
	
		TextButton.TextButtonStyle buttonStyle=new TextButton.TextButtonStyle();
		buttonStyle.up=skin.getDrawable("button_up");
		buttonStyle.down=skin.getDrawable("button_down");
		buttonStyle.font=skin.getFont("default-font");
		buttonStyle.fontColor=Color.YELLOW;
		
		privacyPolicyButton=new TextButton("Privacy Policy",buttonStyle);
		privacyPolicyButton.setSize(260,90f);
		privacyPolicyButton.pad(10f);
		// Starts just below the bottom edge; showSetting bounces it up into view once the panel
		// has appeared.
		privacyPolicyButton.setPosition(10f,-10f-privacyPolicyButton.getHeight());
		privacyPolicyButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
					
					// Opens a different policy document for iOS than for other platforms, then
					// re-enables taps right away.
					Gdx.net.openURI(Gdx.app.getType()==Application.ApplicationType.iOS?"http://studio.example/airport%20control/privacypolicyios.pdf"
							:"http://studio.example/airport%20control/privacypolicyandroid.pdf");
					
					clickable=true;
				}
					
			}
				
		});
		
	
		// Loading overlay added last to the settings stage so it covers the panel;
		// showLoadingImage shows it during purchase and restore.
		loadingBG=new Image(skin.getDrawable("visible_bg"));
		loadingBG.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
		loadingBG.setPosition(0, 0);
		loadingBG.setVisible(false);
		
		loadingImage=new Image(skin.getDrawable("loading_image"));
		loadingImage.setSize(120f, 120f);
		loadingImage.setPosition(viewport.getWorldWidth()/2-loadingImage.getWidth()/2f, viewport.getWorldHeight()/2f-loadingImage.getHeight()/2f);
		loadingImage.setVisible(false);
		loadingImage.setOrigin(Align.center);
	
		settingStage.addActor(settingBG);
		settingStage.addActor(settingGroup);
		settingStage.addActor(privacyPolicyButton);
		settingStage.addActor(loadingBG);
		settingStage.addActor(loadingImage);
	}
	
	/**
	 * Builds the single reusable dialog; showYesNo, showInfo and showRateMeResponse reconfigure it
	 * by toggling which of its five buttons are visible.
	 */
	private void prepareYesNoStage(){
		yesNoGroup=new Group();
		yesNoGroup.setTransform(false);
		yesNoGroup.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
		yesNoGroup.setOrigin(Align.center);
		showYesNo=false;
		
		yesNoStage=new Stage(viewport,handler.batch);
		
		yesNoBG=new Image(skin.getDrawable("visible_bg"));
		yesNoBG.setPosition(0, 0);
		yesNoBG.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
		
		Table popUpTable=new Table();
		// The dialog box is half the virtual width and 1/3.3 of the virtual height, centered in
		// the world.
		popUpTable.setSize(GameLauncher.V_WIDTH/2, GameLauncher.V_HEIGHT/3.3f);
		popUpTable.setPosition(viewport.getWorldWidth()/2f-popUpTable.getWidth()/2f,viewport.getWorldHeight()/2f-popUpTable.getHeight()/2f);
		popUpTable.setBackground(skin.getDrawable("grey_bg"));
		
		yesButton=new ImageButton(skin,"yes");
		// All dialog buttons share one y, centered on the box's bottom edge using the yes button's
		// height.
		yesButton.setPosition(popUpTable.getX()+100f, popUpTable.getY()-yesButton.getHeight()/2f);
		yesButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
					
					yesButton.addAction(Actions.sequence(Actions.sizeBy(5f, 5f,.1f),Actions.sizeBy(-5f, -5f,.1f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									popUpAnimation(false);
									yesNoActionProcess(true);
								}
						
							})));
				}
				
			}
			
		});
		
		noButton=new ImageButton(skin,"close");
		noButton.setPosition(popUpTable.getX()+popUpTable.getWidth()-100f-noButton.getWidth(), popUpTable.getY()-yesButton.getHeight()/2f);
		noButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
					
					noButton.addAction(Actions.sequence(Actions.sizeBy(5f, 5f,.1f),Actions.sizeBy(-5f, -5f,.1f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									popUpAnimation(false);
									yesNoActionProcess(false);
								}
						
							})));
				}
				
			}
			
		});
		
		okButton=new ImageButton(skin,"ok");
		// OK is centered horizontally using the close button's width as an offset.
		okButton.setPosition(popUpTable.getX()+popUpTable.getWidth()/2f-(noButton.getWidth()/2f), popUpTable.getY()-yesButton.getHeight()/2f);
		okButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
					
					okButton.addAction(Actions.sequence(Actions.sizeBy(5f, 5f,.1f),Actions.sizeBy(-5f, -5f,.1f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									popUpAnimation(false);
									yesNoActionProcess(false);
									
								}
						
							})));
				}
				
			}
			
		});
		
		TextButton.TextButtonStyle buttonStyle=new TextButton.TextButtonStyle();
		buttonStyle.up=skin.getDrawable("button_up");
		buttonStyle.down=skin.getDrawable("button_down");
		buttonStyle.font=skin.getFont("default-font");
		buttonStyle.fontColor=Color.YELLOW;
		
		ratePopUpButton=new TextButton("RATE NOW",buttonStyle);
		ratePopUpButton.setSize(240f, 90f);
		ratePopUpButton.setOrigin(Align.center);
		// RATE NOW sits 50 units in from the left edge of the box, and LATER mirrors it on the
		// right.
		ratePopUpButton.setPosition(popUpTable.getX()+50f
				, popUpTable.getY()-yesButton.getHeight()/2f);
		ratePopUpButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
					
					ratePopUpButton.addAction(Actions.sequence(Actions.sizeBy(5f, 5f,.1f),Actions.sizeBy(-5f, -5f,.1f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									popUpAnimation(false);
									yesNoActionProcess(true);
								}
						
							})));
				}
				
			}
			
		});
		
		laterPopUpButton=new TextButton("LATER",buttonStyle);
		laterPopUpButton.setSize(240f, 90f);
		laterPopUpButton.setPosition(popUpTable.getX()+popUpTable.getWidth()-50f-ratePopUpButton.getWidth()
				, popUpTable.getY()-yesButton.getHeight()/2f);
		laterPopUpButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickable){
					clickable=false;
					handler.soundManager.buttonClick(1f);
					
					laterPopUpButton.addAction(Actions.sequence(Actions.sizeBy(5f, 5f,.1f),Actions.sizeBy(-5f, -5f,.1f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									popUpAnimation(false);
									yesNoActionProcess(false);
								}
						
							})));
				}
				
			}
			
		});
		
		
		infoLabel=new Label("",new Label.LabelStyle(skin.getFont("default-font"),null));
		infoLabel.setAlignment(Align.center, Align.center);
		
		popUpTable.center();
		// The message label spans both columns and is top-aligned, with the remaining height taken
		// by expandY.
		popUpTable.add(infoLabel).pad(10).padBottom(10f).center().align(Align.top).colspan(2).expandY().row();
		
		yesNoGroup.addActor(popUpTable);
		yesNoGroup.addActor(yesButton);
		yesNoGroup.addActor(noButton);
		yesNoGroup.addActor(okButton);
		yesNoGroup.addActor(laterPopUpButton);
		yesNoGroup.addActor(ratePopUpButton);
		
		yesNoStage.addActor(yesNoBG);
		yesNoStage.addActor(yesNoGroup);
	}
	
	/**
	 * Shows the spinner and hands off to the ad handler; the result arrives later through
	 * onPurchaseSuccessfully or onFailPurchasing.
	 */
	private void purchaseRemoveAd(){
		showLoadingImage(true);
		handler.adHandler.purchaseRemoveAd();
	}
	
	/**
	 * Same flow as a purchase, but ending in onRestoreSuccessfully or onFailRestore.
	 */
	private void restoreAd(){
		showLoadingImage(true);
		handler.adHandler.restoreRemoveAd();
	}
	
	/**
	 * Applies the FPS option to the live game world and HUD right away, and flushes it to
	 * preferences so loadShowFPS reads it on the next start.
	 */
	private void setShowFps(boolean showFps){
		handler.gameScreen.gameWorld.showFPS=showFps;
		handler.gameScreen.gameWorld.gameHud.setFpsVisible(showFps);
		handler.prefs.putBoolean(PrefsValues.showFps, showFps);
		handler.prefs.flush();
	}
	
	/**
	 * HOME takes input for the home stage, hides the settings stage, slides the more-games tab
	 * back in and plays the intro or a fade-in; SETTING delegates to showSetting.
	 */
	private void setState(MenuState menuState){
		if(menuState==MenuState.HOME){
			Gdx.input.setInputProcessor(stage);
			
			showSetting=false;
			menuGroup.setVisible(true);
			// Snapping the tab fully off-screen first makes it swing in to its resting x of -60 on
			// every return home.
			moreGames.setPosition(-moreGames.getWidth(), moreGames.getY());
			moreGames.addAction(Actions.moveTo(-60f, moreGames.getY(), .3f,Interpolation.swingOut));
			if(firstTimeShow){
				firstTimeAnimation();
				firstTimeShow=false;
			}else{
				menuGroup.addAction(Actions.sequence(Actions.alpha(0f),Actions.fadeIn(.3f)));
				//rate me code here
				if(!handler.prefs.getBoolean(PrefsValues.rateMe,false) && handler.prefs.getLong(PrefsValues.nextRateTime)<=System.currentTimeMillis() &&
						handler.main.levelDataHandler.totalStarAchieved>=10){
		
					showYesNo("Do you love playing Airport Control?",rateMeLike);
				}
			}
			
			clickable=true;
		}else if(menuState==MenuState.SETTING)
			showSetting();
		
	}
	
	/**
	 * Hands a share message to the platform game services and re-enables taps right away.
	 */
	private void shareGame(){
		handler.gameServices.shareGameLink("Check Out Airport Control Game!\n https://play.google.com/store/apps/details?id=com.example.airportcontrol");
		clickable=true;
	}
	
	private void showAchievement(){
		handler.gameServices.showAchievements();
		clickable=true;
	}
	
	private void showExit(){
		handler.showExitDialog();
	}
	
	/**
	 * Variant of the dialog that shows only the OK button; pressing OK runs
	 * yesNoActionProcess(false) for the given action code.
	 */
	private void showInfo(String info,int action){
		showYesNo = true;
		yesNoAction = action;
		yesButton.setVisible(false);
		noButton.setVisible(false);
		okButton.setVisible(true);
		laterPopUpButton.setVisible(false);
		ratePopUpButton.setVisible(false);
		
		infoLabel.setText(info);
		Gdx.input.setInputProcessor(yesNoStage);
		popUpAnimation(true);
	}
	
	private void showLeaderBoard(){
		handler.gameServices.showLeaderBoard(-1);
		clickable=true;
	}
	
	/**
	 * Shows or hides the spinner and its dimmed backdrop; hiding also clears the endless rotation,
	 * so it stops acting while invisible.
	 */
	private void showLoadingImage(boolean show){
		if(show){
			loadingImage.setVisible(true);
			// Two smoothed half turns make one full turn every 1.2 seconds, repeated until
			// cleared.
			loadingImage.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(180f, .6f,Interpolation.smooth),Actions.rotateBy(180f, .6f,Interpolation.smooth))));
			loadingBG.addAction(Actions.alpha(0f));
			loadingBG.addAction(Actions.fadeIn(.3f));
		}
		else{
			loadingImage.setVisible(false);
			loadingImage.clearActions();
		}
		
		loadingBG.setVisible(show);
	}
	
	/**
	 * Second step of the rating flow, shown after the user answers yes to the first question; its
	 * RATE NOW and LATER buttons are handled by the rateMeResponse case.
	 */
	private void showRateMeResponse(){
		showYesNo=true;
		yesButton.setVisible(false);
		noButton.setVisible(false);
		okButton.setVisible(false);
		yesNoAction=rateMeResponse;
		
		laterPopUpButton.setVisible(true);
		ratePopUpButton.setVisible(true);
		ratePopUpButton.setTransform(true);
			
		// Pulses the button by about 10 units in each direction: 240 by 90 gives scales of 1 +
		// 10/240 ≈ 1.042 and 1 + 10/90 ≈ 1.111.
		ratePopUpButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1+10f/ratePopUpButton.getWidth(), 1+10f/ratePopUpButton.getHeight(), .2f),
				Actions.scaleTo(1f, 1f, .2f))));
	
		infoLabel.setText(Gdx.app.getType()==Application.ApplicationType.iOS?"Thank you for the Love!\nWould you mind taking a moment to\nrate it in the App Store?"
				:"Thank you for the Love!\nWould you mind taking a moment to\nrate it in the Play Store?");
		
		Gdx.input.setInputProcessor(yesNoStage);
		popUpAnimation(true);
	}
	
	/**
	 * Input moves to the settings stage at once, while the menu fades out; only then does the
	 * panel zoom in from 1.5x, and the privacy button bounces up after it.
	 */
	private void showSetting(){
		clickable=false;
		Gdx.input.setInputProcessor(settingStage);
		privacyPolicyButton.clearActions();
		moreGames.addAction(Actions.moveTo(-moreGames.getWidth(), moreGames.getY(), .2f));
		
		menuGroup.addAction(Actions.sequence(Actions.fadeOut(.2f),Actions.run(new Runnable(){

			@Override
			public void run() {
				// showSetting turns true only after the menu has faded, so render starts drawing
				// the settings stage exactly when its fade-in begins.
				showSetting=true;
				menuGroup.setVisible(false);
				settingBG.clearActions();
				settingBG.addAction(Actions.sequence(Actions.alpha(0f),Actions.fadeIn(.5f)));
				
				settingGroup.clearActions();
				settingGroup.setTransform(true);
				settingGroup.addAction(Actions.sequence(Actions.alpha(0f),Actions.scaleTo(1.5f, 1.5f),Actions.parallel(Actions.scaleTo(1f, 1f, .2f),
						Actions.fadeIn(.2f)),Actions.run(new Runnable(){

							@Override
							public void run() {
								clickable=true;
								privacyPolicyButton.setPosition(privacyPolicyButton.getX(), -10f-privacyPolicyButton.getHeight());
								privacyPolicyButton.addAction(Actions.moveTo(10f, 10f, .3f, Interpolation.bounceOut));
								settingGroup.setTransform(false);
							}
							
						})));
		
			}
		
		})));
		
		clickable=true;
	
	}
	
	/**
	 * Two-button variant of the dialog; yes and close both close it and pass their answer to
	 * yesNoActionProcess.
	 */
	private void showYesNo(String text,int action){
		yesNoAction=action;
		showYesNo = true;
		yesButton.setVisible(true);
		noButton.setVisible(true);
		okButton.setVisible(false);
		laterPopUpButton.setVisible(false);
		ratePopUpButton.setVisible(false);
		
		infoLabel.setText(text);
		Gdx.input.setInputProcessor(yesNoStage);
		popUpAnimation(true);
	}
	
	/**
	 * If the user is already signed in, Android gets a sign-out confirmation with code 21 and iOS
	 * an info notice; otherwise sign-in is started.
	 */
	private void signInClicked(){
		if(handler.gameServices.isSignedIn()){
			if(Gdx.app.getType()==Application.ApplicationType.Android)
				showYesNo("Google Game Play Service!\nYou want to Sign Out?",21);
			else if(Gdx.app.getType()==Application.ApplicationType.iOS)
				showInfo("Game Center!\nYou are already Loged In.",returnToHome);
		}else
			handler.gameServices.signIn();
			
		clickable=true;
	}
	
	/**
	 * Acts on the answer to the dialog just closed, picked by the stored code; most branches also
	 * return input to the stage the dialog was opened from.
	 */
	private void yesNoActionProcess(boolean yesPressed){
		switch(yesNoAction){
		// Pressing yes clears the level data and opens a follow-up notice with code 2; the break
		// stays inside the if, so a no answer falls through to case 2 and returns input to the
		// settings stage.
		case 1:
			if(yesPressed){
				handler.main.levelDataHandler.levelScreenClear();
				handler.main.levelDataHandler.resetStar();
				Gdx.input.setInputProcessor(yesNoStage);
				showInfo("Level Star Data Cleared!",2);
				break;
			}
		case 2:
			Gdx.input.setInputProcessor(settingStage);
			break;
		// A yes signs out; both answers then fall through into returnToHome, which gives input
		// back to the home stage.
		case 21:
			if(yesPressed)
				handler.gameServices.signOut();
		case returnToHome:
			Gdx.input.setInputProcessor(stage);
			
			break;
		case returnToSetting:
			Gdx.input.setInputProcessor(settingStage);
			break;
		case rateMeLike:
			if(yesPressed)
				showRateMeResponse();
			else{
				Gdx.input.setInputProcessor(stage);
				// Declining defers the next prompt by twice rateTimeGape from now; the check in
				// setState compares this value with the current time.
				handler.prefs.putLong(PrefsValues.nextRateTime, System.currentTimeMillis()+GameLauncher.rateTimeGape*2);
				handler.prefs.flush();
			}
			break;
		// A yes stores the rated flag, so the prompt is never shown again, and then opens the
		// platform's rating flow.
		case rateMeResponse:
			Gdx.input.setInputProcessor(stage);
			if(yesPressed){
				handler.prefs.putBoolean(PrefsValues.rateMe, true);
				handler.prefs.flush();
				if(Gdx.app.getType()==Application.ApplicationType.iOS)
					handler.adHandler.rateMe();
				else
					Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.airportcontrol");
			}else{
				handler.prefs.putLong(PrefsValues.nextRateTime, System.currentTimeMillis()+GameLauncher.rateTimeGape*2);
				handler.prefs.flush();
			}
			break;
			
		}
	}
	
	@Override
	public void dispose() {
		stage.dispose();
		
	}

	@Override
	public void hide() {
	}
	
	/**
	 * Entry point used when switching to this screen: it routes input to the home stage, shows
	 * CONTINUE only when the game world is in GAME_PAUSE_END, and enters the HOME state.
	 */
	public void load(){
		Gdx.input.setInputProcessor(stage);
		clickable=true;
		if(handler.gameScreen.gameWorld.getGameState()==GameWorld.State.GAME_PAUSE_END)
			continueButton.setVisible(true);
		else
			continueButton.setVisible(false);
		
		setState(MenuState.HOME);
		
	}
	
	/**
	 * Called from outside when the sign-in state changes; it fades the sign-in, achievement and
	 * leaderboard group to full opacity or back to half.
	 */
	public void logedIn(boolean logedin){
		if(logedin)
			gsGroup.addAction(Actions.fadeIn(.5f));
		else
			gsGroup.addAction(Actions.alpha(.5f,.5f));
	}
	
	/**
	 * The failure and success callbacks all open an OK notice with returnToSetting, so input goes
	 * back to the settings panel when it is dismissed.
	 */
	public void onFailPurchasing(){
		showInfo("Purchase Failed!!\n Try Again!",returnToSetting);
		showLoadingImage(false);
	}
	
	public void onFailRestore(){
		showInfo("Restored Failed!\n Try Again!",returnToSetting);
		showLoadingImage(false);
	}
	
	/**
	 * On success the panel switches to the ad-free label, the flag is saved so prepareSetting
	 * builds that label on the next start, and the spinner is hidden.
	 */
	public void onPurchaseSuccessfully(){
		showInfo("Thanks for supporting!\nEnjoy Ad-Free Game Play!",returnToSetting);
		adRemoved();
		handler.prefs.putBoolean(PrefsValues.adRemoved, true);
		handler.prefs.flush();
		showLoadingImage(false);
	}
	
	public void onRestoreSuccessfully(){
		showInfo("Purchase restored!\nEnjoy Ad-Free Game Play!",returnToSetting);
		adRemoved();
		handler.prefs.putBoolean(PrefsValues.adRemoved, true);
		handler.prefs.flush();
		showLoadingImage(false);
		
	}
	
	@Override
	public void pause() {
	}

	@Override
	public void render(float delta) {
		// Caps the frame time at 1/30 s, so a long frame of 0.05 s is treated as about 0.033 s and
		// the background does not jump.
		delta=delta>1/30f?1/30f:delta;
		
		menuBackground.update(delta);
		
		Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);
		
		handler.batch.setProjectionMatrix(viewport.getCamera().combined);
		handler.batch.begin();
		handler.batch.setColor(Color.WHITE);
		menuBackground.draw(handler.batch);
		handler.batch.end();
	
		
		// The home stage always acts and draws; the settings and dialog stages follow it, so each
		// overlay covers what is beneath.
		stage.act();
		stage.draw();
		
		if(showSetting){
			settingStage.act();
			settingStage.draw();
		}
		
		if(showYesNo){
			yesNoStage.act();
			yesNoStage.draw();
		}
		
		
		
	}

	@Override
	public void resize(int width, int height) {
		// All three stages share this viewport, so a single update keeps them aligned after a
		// resize.
		viewport.update(width, height);
		viewport.apply();
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {
		// Entering the screen starts the background's fade-out effect; input and menu state are
		// set up separately by load().
		menuBackground.fadeOut();
	}

}
