/*
 * Builds and drives the survival-mode level picker as a scene2d actor tree that is added to and
 * removed from the shared stage. The constructor builds every actor once through prepare, and show
 * refreshes the lock state and take-off count each time before fading the tree in. Every actor
 * with a listener shares this one: clicked reads the numeric actor name, plays a short bump and
 * passes the id to ActionX.setProcess for dispatch in processAction, which hides the screen, opens
 * or closes the top-score popup, opens the leaderboard or starts a level. The clickable flag
 * blocks input while animations run and is set back by actions queued at their ends.
 */
package com.belnenex.airportcontrol.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StringBuilder;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.levels.LevelTypes;
import com.belnenex.airportcontrol.tools.LevelDataHandler;
import com.belnenex.airportcontrol.utils.ui.ActionX;
import com.belnenex.airportcontrol.utils.ui.GroupEx;
import com.belnenex.airportcontrol.utils.ui.actions.ActionHandler;

import java.util.Locale;

public class EndlessLevelScreen extends ClickListener implements ActionHandler {
	private final GroupEx group;
	private final Viewport viewport;
	private final GameHandler handler;
	/**
	 * Number of rank rows in the top-score popup; updateTopScoreString reads this many entries per
	 * level.
	 */
	public static final int totalHighScoreCount = 8;
	private final LevelDataHandler data;

	/**
	 * Ids are stored as actor names and parsed back in clicked; 0 marks the dimmed backdrop and is
	 * ignored, while ids 5 and 6 are never attached to actors and are only passed as callback ids.
	 */
	private final static int homeIndex = 1;
	private final static int closeIndex = 2;
	private final static int playIndex = 3;
	private final static int leaderBoardIndex = 4;
	private final static int showHomeScreenIndex = 5;
	private final static int startLevelIndex = 6;
	/**
	 * Level button i is named 11 + i; processAction handles ids 11 to 16 as level buttons.
	 */
	private final static int levelButtonIndex = 11;
	/**
	 * Index of the level whose top scores are open; the play and leaderboard buttons act on it.
	 */
	public int activeLevel;
	private Image highScoreVisibleBG;
	private GroupEx highScoreGroup;
	private Label highScoreLabelRank;
	private Label highScoreLabelTime;
	private Label highScoreLabelScore;
	private Table contentGroup;
	private Image[] levelButtons;
	private Drawable[] drawables;
	private ScrollPane scorePanel;
	/**
	 * Reused for every popup refresh: cleared and refilled, then handed to the three column
	 * labels.
	 */
	public StringBuilder sbRank, sbTime, sbScore;
	private Container<Label> infoLabelContainer;
	private Label textInfoLabel;
	private Label totalTakeOffLabel;
	/**
	 * Starts false and stays false until the fade-in queued by show finishes.
	 */
	private boolean clickable;
	/**
	 * Shown in place of a level's own drawable while that level is locked.
	 */
	private final Drawable disableDrawable;

	EndlessLevelScreen(GameHandler handler) {
		this.handler = handler;
		data = handler.main.levelDataHandler;
		viewport = handler.viewport;
		group = new GroupEx();

		sbRank = new StringBuilder();
		sbTime = new StringBuilder();
		sbScore = new StringBuilder();
		Skin skin = handler.skin;

		disableDrawable = skin.getDrawable("button_disabled");

		prepare(skin);
	}

	/**
	 * Writes one line per rank into each builder, so the rank, time and score labels line up as
	 * three columns.
	 */
	private void updateTopScoreString(int level) {
		sbRank.setLength(0);
		sbTime.setLength(0);
		sbScore.setLength(0);

		for (int i = 0; i < totalHighScoreCount; i++) {
			// Times are split into minutes and seconds, for example 125 becomes "2:05"; a stored 0
			// shows "--", and Locale.US keeps the digits ASCII.
			sbTime.append(data.savedLevelData.levelHighScoreTime[level][i] == 0 ? "--" :
					String.format(Locale.US, "%d:%02d", data.savedLevelData.levelHighScoreTime[level][i] / 60, data.savedLevelData.levelHighScoreTime[level][i] % 60)).append("\n");
			sbScore.append(data.savedLevelData.levelHighScore[level][i] == 0 ? "--" : data.savedLevelData.levelHighScore[level][i]).append("\n");
			sbRank.append(i + 1).append(". \n");
		}

		// Scrolls the list back to the top so a newly opened level never starts scrolled down.
		scorePanel.setScrollPercentY(0);
	}

	private void prepare(Skin skin) {
		// Runs once from the constructor; all positions come from the virtual size and the
		// viewport's world size at that moment.
		levelButtons = new Image[data.totalEndlessLevel];

		contentGroup = new Table(skin);
		contentGroup.setTransform(true);
		contentGroup.setSize(GameLauncher.V_WIDTH / 2f, GameLauncher.V_HEIGHT * 0.7f);
		contentGroup.setOrigin(Align.center);
		// Centres a block 100 units taller than the grid, which moves the grid 50 units down and
		// leaves room for the title placed above it.
		float y = viewport.getWorldHeight() / 2f - (contentGroup.getHeight() + 100f) / 2f;
		contentGroup.setPosition(viewport.getWorldWidth() / 2f - contentGroup.getWidth() / 2f, y);

		drawables = new Drawable[data.totalEndlessLevel];

		boolean rowBreakAdded = false;
		for (int i = 0; i < data.totalEndlessLevel; i++) {
			// Drawable names are 1-based, so level index 0 uses "endlesslevel_1_up".
			drawables[i] = skin.getDrawable("endlesslevel_" + (i + 1) + "_up");
			Image levelButton = new Image(drawables[i]);
			// Name is the id clicked will parse: index 0 becomes "11", index 2 becomes "13".
			levelButton.setName(i + levelButtonIndex + "");
			levelButton.addListener(this);
			levelButton.setOrigin(Align.center);
			levelButtons[i] = levelButton;

			// A single row break goes in before the fourth button, so the first row holds three
			// buttons and every later button shares the second row; with six levels that gives 3 +
			// 3.
			if (!rowBreakAdded && i > 2) {
				contentGroup.row();
				rowBreakAdded = true;
			}
			contentGroup.add(levelButton).pad(20f).size(222f, 222f);
		}

		ImageButton homeButton = new ImageButton(skin, "home");
		homeButton.setName(homeIndex + "");
		homeButton.setPosition(viewport.getWorldWidth() - 150f, 20f);
		homeButton.setSize(120f, 120f);
		homeButton.addListener(this);
		homeButton.setOrigin(Align.center);

		Label title = new Label("SURVIVAL MODE", skin, "title");
		title.setSize(GameLauncher.V_WIDTH / 2f, 100f);
		title.setPosition(viewport.getWorldWidth() / 2f - title.getWidth() / 2f, contentGroup.getY() + 40f + contentGroup.getHeight());
		title.setAlignment(Align.center);

		// Red message centred on screen; touch is disabled on both label and container so it never
		// takes taps meant for the grid beneath.
		textInfoLabel = new Label("", new Label.LabelStyle(skin.getFont("default-font"), com.badlogic.gdx.graphics.Color.RED));
		textInfoLabel.setSize(viewport.getWorldWidth(), 100f);
		textInfoLabel.setAlignment(Align.center, Align.center);
		textInfoLabel.setTouchable(Touchable.disabled);
		infoLabelContainer = new Container<>(textInfoLabel);
		infoLabelContainer.setSize(viewport.getWorldWidth(), 100f);
		infoLabelContainer.setPosition(viewport.getWorldWidth() / 2f - infoLabelContainer.getWidth() / 2f, viewport.getWorldHeight() / 2f - infoLabelContainer.getHeight() / 2f);
		infoLabelContainer.setOrigin(Align.center);
		infoLabelContainer.setVisible(false);
		infoLabelContainer.setTouchable(Touchable.disabled);

		Image airplaneImage = new Image(skin.getDrawable("airplane_icon"));
		airplaneImage.setSize(80f, 80f);
		airplaneImage.setPosition(0f, 0f);

		// Placeholder text; show replaces it with the saved take-off total.
		totalTakeOffLabel = new Label(" : 0",
				new Label.LabelStyle(skin.getFont("title-font"), null));
		totalTakeOffLabel.setPosition(80f, 14f);

		group.addActor(title);
		group.addActor(homeButton);
		group.addActor(contentGroup);
		group.addActor(infoLabelContainer);
		group.addActor(airplaneImage);
		group.addActor(totalTakeOffLabel);

		// Full-screen popup layer; it is added to group last so it draws and takes hits above
		// everything else.
		highScoreGroup = new GroupEx(false);
		highScoreGroup.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
		highScoreGroup.setOrigin(Align.center);

		Table popupTable = new Table();
		popupTable.setSize(GameLauncher.V_WIDTH / 2f, GameLauncher.V_HEIGHT * 0.65f);
		y = viewport.getWorldHeight() / 2f - popupTable.getHeight() / 2f;
		popupTable.setPosition(viewport.getWorldWidth() / 2f - popupTable.getWidth() / 2f, y);
		popupTable.pad(20f);
		popupTable.padBottom(65f);

		Image popupBg = new Image(skin.getDrawable("table_bg"));
		popupBg.setSize(popupTable.getWidth(), popupTable.getHeight());
		popupBg.setPosition(popupTable.getX(), popupTable.getY());

		Label titleBgLabel = new Label("TOP SCORES", new Label.LabelStyle(skin.getFont("title-font"), null));

		highScoreLabelRank = new Label("", skin);
		highScoreLabelRank.setAlignment(Align.center, Align.center);

		highScoreLabelTime = new Label("", skin);
		highScoreLabelTime.setAlignment(Align.center, Align.center);

		highScoreLabelScore = new Label("", skin);
		highScoreLabelScore.setAlignment(Align.center, Align.center);

		// Splits the inner width into three equal columns; pad(20) sets 20 on each side, so a
		// width W gives (W - 40) / 3, and padBottom only changes the vertical space.
		float chWidth = (popupTable.getWidth() - (popupTable.getPadLeft() + popupTable.getPadRight())) / 3f;

		Table table = new Table();
		table.add(highScoreLabelRank).expandX().width(chWidth);
		table.add(highScoreLabelTime).expandX().width(chWidth);
		table.add(highScoreLabelScore).expandX().width(chWidth).row();

		ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
		scrollPaneStyle.vScrollKnob = skin.getDrawable("scroll_v_knob");
		scrollPaneStyle.vScroll = skin.getDrawable("scroll_v_bg");

		scorePanel = new ScrollPane(table, scrollPaneStyle);
		scorePanel.setFadeScrollBars(false);
		scorePanel.scrollTo(0, 0, 0, 0);
		// Only vertical scrolling is allowed.
		scorePanel.setScrollingDisabled(true, false);

		ImageButton playButton = new ImageButton(skin, "resume");
		playButton.setName(playIndex + "");
		playButton.setSize(120f, 120f);
		// Centres the play button on the popup's bottom edge, raised by 12 units.
		playButton.setPosition(popupTable.getX() + popupTable.getWidth() / 2f - playButton.getWidth() / 2f, popupTable.getY() + 12f - playButton.getHeight() / 2f);
		playButton.addListener(this);

		ImageButton leaderboardButton = new ImageButton(skin, "leaderboard");
		leaderboardButton.setName(leaderBoardIndex + "");
		leaderboardButton.setSize(120f, 120f);
		// Places the leaderboard button across the popup's top-left corner.
		leaderboardButton.setPosition(popupTable.getX() - leaderboardButton.getWidth() / 2f, popupTable.getY() + popupTable.getHeight() - leaderboardButton.getHeight() / 2f);
		leaderboardButton.addListener(this);

		Image topScoreImageBg = new Image(skin.getDrawable("title_bg"));
		topScoreImageBg.setSize(popupBg.getWidth() - 60f, 80f);
		topScoreImageBg.setPosition(popupBg.getX() + 30f, popupBg.getY() + popupBg.getHeight() - 180f);

		Label firstCol = new Label("Rank", skin);
		firstCol.setAlignment(Align.center);
		firstCol.setColor(com.badlogic.gdx.graphics.Color.YELLOW);
		firstCol.setFontScale(1.1f);

		Label secondCol = new Label("Time", skin);
		secondCol.setAlignment(Align.center);
		secondCol.setColor(com.badlogic.gdx.graphics.Color.YELLOW);
		secondCol.setFontScale(1.1f);

		Label thirdCol = new Label("Score", skin);
		thirdCol.setAlignment(Align.center);
		thirdCol.setColor(com.badlogic.gdx.graphics.Color.YELLOW);
		thirdCol.setFontScale(1.1f);

		popupTable.add(titleBgLabel).colspan(3).height(80f).row();
		popupTable.add(firstCol).expandX().size(chWidth, 80f);
		popupTable.add(secondCol).expandX().width(chWidth);
		popupTable.add(thirdCol).expandX().width(chWidth).row();
		popupTable.add(scorePanel).expandX().center().width(popupTable.getWidth() - (popupTable.getPadLeft() + popupTable.getPadRight())).colspan(3).row();

		highScoreVisibleBG = new Image(skin.getDrawable("visible_dark_bg"));
		// Named "0" so clicked drops its taps; it covers the whole world area above the grid, so
		// while visible it takes the taps aimed at the buttons behind the popup.
		highScoreVisibleBG.setName("0");
		highScoreVisibleBG.setPosition(0f, 0f);
		highScoreVisibleBG.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
		highScoreVisibleBG.setVisible(false);
		highScoreVisibleBG.addListener(this);

		ImageButton closeButton = new ImageButton(skin, "close");
		closeButton.setName(closeIndex + "");
		closeButton.setSize(120f, 120f);
		closeButton.setPosition(popupTable.getX() + popupTable.getWidth() - closeButton.getWidth() / 2f - 10f, popupTable.getY() + popupTable.getHeight() - closeButton.getHeight() / 2f - 10f);
		closeButton.addListener(this);

		highScoreGroup.addActor(popupBg);
		highScoreGroup.addActor(topScoreImageBg);
		highScoreGroup.addActor(popupTable);
		highScoreGroup.addActor(closeButton);
		highScoreGroup.addActor(playButton);
		highScoreGroup.addActor(leaderboardButton);

		// Backdrop goes in before the popup so the popup stays on top of it.
		group.addActor(highScoreVisibleBG);
		group.addActor(highScoreGroup);
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		// Input is ignored unless clickable; the backdrop id returns before clickable is cleared,
		// so tapping it leaves the screen responsive.
		if (clickable) {
			Actor actor = event.getListenerActor();
			int id = Integer.parseInt(actor.getName());
			if (id == 0) return;
			// Cleared before the 0.2 s bump so a second tap during the animation is ignored; the
			// bump grows the actor by 5 units and shrinks it back.
			clickable = false;
			handler.soundManager.buttonClick(1f);
			actor.addAction(Actions.sequence(
					Actions.sizeBy(5f, 5f, 0.1f),
					Actions.sizeBy(-5f, -5f, 0.1f),
					ActionX.setProcess(this, id)
			));
		}
	}

	@Override
	public void processAction(int id) {
		// Branches that start no animation ending in setClickable (leaderboard and locked level)
		// set clickable back themselves.
		switch (id) {
			case homeIndex:
				// Fades the screen out first; showHomeScreenIndex comes back here only after the
				// fade.
				hide(showHomeScreenIndex);
				break;
			case playIndex:
				// Starts the overlay first with startLevelIndex as its callback id, then fades out
				// this screen with id 0, which matches no case. The level is started only when the
				// overlay reports back.
				handler.homeScreen.background.showOverlay(this, startLevelIndex);
				hide(0);
				break;
			case closeIndex:
				hideHighScore();
				break;
			case showHomeScreenIndex:
				handler.homeScreen.showHome();
				break;
			case leaderBoardIndex:
				// The screen stays in place while the leaderboard opens, so input is enabled again
				// at once.
				handler.platformServices.showLeaderBoard(activeLevel);
				clickable = true;
				break;
			case startLevelIndex:
				handler.startLevel(LevelTypes.ENDLESS, activeLevel);
				break;
			case levelButtonIndex:
			case levelButtonIndex + 1:
			case levelButtonIndex + 2:
			case levelButtonIndex + 3:
			case levelButtonIndex + 4:
			case levelButtonIndex + 5:
				// Converts the id to a 0-based level index: id 13 gives index 2, shown to the
				// player as "Level 3".
				int ix = id - levelButtonIndex;
				if (data.getUnlockEndless(ix)) {
					showHighScore(ix);
				} else {
					// Input is enabled before the message plays, so the player can keep tapping;
					// clearActions restarts the message on a repeated tap.
					clickable = true;
					infoLabelContainer.clearActions();
					infoLabelContainer.setVisible(true);
					// Transform is needed for the scale pulses to render; five pulses of 0.6 s
					// plus 0.4 s of fading keep the message up for about 3.4 s.
					infoLabelContainer.setTransform(true);
					textInfoLabel.setText("To Unlock Level " + (id - levelButtonIndex + 1) + ",\nComplete level " + data.levelIndexData.endlessLevelUnlock[ix] + " in Normal Mode!");
					infoLabelContainer.addAction(Actions.sequence(
							Actions.alpha(0),
							Actions.fadeIn(0.2f),
							Actions.repeat(5, Actions.sequence(
									Actions.scaleTo(1.1f, 1.1f, 0.3f),
									Actions.scaleTo(1f, 1f, 0.3f)
							)),
							Actions.fadeOut(0.2f),
							ActionX.transform(false),
							Actions.visible(false)
					));
				}
		}
	}

	@Override
	public void setClickable(boolean flag) {
		clickable = flag;
	}

	/**
	 * Fades the backdrop and shrinks the popup to half size while fading it over 0.2 s; input
	 * comes back only after that, and the popup is hidden last.
	 */
	private void hideHighScore() {
		clickable = false;
		highScoreVisibleBG.clearActions();
		highScoreVisibleBG.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.visible(false)));

		highScoreGroup.clearActions();
		highScoreGroup.setTransform(true);
		highScoreGroup.addAction(Actions.sequence(
				Actions.parallel(
						Actions.scaleTo(0.5f, 0.5f, 0.2f),
						Actions.fadeOut(0.2f)
				),
				ActionX.transform(false),
				ActionX.setClickable(this, true),
				Actions.visible(false)
		));
	}

	/**
	 * Fills the labels before making anything visible so the popup never shows the previous
	 * level's scores.
	 */
	private void showHighScore(int activeLevel) {
		clickable = false;
		this.activeLevel = activeLevel;
		updateTopScoreString(activeLevel);
		highScoreLabelRank.setText(sbRank);
		highScoreLabelTime.setText(sbTime);
		highScoreLabelScore.setText(sbScore);

		highScoreVisibleBG.setVisible(true);
		highScoreVisibleBG.clearActions();
		highScoreVisibleBG.addAction(Actions.sequence(
				Actions.alpha(0f),
				Actions.fadeIn(0.5f)
		));

		highScoreGroup.setVisible(true);
		highScoreGroup.clearActions();
		highScoreGroup.setTransform(true);
		// Starts at 1.5 scale and alpha 0, then settles to normal size while fading in over 0.2 s;
		// transform is on only for this animation.
		highScoreGroup.setScale(1.5f);
		highScoreGroup.getColor().a = 0f;
		highScoreGroup.addAction(Actions.sequence(
				Actions.parallel(
						Actions.scaleTo(1f, 1f, 0.2f),
						Actions.fadeIn(0.2f)
				),
				ActionX.transform(false),
				ActionX.setClickable(this, true)
		));
	}

	/**
	 * Refreshes the lock drawables on each call so levels unlocked since the last visit appear
	 * without rebuilding.
	 */
	public void show() {
		clickable = false;
		for (int i = 0; i < data.totalEndlessLevel; i++)
			levelButtons[i].setDrawable(data.getUnlockEndless(i) ? drawables[i] : disableDrawable);

		totalTakeOffLabel.setText(" : " + handler.main.levelDataHandler.savedLevelData.totalTakeOff);
		infoLabelContainer.clearActions();
		infoLabelContainer.setVisible(false);

		// Both popup layers are hidden so reopening the screen never shows a popup left over from
		// before.
		highScoreVisibleBG.setVisible(false);
		highScoreGroup.setVisible(false);

		// Added to the stage on each show; hide removes it again through removeActor.
		handler.stage.addActor(group);
		group.getColor().a = 0f;
		group.clearActions();
		// The group fade and the grid's 0.4 s swing-out scale both end by enabling input.
		group.addAction(Actions.sequence(
				Actions.fadeIn(0.4f),
				ActionX.setClickable(this, true)
		));

		contentGroup.clearActions();
		contentGroup.setTransform(true);
		contentGroup.setScale(0.5f, 0.5f);
		contentGroup.addAction(Actions.sequence(
				Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut),
				ActionX.transform(false),
				ActionX.setClickable(this, true)
		));

		handler.homeScreen.background.fadeIn();
	}

	/**
	 * Fades for 0.3 s, then dispatches action and detaches the group; an action of 0 matches no
	 * case in processAction. The grid shrinks to half size alongside.
	 */
	private void hide(int action) {
		clickable = false;
		group.clearActions();
		group.addAction(Actions.sequence(
				Actions.fadeOut(0.3f),
				ActionX.setProcess(this, action),
				Actions.removeActor()
		));

		contentGroup.clearActions();
		contentGroup.setTransform(true);
		contentGroup.addAction(Actions.scaleTo(0.5f, 0.5f, 0.3f, Interpolation.swingIn));
	}
}
