/*
 * Shows the end-of-level panel for both normal and endless levels. prepare builds every widget
 * once, updateNextStarInfo and updateEndStage fill in the results, and show fades the panel in.
 * Each animation step then schedules the next one through setProcess, which calls back into
 * processAction with an integer id. A normal level steps through score icons, stars, the next-star
 * hint, an ad and navigation. An endless level steps through score icons, rank, an ad and
 * navigation. The buttons reuse the same dispatch: clicked parses each button's actor name as an
 * id, and hide runs a follow-up id only after the panel has faded out.
 */
package com.belnenex.airportcontrol.screens.huds;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.levels.LevelTypes;
import com.belnenex.airportcontrol.screens.GameHud;
import com.belnenex.airportcontrol.screens.huds.layouts.ShadowImage;
import com.belnenex.airportcontrol.tools.GameWorld;
import com.belnenex.airportcontrol.tools.SavedLevelData;
import com.belnenex.airportcontrol.utils.TextFormat;
import com.belnenex.airportcontrol.utils.ui.ActionX;
import com.belnenex.airportcontrol.utils.ui.GroupEx;
import com.belnenex.airportcontrol.utils.ui.actions.ActionHandler;

import java.util.Locale;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static com.badlogic.gdx.utils.Align.center;
import static com.belnenex.airportcontrol.utils.ui.ActionX.setProcess;
import static com.belnenex.airportcontrol.utils.ui.ActionX.transform;

public class EndHud extends ClickListener implements ActionHandler, ConfirmHud.ConfirmResponseHandler {
	/**
	 * Pool of captions; nextStarAnimation shows one picked at random when all three stars were
	 * earned.
	 */
	private static final String[] endMsg = {"Well Done!", "Good Job!", "Nice Job!", "Excellent!", "Yu Hoo!!"
		, "Full Star!", "All Star!", "Great!!", "Super!!"
	};
	/**
	 * Ids 10 to 19 and 31 to 32 drive the reveal animation chain in processAction. Ids 1 to 4
	 * match the button actor names set in prepare. Ids 5 to 8 are the follow-ups that hide runs
	 * after the fade-out.
	 */
	private static final int showScoreIndex = 11;
	private static final int startAnimIndex = 10;
	private static final int showStarIndex = 13;
	private static final int starConstantIndex = 14;
	private static final int showNextStarIndex = 15;
	private static final int showAdsIndex = 16;
	private static final int showNavigationIndex = 17;
	private static final int starSoundIndex = 18;
	private static final int scoreShowSound = 12;
	private static final int nextBtnAnimIndex = 19;
	private static final int homeBtnIndex = 1, restartBtnIndex = 2, selectBtnIndex = 3, nextBtnIndex = 4;
	private static final int homeAfterAction = 5, restartAfterAction = 6, selectAfterAction = 7, nextAfterAction = 8;
	private static final int endSHowRankIndex = 31;
	private static final int endShowNavigationIndex = 32;
	/**
	 * Gives access to the stage, skin, fonts, viewport, overlays and, through
	 * world.screen.handler, sounds, level data and screen switching.
	 */
	private final GameHud gameHud;
	/**
	 * Root actor added to the stage by show and removed by hide's final action; it holds the dim
	 * background, contentGroup and the home button.
	 */
	private final GroupEx groupEx;
	/**
	 * Full-screen container that show refills with either the normal or the endless table plus its
	 * navigation group and the title. Its scale and alpha are animated as one unit.
	 */
	private GroupEx contentGroup;
	private Image visibleBg;
	private Label upgradeDoneLabel, lifeLeftLabel, scoreLabelEnd, moneyLabelEnd, timeLabelEnd, nextLevelLabel;
	private Image[] iconImages;
	private Label[] scoreLabels;
	private Label[] endScoresLbl;
	/**
	 * Next slot that scoreAnimation reveals. updateEndStage resets it to 0, and each
	 * showScoreIndex step advances it by one.
	 */
	private int currentScoreIndex;
	private Table normalTable, topTitleTable, endlessTable;
	private Label gameEndTitle, fullStarInfo, endlessEndScore, endlessEndTime, endlessEndCoin
		, endlessEndFinalRank;
	private ImageButton nextLevel;
	private ImageButton mainMenu;
	/**
	 * Level-open flag from updateEndStage; the next button works only when this is true and the
	 * button is enabled.
	 */
	private boolean nextLevelAllow;
	private Group normalNavigationGroup, endlessNavigationGroup;
	/**
	 * Gate for clicked. It is cleared while the panel animates or a button is being processed, and
	 * set again at the end of the reveal chain or after a dialog is opened.
	 */
	private boolean clickable;
	private ShadowImage[] starImages;
	private Image[] endIcons;
	private GroupEx starGroup;
	private Image noStarImage;
	private Image[] nextStarLogos;
	private Label[] nextStarValues;
	private HorizontalGroup nextStarGroup;
	private Table nextStarTable;
	/**
	 * Star targets per objective: the row index matches gameHud.targetLogoString, and the column
	 * is chosen in nextStarAnimation from the stars earned.
	 */
	private int[][] objectives;
	private boolean normalLevel;
	private Label[] lbRankLabels, lbTimeLabels, lbScoreLabels;
	/**
	 * Stars earned on a normal level; on an endless level the same value is read as the rank, with
	 * 0 meaning no rank.
	 */
	private int starCount;

	public EndHud(GameHud gameHud) {
		this.gameHud = gameHud;
		groupEx = new GroupEx();
		prepare();
	}

	/**
	 * Every button and the dim background share this listener. The actor name becomes the
	 * processAction id, and the background's name "0" is ignored without touching clickable.
	 */
	@Override
	public void clicked(InputEvent event, float x, float y) {
		if(clickable) {
			Actor actor = event.getListenerActor();
			int index = Integer.parseInt(actor.getName());
			if(index == 0) {
				return;
			}
			// Cleared before the bounce so a second tap cannot queue another action while this one
			// is still running.
			clickable = false;
			gameHud.world.screen.handler.soundManager.buttonClick(1f);
			// The button grows by 5 and shrinks back over 0.2s, and only then is its id
			// dispatched.
			actor.addAction(sequence(sizeBy(5, 5, 0.1f), sizeBy(-5, -5, 0.1f),
				setProcess(this, index)));
		}
	}

	/**
	 * Single dispatcher for button ids, the follow-ups passed to hide, and each step of the reveal
	 * chain scheduled with setProcess.
	 */
	@Override
	public void processAction(int actionId) {
		switch (actionId) {
		case selectBtnIndex:
			gameHud.showOverlay(this, selectAfterAction);
			// Passing 0 to hide matches no case, so the fade-out runs no follow-up. Opening the
			// overlay is left to gameHud.showOverlay with selectAfterAction.
			hide(0);
			break;
		case restartBtnIndex:
			// Opens a yes/no dialog; handleConfirmResponse starts the restart only on yes.
			// Clickable is restored so the panel responds again if the player says no.
			gameHud.confirmHud.showYesNo("Are you sure?\nYou want to [YELLOW]Restart?", this, 0);
			clickable = true;
			break;
		case homeBtnIndex:
			gameHud.showOverlay(this, homeAfterAction);
			hide(0);
			break;
		case nextBtnIndex:
			// Both checks apply: the button is disabled when the level is not open, and
			// nextLevelAllow covers the same result even if the disabled state changes.
			if(nextLevel.isDisabled() || !nextLevelAllow) {
				gameHud.confirmHud.showInfo("Complete level at least with\n[YELLOW]1 star[] to unlock next level!", null,
						0);
				clickable = true;
			} else {
				hide(nextAfterAction);
			}
			break;

		// Cases 5 to 8 run only at the end of hide's fade-out, once the panel has finished
		// disappearing.
		case homeAfterAction:
			gameHud.world.setState(GameWorld.State.GAME_END_END);
			break;

		case nextAfterAction:
			gameHud.world.screen.handler.levelDataHandler.openLevel(LevelTypes.NORMAL
				, gameHud.world.currentLevel.levelIndex + 1);
			break;

		case restartAfterAction:
			gameHud.world.restartGame();
			break;
		case selectAfterAction:
			if(normalLevel) {
				gameHud.world.screen.handler.setScreen(GameLauncher.ScreenType.LEVEL_SCREEN);
			} else {
				gameHud.world.screen.handler.setScreen(GameLauncher.ScreenType.ENDLESS_LEVEL_SCREEN);
			}
			break;
		case showScoreIndex:
			scoreAnimation();
			break;

		case startAnimIndex:
			// Scale is back at 1 after show's zoom, so transform is turned off for the content
			// before the reveal steps start.
			contentGroup.setTransform(false);
			if(gameHud.world.getLevelType() == LevelTypes.NORMAL) {
				// Runs scoreAnimation once per stat icon, 5 times for a normal level and 3 for
				// endless, spaced by the float given to setProcess. Then it hands over to the
				// stars (normal) or the rank (endless).
				groupEx.addAction(sequence(repeat(iconImages.length, setProcess(this, showScoreIndex, 0.2f)),
					setProcess(this, showStarIndex, 0.3f)));
			} else {
				groupEx.addAction(sequence(repeat(endIcons.length, setProcess(this, showScoreIndex, 0.3f)),
					setProcess(this, endSHowRankIndex, 0.3f)));
			}
			break;

		case showAdsIndex:
			gameHud.world.screen.handler.platformServices.showInterstitialAd(true);
			break;

		case showNavigationIndex:
			normalNavigationAnimation();
			break;

		case starConstantIndex:
			startForeverAnimation();
			break;

		case showNextStarIndex:
			nextStarAnimation();
			break;

		case starSoundIndex:
			gameHud.world.screen.handler.soundManager.levelOverStar(true, 0.7f);
			break;

		case scoreShowSound:
			gameHud.world.screen.handler.soundManager.levelOverScore(0.7f);
			break;

		case showStarIndex:
			starImageAnimation();
			break;

		case endShowNavigationIndex:
			endlessShowNavigation();
			break;

		case endSHowRankIndex:
			endlessShowRankAnim();
			break;

		case nextBtnAnimIndex:
			nextButtonAnimation();
			break;
		}

	}

	@Override
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	@Override
	public void handleConfirmResponse(int requestId, boolean confirm) {
		// A "no" leaves the panel as is; clickable was already restored when the dialog opened.
		if(confirm) {
			hide(restartAfterAction);
		}
	}

	/**
	 * updateEndStage must run before this, since the reveal chain started here depends on the
	 * currentScoreIndex reset and the normalLevel flag it sets.
	 */
	public void show(LevelTypes type) {
		clickable = false;
		gameHud.stage.addActor(groupEx);
		// Both tables and navigation groups are built once, so only the pair for this level type
		// is reattached each time.
		contentGroup.clearChildren();
		if(type == LevelTypes.NORMAL) {
			contentGroup.addActor(normalTable);
			contentGroup.addActor(normalNavigationGroup);
		} else {
			contentGroup.addActor(endlessTable);
			contentGroup.addActor(endlessNavigationGroup);
		}
		contentGroup.addActor(topTitleTable);
		contentGroup.clearActions();
		// Starts invisible at half scale, then fades in while swinging up to full size over 0.4s
		// before startAnimIndex fires.
		contentGroup.getColor().a = 0;
		contentGroup.setScale(0.5f);
		// Transform is needed for the group's scale to take effect while it zooms in.
		contentGroup.setTransform(true);
		contentGroup
				.addAction(sequence(parallel(fadeIn(0.4f), scaleTo(1, 1, 0.4f, Interpolation.swingOut)),
					setProcess(this, startAnimIndex)));
		visibleBg.clearActions();
		visibleBg.getColor().a = 0;
		// Dims the game behind the panel to 0.7 alpha over one second.
		visibleBg.addAction(Actions.alpha(0.7f, 1f));
		mainMenu.clearActions();
		// Parks the home button just past the right edge; the navigation steps later slide it in.
		mainMenu.setPosition(gameHud.viewport.getWorldWidth(), 5);
	}

	/**
	 * Shrinks and fades the panel out over 0.4s, runs afterAction, and then removes groupEx from
	 * the stage. Because the follow-up runs inside this sequence, screen or level changes happen
	 * only once the panel is gone.
	 */
	private void hide(int afterAction) {
		clickable = false;
		contentGroup.clearActions();
		contentGroup.setTransform(true);
		contentGroup
				.addAction(sequence(parallel(fadeOut(0.4f), scaleTo(0.5f, 0.5f, 0.4f, Interpolation.swingIn)),
					transform(false), setProcess(this, afterAction), removeActor(groupEx)));

		visibleBg.clearActions();
		visibleBg.addAction(Actions.fadeOut(0.4f));

		mainMenu.clearActions();
		// Slides the home button back past the right edge at the same pace as the panel fade.
		mainMenu.addAction(Actions.moveTo(gameHud.viewport.getWorldWidth(), mainMenu.getY(), 0.4f,
			Interpolation.swingIn));
	}

	/**
	 * Loads a game's results into the widgets and hides every piece that the reveal chain will
	 * show later. For normal levels, star is the star count and must be at most 3, because
	 * starImages holds three. For endless levels, star is the rank, with 0 meaning unranked.
	 */
	public void updateEndStage(int star, int life, int score, int time, int upgradeDone, int money, boolean levelOpen) {
		nextLevelAllow = levelOpen;
		starCount = star;
		clickable = false;
		currentScoreIndex = 0;
		normalLevel = gameHud.world.getLevelType() == LevelTypes.NORMAL;
		if(normalLevel) {
			scoreLabelEnd.setText(score);
			moneyLabelEnd.setText(TextFormat.addComma(money));
			timeLabelEnd.setText(TextFormat.time(time, 0));
			lifeLeftLabel.setText(life);
			upgradeDoneLabel.setText(upgradeDone);
			// The next button and its label are shown only when a following level exists. It is
			// greyed out when levelOpen is false but still clickable, which leads to the info
			// popup.
			if(gameHud.world.screen.handler.levelDataHandler.nextLevelAvailable(gameHud.world.currentLevel.levelIndex
				)) {
				nextLevelLabel.setVisible(true);
				nextLevel.setVisible(true);
				nextLevel.setDisabled(!levelOpen);
			} else {
				nextLevel.setVisible(false);
				nextLevelLabel.setVisible(false);
			}

			normalNavigationGroup.setVisible(false);
			nextStarTable.setVisible(false);
			// Removes the star-hint cells left from the previous result; nextStarAnimation adds
			// them again.
			nextStarTable.clearChildren();
			starGroup.setVisible(false);
			// Clears both the children and the pending actions of the star row, so no animation
			// from a previous show carries over.
			starGroup.clear();

			for (int i = 0; i < iconImages.length; i++) {
				iconImages[i].setVisible(false);
				scoreLabels[i].setVisible(false);
			}
		} else {
			for (Image i : endIcons) {
				i.setVisible(false);
			}
			for (Label l : endScoresLbl) {
				l.setVisible(false);
			}
			for (Label l : lbRankLabels) {
				l.setVisible(false);
			}
			for (Label l : lbTimeLabels) {
				l.setVisible(false);
			}
			for (Label l : lbScoreLabels) {
				l.setVisible(false);
			}
			endlessEndTime.setText(TextFormat.time(time, 0));
			endlessEndScore.setText(score);
			endlessEndCoin.setText(TextFormat.addComma(money));
			// Placeholder until endlessShowRankAnim writes the actual rank.
			endlessEndFinalRank.setText("RANK: ...");
			SavedLevelData endData = gameHud.world.screen.handler.levelDataHandler.savedLevelData;
			int levelIndex = gameHud.world.currentLevel.levelIndex;
			int[] scores = endData.levelHighScore[levelIndex];
			int[] times = endData.levelHighScoreTime[levelIndex];
			// index is the rank as a 0-based row, so star 0 gives -1, which matches no row and
			// leaves every row white.
			int index = star - 1;
			int rowRank = 0;
			// Chooses the first of three high-score rows to list. Star 0 lists rows 5 to 7. Stars
			// 1 to 3 list rows 0 to 2, and star s above 3 lists rows s-3 to s-1. For example, star
			// 5 gives rowRank 2: rows 2, 3 and 4 are shown, and row 4 is highlighted in the third
			// line. The saved score and time arrays must hold at least rowRank+3 entries.
			if(star == 0) {
				rowRank = 5;
			} else {
				rowRank = star - 3;
				if(rowRank < 0)
					rowRank = 0;
			}
			for (int i = 0; i < 3; i++) {
				Label l = lbRankLabels[i];
				l.setColor(rowRank == index ? Color.YELLOW : Color.WHITE);
				l.setText((rowRank + 1) + ".");
				Label s = lbScoreLabels[i];
				s.setColor(rowRank == index ? Color.YELLOW : Color.WHITE);
				s.setText(scores[rowRank]);
				Label t = lbTimeLabels[i];
				t.setColor(rowRank == index ? Color.YELLOW : Color.WHITE);
				t.setText(TextFormat.time(times[rowRank], 0));
				rowRank++;
			}
			endlessNavigationGroup.setVisible(false);
		}
		// Placed last so the title text matches the mode just set in normalLevel.
		updateTopTitlePosition();
	}

	/**
	 * Reveals the stat icon and value at currentScoreIndex. The sound step fires first, the icon
	 * fades in and bounces from 1.3 down to 1, and the value fades in 0.1s later. Each column is
	 * revealed in the same left-to-right order that prepare used to add them.
	 */
	private void scoreAnimation() {
		Image icon;
		Label iconScore;
		if(normalLevel) {
			icon = iconImages[currentScoreIndex];
			iconScore = scoreLabels[currentScoreIndex];
		} else {
			icon = endIcons[currentScoreIndex];
			iconScore = endScoresLbl[currentScoreIndex];
		}
		icon.setVisible(true);
		icon.getColor().a = 0;
		icon.setScale(1.3f);
		iconScore.setVisible(true);
		iconScore.getColor().a = 0;
		icon
				.addAction(sequence(setProcess(this, scoreShowSound), fadeIn(0.1f),
					scaleTo(1, 1, 0.2f, Interpolation.bounceOut)));
		iconScore.addAction(sequence(delay(0.1f), fadeIn(0.1f)));
		// The repeat count in startAnimIndex equals the array length, so after the reset in
		// updateEndStage the index never passes the last slot.
		currentScoreIndex++;
	}

	/**
	 * Last step of the normal-level chain: it re-enables clicks and, only when next is visible and
	 * enabled, pulses the button forever. The scale and transform are reset first so that a pulse
	 * left from an earlier show stops.
	 */
	private void nextButtonAnimation() {
		nextLevel.setScale(1f);
		nextLevel.clearActions();
		nextLevel.setTransform(false);
		clickable = true;
		if(nextLevel.isVisible() && !nextLevel.isDisabled()) {
			// Transform must be on for the button's own scale to show during the pulse.
			nextLevel.setTransform(true);
			nextLevel.addAction(forever(sequence(scaleTo(1.1f, 1.1f, 0.3f), scaleTo(1, 1, 0.3f), delay(0.3f))));
		}
	}

	private void updateTopTitlePosition() {
		if(normalLevel) {
			gameEndTitle.setText("LEVEL " + gameHud.world.currentLevel.levelNumber + " OVER");
			// Centers the title over the table and sets its vertical midpoint on the table's top
			// edge, so it straddles the border.
			topTitleTable.setPosition(normalTable.getX() + normalTable.getWidth() / 2 - topTitleTable.getWidth() / 2,
				normalTable.getY() + normalTable.getHeight() - topTitleTable.getHeight() / 2);
		} else {
			gameEndTitle.setText("GAME OVER!!");
			topTitleTable.setPosition(endlessTable.getX() + endlessTable.getWidth() / 2 - topTitleTable.getWidth() / 2,
				endlessTable.getY() + endlessTable.getHeight() - topTitleTable.getHeight() / 2);
		}
	}

	private void endlessShowRankAnim() {
		// Any starCount of 0 or less reads as "NO RANK" and plays the failure sound instead of the
		// star sound.
		endlessEndFinalRank.setText("RANK : " + ((starCount <= 0) ? "NO RANK" : (starCount + "")));
		endlessEndFinalRank.getColor().a = 0;
		endlessEndFinalRank.addAction(Actions.fadeIn(0.2f));
		if(starCount > 0) {
			gameHud.world.screen.handler.soundManager.levelOverStar(true, 0.7f);
		} else {
			gameHud.world.screen.handler.soundManager.levelOverStar(false, 1f);
		}
		for (Label l : lbRankLabels) {
			l.setVisible(true);
		}
		for (Label l : lbTimeLabels) {
			l.setVisible(true);
		}
		for (Label l : lbScoreLabels) {
			l.setVisible(true);
		}
		groupEx
				.addAction(sequence(setProcess(this, showAdsIndex, 0.4f), setProcess(this, endShowNavigationIndex, 0.3f)));
	}

	private void endlessShowNavigation() {
		endlessNavigationGroup.getColor().a = 0;
		endlessNavigationGroup.setVisible(true);
		// Clickable is restored only after the buttons have finished fading in; this ends the
		// endless-level chain.
		endlessNavigationGroup.addAction(sequence(fadeIn(0.2f), ActionX.setClickable(this, true)));
		// Slides the home button in to 5 units from the right edge.
		mainMenu.addAction(Actions.moveTo(gameHud.viewport.getWorldWidth() - mainMenu.getWidth() - 5, mainMenu.getY(),
			0.3f, Interpolation.swingOut));
	}

	/**
	 * Shows what the next star needs, or a random cheer when all three are earned, then blinks the
	 * hint and continues to the ad and navigation.
	 */
	private void nextStarAnimation() {
		if(starCount < 3) {
			// drop entries left over from a previous game
			nextStarGroup.clearChildren();
			// The objective columns run in reverse star order. With 0 stars, column 2 is read;
			// with 1 star, column 1; with 2 stars, column 0.
			int index = 2 - starCount;
			int nextStarId = 0;
			for (int i = 0; i < objectives.length; i++) {
				// Only objectives with a positive target for this column get a logo and value,
				// packed into consecutive slots.
				if(objectives[i][index] > 0) {
					// Logo and value slots are created on first use and reused on later shows with
					// a new drawable and new text.
					if(nextStarLogos[nextStarId] == null) {
						nextStarLogos[nextStarId] = new Image(gameHud.skin.getDrawable(gameHud.targetLogoString[i]));
						// Objectives 2 and 3 are shown as minutes and seconds, so 125 becomes "
						// 2:05 ". The others show as ":" followed by the number.
						nextStarValues[nextStarId] = new Label((i == 2
							|| i == 3) ? String.format(Locale.US, " %d:%02d ", objectives[i][index] / 60,
								objectives[i][index] % 60) : (":" + objectives[i][index] + " "),
							new Label.LabelStyle(gameHud.whiteBlackBG32, Color.WHITE));
						nextStarValues[nextStarId].setAlignment(center);
					} else {
						nextStarLogos[nextStarId].setDrawable(gameHud.skin.getDrawable(gameHud.targetLogoString[i]));
						nextStarValues[nextStarId].setText((i == 2
							|| i == 3) ? String.format(Locale.US, " %d:%02d ", objectives[i][index] / 60,
								objectives[i][index] % 60) : (":" + objectives[i][index] + " "));
					}
					nextStarGroup.addActor(nextStarLogos[nextStarId]);
					nextStarGroup.addActor(nextStarValues[nextStarId]);
					nextStarId++;
				}
			}
			Drawable d = gameHud.skin.getDrawable("objective_star_" + (starCount + 1));
			// Star icon for the star being described, right-aligned beside the row of targets.
			nextStarTable.add(new Image(d)).height(36).align(Align.right).expandX().padRight(20f);
			nextStarTable.add(nextStarGroup).align(Align.left).expandX().padBottom(5);
		} else {
			// MathUtils.random with an int bound includes that bound, so any caption can be
			// picked.
			fullStarInfo.setText(endMsg[MathUtils.random(endMsg.length - 1)]);
			nextStarTable.add(fullStarInfo);
		}

		nextStarTable.setVisible(true);
		nextStarTable.getColor().a = 0;
		// Blinks three times: the alpha fades to 0 over 0.3s and then jumps straight to 0.75,
		// where it stays.
		nextStarTable.addAction(repeat(3, sequence(alpha(0, 0.3f), alpha(0.75f))));
		groupEx.addAction(sequence(setProcess(this, showAdsIndex, 0.3f), setProcess(this, showNavigationIndex, 0.4f)));
	}

	private void normalNavigationAnimation() {
		normalNavigationGroup.getColor().a = 0;
		normalNavigationGroup.setVisible(true);
		// The next button's pulse step starts only once the navigation has faded in.
		normalNavigationGroup.addAction(sequence(fadeIn(0.2f), setProcess(this, nextBtnAnimIndex)));
		mainMenu.addAction(Actions.moveTo(gameHud.viewport.getWorldWidth() - mainMenu.getWidth() - 5, mainMenu.getY(),
			0.3f, Interpolation.swingOut));
	}

	/**
	 * Shows the earned stars and then continues the chain. With no stars it shows the empty-star
	 * image and goes straight to the next-star hint after 0.4s. Otherwise it pops in each star and
	 * starts the constant pulse once the last one has settled.
	 */
	private void starImageAnimation() {
		starGroup.setVisible(true);
		float centerX = starGroup.getWidth() / 2;
		float centerY = starGroup.getHeight() / 2;
		float starPosX, starPosY;
		float actionTime = 0.4f;
		if(starCount <= 0) {
			gameHud.world.screen.handler.soundManager.levelOverStar(false, 1f);
			starGroup.addActor(noStarImage);
			noStarImage.getColor().a = 0;
			noStarImage.setPosition(centerX, centerY, Align.center);
			noStarImage.addAction(fadeIn(0.4f));
		} else {
			// Waits until the last star has finished: for 3 stars this is 0.7 + 0.75 = 1.45s,
			// covering the 0.5s start delay of the third star plus its 0.7s of effects.
			actionTime = 0.7f + starCount * 0.25f;
			gameHud.world.screen.handler.soundManager.levelOverStar(true, 0.7f);
			float imgWidth = starImages[0].getWidth();
			// Stars sit 30 units apart and the row is centered. For 100-wide stars and 3 stars the
			// row is 300 + 60 = 360 wide, starting 180 left of center.
			float totalWidth = imgWidth * starCount + (starCount - 1) * 30;
			starPosX = centerX - totalWidth / 2;
			starPosY = centerY - starImages[0].getHeight() / 2;
			for (int i = 0; i < starCount; i++) {
				Image img = starImages[i];
				img.setVisible(false);
				// Removes the forever pulse from an earlier show before the image is reset and
				// reused.
				img.clearActions();
				img.setPosition(starPosX, starPosY);
				img.setScale(1f);
				img.getColor().a = 0;
				img.setRotation(-20);
				starGroup.addActor(img);
				img
						.addAction(sequence(setProcess(this, starSoundIndex, i * 0.25f), visible(true), fadeIn(0.1f),
							parallel(rotateTo(0, 0.4f), scaleTo(1.4f, 1.4f, 0.4f)), scaleTo(1f, 1f, 0.2f)));
				starPosX += img.getWidth() + 30;
			}
		}
		starGroup.clearActions();
		// Uses the row's own action queue to wait actionTime before the next step.
		starGroup.addAction(setProcess(this, (starCount > 0) ? starConstantIndex : showNextStarIndex, actionTime));
	}

	/**
	 * Pulses each earned star between 1.1 and 1 forever; starImageAnimation removes these pulses
	 * on the next show.
	 */
	private void startForeverAnimation() {
		for (int i = 0; i < starCount; i++) {
			starImages[i].
					addAction(forever(sequence(scaleTo(1.1f, 1.1f, 0.6f, Interpolation.sineOut), scaleTo(1, 1, 0.6f,
						Interpolation.sineOut))));
		}
		starGroup.addAction(setProcess(this, showNextStarIndex, 0.2f));
	}

	@Override
	public void infoPopUpClosed(int requestId) {

	}

	/**
	 * Builds both layouts once at construction. The normal table holds the star row, next-star
	 * hint and five stats, with restart, select and next buttons. The endless table holds three
	 * stats, the rank line and a three-row high-score list, with restart and select buttons.
	 */
	private void prepare() {
		contentGroup = new GroupEx();
		contentGroup.setSize(gameHud.viewport.getWorldWidth(), gameHud.viewport.getWorldHeight());
		contentGroup.setOrigin(Align.center);

		scoreLabels = new Label[5];

		visibleBg = new Image(gameHud.skin.getDrawable("visible_dark_bg"));
		// Named "0" so that taps on the dim background reach clicked and are ignored there.
		visibleBg.setName("0");
		visibleBg.setPosition(0, 0);
		visibleBg.setSize(gameHud.viewport.getWorldWidth(), gameHud.viewport.getWorldHeight());
		visibleBg.addListener(this);

		Image scoreIcon = new Image(gameHud.skin.getDrawable("score_plane_icon"));
		Image timeIcon = new Image(gameHud.skin.getDrawable("clock_icon"));
		Image moneyIcon = new Image(gameHud.skin.getDrawable("coin_icon_1"));
		Image lifeIcon = new Image(gameHud.skin.getDrawable("life_filled"));
		Image upgradeIcon = new Image(gameHud.skin.getDrawable("upgrade_icon"));

		// Icon and label orders match each other and the column order in endStats, so
		// scoreAnimation reveals the pairs left to right.
		iconImages = new Image[] {lifeIcon, scoreIcon, timeIcon, upgradeIcon, moneyIcon};

		scoreLabelEnd = new Label("Score", new Label.LabelStyle(gameHud.whiteBlackBG32, Color.YELLOW));
		moneyLabelEnd = new Label("Money", new Label.LabelStyle(gameHud.whiteBlackBG32, Color.YELLOW));
		timeLabelEnd = new Label("Time", new Label.LabelStyle(gameHud.whiteBlackBG32, Color.YELLOW));
		lifeLeftLabel = new Label("Life", new Label.LabelStyle(gameHud.whiteBlackBG32, Color.YELLOW));
		upgradeDoneLabel = new Label("Upgrade", new Label.LabelStyle(gameHud.whiteBlackBG32, Color.YELLOW));
		scoreLabels = new Label[] {lifeLeftLabel, scoreLabelEnd, timeLabelEnd, upgradeDoneLabel, moneyLabelEnd};

		ImageButton restart = new ImageButton(gameHud.skin, "restart");
		restart.setName("2");
		restart.setSize(120, 120);
		restart.addListener(this);

		// The endless group has its own restart and select buttons because an actor can only have
		// one parent; they reuse ids 2 and 3.
		ImageButton restartEndless = new ImageButton(gameHud.skin, "restart");
		restartEndless.setName("2");
		restartEndless.setSize(120, 120);
		restartEndless.addListener(this);

		ImageButton levelScreen = new ImageButton(gameHud.skin, "levelscreen");
		levelScreen.setName("3");
		levelScreen.setSize(120, 120);
		levelScreen.addListener(this);

		ImageButton selectEndless = new ImageButton(gameHud.skin, "levelscreen");
		selectEndless.setName("3");
		selectEndless.setSize(120, 120);
		selectEndless.addListener(this);

		nextLevel = new ImageButton(gameHud.skin, "nextlevel");
		nextLevel.setName("4");
		nextLevel.setSize(120, 120);
		nextLevel.setOrigin(Align.center);
		nextLevel.addListener(this);

		mainMenu = new ImageButton(gameHud.skin, "home");
		mainMenu.setName("1");
		mainMenu.setSize(120, 120);
		mainMenu.addListener(this);

		// START NORMAL LEVEL TABLE
		normalTable = new Table(gameHud.skin);
		normalTable.setSize(GameLauncher.V_WIDTH / 2f, GameLauncher.V_HEIGHT * 0.65f);
		normalTable.setPosition(gameHud.viewport.getWorldWidth() / 2f - normalTable.getWidth() / 2f,
			gameHud.viewport.getWorldHeight() / 2f - normalTable.getHeight() / 2f);
		normalTable.setBackground(gameHud.skin.getDrawable("table_bg"));
		normalTable.pad(20f);
		normalTable.padBottom(100);
		normalTable.padTop(60);
		normalTable.center();

		Table endStats = new Table(gameHud.skin);
		endStats.setBackground("table_grey_bg");
		// Matches the width the table leaves inside its side padding.
		endStats.setWidth(normalTable.getWidth() - normalTable.getPadLeft() * 2);
		endStats.setPosition(0, 0);
		endStats.center();
		endStats.pad(10f);
		endStats.add(lifeIcon).size(48f, 48f).align(center).expandX();
		endStats.add(scoreIcon).size(48f, 48f).align(center).expandX();
		endStats.add(timeIcon).size(48f, 48f).align(center).expandX();
		endStats.add(upgradeIcon).size(48f, 48f).align(center).expandX();
		endStats.add(moneyIcon).size(48f, 48f).align(center).expandX().row();

		// labels
		endStats.add(lifeLeftLabel).align(center).expandX();
		endStats.add(scoreLabelEnd).align(center).expandX();
		endStats.add(timeLabelEnd).align(center).expandX();
		endStats.add(upgradeDoneLabel).align(center).expandX();
		endStats.add(moneyLabelEnd).align(center).expandX().row();

		// stars
		nextStarLogos = new Image[gameHud.targetLogoString.length];
		nextStarValues = new Label[gameHud.targetLogoString.length];
		nextStarGroup = new HorizontalGroup();
		nextStarGroup.setTransform(false);

		nextStarTable = new Table();
		nextStarTable.center();

		fullStarInfo = new Label("Yu Hoo!!", new Label.LabelStyle(gameHud.whiteBlackBG32, Color.WHITE));

		starGroup = new GroupEx(false);
		starGroup.setHeight(100);
		int maxStars = 3;
		starImages = new ShadowImage[maxStars];

		for (int i = 0; i < maxStars; i++) {
			ShadowImage img = new ShadowImage(gameHud.skin.getDrawable("star1"), gameHud.skin
				.getDrawable("star_shadow"), 6f, -6f, 40f, -40f);
			// Stars are 100 wide, with height scaled to keep the drawable's aspect ratio; the
			// center origin makes rotation and scaling pivot in place.
			img.setSize(100, 100 * img.getHeight() / img.getWidth());
			img.setOrigin(Align.center);
			starImages[i] = img;
		}
		noStarImage = new Image(gameHud.skin.getDrawable("star0"));

		normalTable.add(starGroup).center().minHeight(100).pad(10f).expand().row();
		normalTable.add(nextStarTable).minHeight(50).expandX().center().row();
		normalTable.add(endStats).width(normalTable.getWidth() - normalTable.getPadLeft()
			* 2).expand().row();

		normalNavigationGroup = new Group();
		normalNavigationGroup.setTransform(false);

		Label.LabelStyle lblStyle = new Label.LabelStyle();
		lblStyle.font = gameHud.whiteBlackBG24;
		Label restartLbl = new Label("RESTART", lblStyle);
		restartLbl.setWidth(150);
		restartLbl.setAlignment(center);

		Label selectLbl = new Label("SELECT", lblStyle);
		selectLbl.setWidth(150);
		selectLbl.setAlignment(center);

		nextLevelLabel = new Label("NEXT", lblStyle);
		nextLevelLabel.setWidth(150);
		nextLevelLabel.setAlignment(center);

		// Select sits centered on the table's bottom edge, with its center 12 units above it.
		// Restart and next sit 1.5 button widths (180 units) to either side, leaving a 60-unit gap
		// between buttons.
		levelScreen.setPosition(normalTable.getX() + normalTable.getWidth() / 2 - levelScreen.getWidth() / 2,
			normalTable.getY() + 12 - levelScreen.getHeight() / 2);

		restart.setPosition(levelScreen.getX() - (levelScreen.getWidth() * 1.5f), levelScreen.getY());
		nextLevel.setPosition(levelScreen.getX() + (levelScreen.getWidth() * 1.5f), levelScreen.getY());

		// Each caption is 150 wide, centered over its button and 4 units above it.
		selectLbl.setPosition(levelScreen.getX() + levelScreen.getWidth() / 2 - selectLbl.getWidth() / 2, levelScreen
			.getY() + levelScreen.getHeight() + 4);
		restartLbl.setPosition(restart.getX() + restart.getWidth() / 2 - restartLbl.getWidth() / 2, restart.getY()
			+ restart.getHeight() + 4);
		nextLevelLabel.setPosition(nextLevel.getX() + nextLevel.getWidth() / 2 - nextLevelLabel.getWidth() / 2,
			nextLevel.getY() + nextLevel.getHeight() + 4);

		normalNavigationGroup.addActor(levelScreen);
		normalNavigationGroup.addActor(restart);
		normalNavigationGroup.addActor(nextLevel);
		normalNavigationGroup.addActor(selectLbl);
		normalNavigationGroup.addActor(restartLbl);
		normalNavigationGroup.addActor(nextLevelLabel);

		// END ENDLESS TABLE
		endlessEndScore = new Label("Score", gameHud.defaultStyle);
		endlessEndScore.setColor(Color.YELLOW);
		endlessEndTime = new Label("Time", gameHud.defaultStyle);
		endlessEndTime.setColor(Color.YELLOW);
		endlessEndCoin = new Label("Money", gameHud.defaultStyle);
		endlessEndCoin.setColor(Color.YELLOW);
		// Title-font rank line whose text is rewritten by updateEndStage and endlessShowRankAnim.
		endlessEndFinalRank = new Label("Top Score: ", new Label.LabelStyle(gameHud.titleFont, null));

		// Same order as endIcons and endlessStats' columns, for scoreAnimation's left-to-right
		// reveal.
		endScoresLbl = new Label[] {endlessEndScore, endlessEndTime, endlessEndCoin};

		Image scoreIcon1 = new Image(gameHud.skin.getDrawable("score_plane_icon"));
		Image timeIcon1 = new Image(gameHud.skin.getDrawable("clock_icon"));
		Image moneyIcon1 = new Image(gameHud.skin.getDrawable("coin_icon_1"));

		endIcons = new Image[] {
			scoreIcon1,
			timeIcon1,
			moneyIcon1,
		};

		endlessTable = new Table(gameHud.skin);
		endlessTable.setSize(GameLauncher.V_WIDTH / 2f, GameLauncher.V_HEIGHT * 0.7f);
		endlessTable.setPosition(gameHud.viewport.getWorldWidth() / 2f - endlessTable.getWidth() / 2f,
			gameHud.viewport.getWorldHeight() / 2f - endlessTable.getHeight() / 2f);
		endlessTable.setBackground("table_bg");
		endlessTable.pad(20f);
		endlessTable.padBottom(100);
		endlessTable.padTop(60);
		endlessTable.center();

		endlessNavigationGroup = new Group();
		endlessNavigationGroup.setTransform(false);

		Label restartEndlessLbl = new Label("RESTART", lblStyle);
		restartEndlessLbl.setWidth(150);
		restartEndlessLbl.setAlignment(center);

		Label selectEndlessLbl = new Label("SELECT", lblStyle);
		selectEndlessLbl.setWidth(150);
		selectEndlessLbl.setAlignment(center);

		// With 120-wide buttons, restart spans from 150 to 30 units left of center and select
		// spans from 30 to 150 units right of it, so the pair sits symmetrically around the
		// middle.
		restartEndless.setPosition(endlessTable.getX() + endlessTable.getWidth() / 2 - restartEndless.getWidth()
			* 1.25f, endlessTable.getY() + 12 - restartEndless.getHeight() / 2);
		selectEndless.setPosition(endlessTable.getX() + endlessTable.getWidth() / 2 + selectEndless.getWidth() * 0.25f,
			restartEndless.getY());

		selectEndlessLbl.setPosition(
			selectEndless.getX() + selectEndless.getWidth() / 2 - selectEndlessLbl.getWidth() / 2,
			selectEndless.getY() + selectEndless.getHeight() + 4);
		restartEndlessLbl.setPosition(restartEndless.getX() + restartEndless.getWidth() / 2
			- restartEndlessLbl.getWidth() / 2, restartEndless.getY() + restartEndless.getHeight() + 4);

		endlessNavigationGroup.addActor(restartEndless);
		endlessNavigationGroup.addActor(selectEndless);
		endlessNavigationGroup.addActor(restartEndlessLbl);
		endlessNavigationGroup.addActor(selectEndlessLbl);

		Table endlessStats = new Table(gameHud.skin);
		endlessStats.setBackground("table_grey_bg");
		endlessStats.setWidth(endlessTable.getWidth() - endlessTable.getPadLeft() * 2);
		endlessStats.setPosition(0, 0);
		endlessStats.center();
		endlessStats.pad(10f);
		endlessStats.add(scoreIcon1).size(48f, 48f).align(center).expandX();
		endlessStats.add(timeIcon1).size(48f, 48f).align(center).expandX();
		endlessStats.add(moneyIcon1).size(48f, 48f).align(center).expandX().row();

		// labels
		endlessStats.add(endlessEndScore).align(center).expandX();
		endlessStats.add(endlessEndTime).align(center).expandX();
		endlessStats.add(endlessEndCoin).align(center).expandX().row();

		// RANK
		Table rank = new Table(gameHud.skin);
		rank.setBackground("table_grey_bg");
		rank.setWidth(endlessTable.getWidth() - endlessTable.getPadLeft() * 2);
		rank.center();
		rank.pad(5f);

		lbRankLabels = new Label[3];
		lbTimeLabels = new Label[3];
		lbScoreLabels = new Label[3];

		// Each of the three rows holds rank, score and time cells, filled by updateEndStage from
		// the saved high scores.
		for (int i = 0; i < 3; i++) {
			Label ll = new Label("", gameHud.miniStyle);
			rank.add(ll).expandX();
			lbRankLabels[i] = ll;
			ll = new Label("", gameHud.miniStyle);
			rank.add(ll).expandX();
			lbScoreLabels[i] = ll;
			ll = new Label("", gameHud.miniStyle);
			rank.add(ll).expandX().row();
			lbTimeLabels[i] = ll;
		}

		topTitleTable = new Table(gameHud.skin);
		topTitleTable.setBackground("title_bg");
		// Sized from the normal table, and updateTopTitlePosition also centers it over the endless
		// table, which has the same width.
		topTitleTable.setSize(normalTable.getWidth() - 150, 100);
		topTitleTable.center();
		gameEndTitle = new Label("Level Over ", new Label.LabelStyle(gameHud.titleFont, null));
		topTitleTable.add(gameEndTitle).center().expand();

		endlessTable.add(endlessStats).width(endlessTable.getWidth()
			- endlessTable.getPadLeft() * 2).expand().row();
		endlessTable.add(endlessEndFinalRank).pad(10f).row();
		endlessTable.add(rank).width(endlessTable.getWidth() - endlessTable.getPadLeft() * 2)
			.expand();

		// Order sets the drawing order: the dim background first, then the panel, with the home
		// button on top.
		groupEx.addActor(visibleBg);
		groupEx.addActor(contentGroup);
		groupEx.addActor(mainMenu);
	}

	/**
	 * Must be called before a normal level's reveal reaches nextStarAnimation with fewer than 3
	 * stars, since that step reads these targets.
	 */
	public void updateNextStarInfo(int[][] levelObjectives) {
		objectives = levelObjectives;
	}
}
