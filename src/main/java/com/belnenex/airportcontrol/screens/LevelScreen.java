/*
 * Builds and runs the level-select screen: a paged 3×2 grid of level buttons with star ratings,
 * page arrows, a home button, a total-star counter, a locked-level message and a promo banner, all
 * under one group added to the stage. Every clickable actor carries an integer action code as its
 * name. The clicked method plays a bounce and then passes that code on to processAction, which
 * navigates, starts a level or hides the screen. The clickable flag blocks input from a click
 * until its action finishes, and between show's intro and hide's outro. Calling validate flags
 * progress changes, and the next show rebuilds the buttons and stars from the saved data.
 */
package com.belnenex.airportcontrol.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.levels.LevelTypes;
import com.belnenex.airportcontrol.tools.LevelDataHandler;
import com.belnenex.airportcontrol.utils.ui.ActionX;
import com.belnenex.airportcontrol.utils.ui.GroupEx;
import com.belnenex.airportcontrol.utils.ui.actions.ActionHandler;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class LevelScreen extends ClickListener implements ActionHandler {
    private final GameHandler handler;
    private final Skin skin;
    private final Viewport viewport;
    private final LevelDataHandler data;
    /**
     * Root group added to the stage in show and removed at the end of hide; every other actor
     * hangs under it.
     */
    private final GroupEx group;
    /**
     * Star images indexed by star count, so a level's saved count of 0 to 3 selects its drawable
     * directly.
     */
    private final Drawable[] starSet;
    private Label topTitle;
    /**
     * Holds the pages and arrows, and is scaled during the show and hide animations.
     */
    private GroupEx contentGroup;
    private boolean clickable;
    private Label totalStarLabel;
    /**
     * One group per page of six levels; the array length is fixed in the constructor from the
     * normal-level count.
     */
    private GroupEx[] pages;
    private ImageButton nextButton, previousButton;
    /**
     * Set by validate so that the next show refreshes buttons, stars, page placement and the star
     * label.
     */
    private boolean revalidate;
    /**
     * currentPage is 1-based, so pages[currentPage - 1] is the page on screen.
     */
    private int currentPage, totalPage;
    private Label textInfoLabel;
    private Container<Label> infoLabelContainer;
    /**
     * The button and star arrays are indexed by zero-based level index and filled in prepare.
     */
    private TextButton[] levelButtons;
    private Image[] starImages;
    private int selectedLevelIndex;
    private GroupEx ac2Group;


    /**
     * Action codes stored as actor names; any code of 100 or more means a level button, with level
     * index equal to code minus 100.
     */
    private final static int levelFirstIndex = 100;
    private final static int homeIndex = 1;
    private final static int nextPageIndex = 2;
    private final static int prevPageIndex = 3;
    private final static int ac2Index = 4;
    private final static int showHomeScreen = 5;
    private final static int startLevelIndex = 6;

    public LevelScreen(GameHandler handler) {
        this.handler = handler;
        data = handler.levelDataHandler;
        viewport = handler.viewport;
        skin = handler.skin;
        starSet = new Drawable[4];
        starSet[0] = skin.getDrawable("star_0_levelscreen");
        starSet[1] = skin.getDrawable("star_1_levelscreen");
        starSet[2] = skin.getDrawable("star_2_levelscreen");
        starSet[3] = skin.getDrawable("star_3_levelscreen");
        currentPage = 1;
        // Ceiling division by six levels per page, for example 20 levels gives 3 full pages plus 1
        // more, so 4.
        totalPage = data.levelIndexData.normalLevels.length / 6;
        if (data.levelIndexData.normalLevels.length % 6 != 0) {
            totalPage = totalPage + 1;
        }
        pages = new GroupEx[totalPage];
        group = new GroupEx();
        // prepare must run first, because setCurrentPage, setPagePosition and validateNavigation
        // all use the pages and buttons it creates.
        prepare();
        setCurrentPage();
        setPagePosition();
        validateNavigation();
    }

    private void prepare() {
        contentGroup = new GroupEx();
        contentGroup.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        contentGroup.setOrigin(Align.center);

        starImages = new Image[data.totalLevel];
        levelButtons = new TextButton[data.totalLevel];

        float margin = 20;
        Drawable starDrawable = starSet[0];
        float buttonMargin = 10;
        float buttonSize = 160;
        // Each page fits two rows of a 160-unit button with a star strip above, plus margins.
        float pageHeight = buttonSize * 2 + starDrawable.getMinHeight() * 2 + margin * 2;
        topTitle = new Label("SELECT LEVEL " + "[" + currentPage + "/" + currentPage + "]", skin, "title");
        topTitle.setSize(GameLauncher.V_WIDTH / 2f, 100);
        topTitle.setPosition(viewport.getWorldWidth() / 2f - topTitle.getWidth() / 2f, viewport.getWorldHeight() / 2f + pageHeight / 2f + margin);
        topTitle.setAlignment(Align.center);

        int levelIndex = 0;
        int pageIndex = 0;
        int levelRowIndex = 0;
        float levelWidthStart = 0;
        GroupEx pageGroup = null;
        float groupY = topTitle.getY() - margin - pageHeight;
        // Row-one buttons sit one star strip and one 10-unit gap below the page top.
        float nextLevelY = pageHeight - (starDrawable.getMinHeight()) - buttonMargin - buttonSize;
        // Walks every level, placing six per page: positions 0 to 2 form the top row and 3 to 5
        // the row below.
        for (int i = 0; i < data.totalLevel; i++) {
            // Starting a page: create its group, record it and reset the cursor to the top-left
            // slot.
            if (levelRowIndex == 0) {
                pageGroup = new GroupEx();
                pageGroup.setSize(500, pageHeight);
                pageGroup.setY(groupY);
                pages[pageIndex] = pageGroup;
                pageIndex += 1;
                nextLevelY = pageHeight - (starDrawable.getMinHeight()) - buttonMargin - buttonSize;
                levelWidthStart = 0;
            }

            if (levelRowIndex == 3) {
                // Drops the cursor one row, covering the button, the star strip and a 30-unit gap.
                nextLevelY -= (30 + starDrawable.getMinHeight() + buttonSize);
                levelWidthStart = 0;
            }

            TextButton textButton = new TextButton("" + (levelIndex + 1), skin, "level-button");
            // Copied to a final local because the button's name encodes the code that the click
            // path parses back.
            final int actionIndex = levelFirstIndex + levelIndex;
            textButton.setName("" + actionIndex);
            textButton.setSize(buttonSize, buttonSize);
            textButton.setPosition(levelWidthStart, nextLevelY);

            textButton.getLabel().setAlignment(Align.center);
            textButton.setOrigin(Align.center);
            textButton.addListener(this);
            // Locked levels show no number and are disabled; revalidateLevels repeats this rule
            // when progress changes.
            if (!data.getUnlock(levelIndex)) {
                textButton.setText("");
                textButton.setDisabled(true);
            }
            levelButtons[levelIndex] = textButton;

            pageGroup.addActor(textButton);

            // The saved count must be 0 to 3 to index starSet.
            int levelStarCount = data.savedLevelData.levelStarCount[levelIndex];
            Image starImage = new Image(starSet[levelStarCount]);
            // Centres the star strip over the button and places it 10 units above it.
            starImage.setPosition(68 + levelWidthStart - starImage.getWidth() / 2f, nextLevelY + buttonSize + buttonMargin);
            pageGroup.addActor(starImage);
            starImages[levelIndex] = starImage;
            // Buttons step 170 units apart, so the three in a row start at x = 0, 170 and 340,
            // ending at 500, the page width.
            levelWidthStart = levelWidthStart + buttonSize + 10;
            levelRowIndex += 1;
            // After six levels the counter wraps, so the next level opens a new page.
            if (levelRowIndex >= 6) {
                levelRowIndex = 0;
            }
            levelIndex += 1;
        }

        ImageButton homeButton = new ImageButton(skin, "home");
        homeButton.setName("" + homeIndex);
        homeButton.setPosition(viewport.getWorldWidth() - 120 - margin - 10, 20);
        homeButton.setSize(120, 120);
        homeButton.addListener(this);
        homeButton.setOrigin(Align.center);

        nextButton = new ImageButton(skin, "nextpage");
        nextButton.setName("" + nextPageIndex);
        nextButton.setPosition(viewport.getWorldWidth() / 2f + 250 + 50, viewport.getWorldHeight() / 2f - nextButton.getHeight() / 2f);
        nextButton.addListener(this);

        previousButton = new ImageButton(skin, "prevpage");
        previousButton.setName("" + prevPageIndex);
        previousButton.setPosition(viewport.getWorldWidth() / 2f - 250 - previousButton.getWidth() - 50, nextButton.getY());
        previousButton.addListener(this);
        validateNavigation();

        Image totalStarLogo = new Image(skin.getDrawable("total_star_logo"));
        totalStarLogo.setSize(100, 100);
        totalStarLogo.setPosition(0, 0);

        // The maximum is three stars per level, for example 20 levels shows "/60".
        totalStarLabel = new Label(" : " + data.totalStarAchieved + "/" + (data.totalLevel * 3), new Label.LabelStyle(skin.getFont("title-font"), null));
        totalStarLabel.setPosition(100, 14);

        textInfoLabel = new Label("", new Label.LabelStyle(skin.getFont("default-font"), Color.RED));
        textInfoLabel.setSize(viewport.getWorldWidth(), 100);
        textInfoLabel.setAlignment(Align.center, Align.center);
        textInfoLabel.setTouchable(Touchable.disabled);
        // The label is wrapped in a Container so the pulse animation can scale it around its
        // centre.
        infoLabelContainer = new Container<>(textInfoLabel);
        infoLabelContainer.setSize(viewport.getWorldWidth(), 100);
        infoLabelContainer.setPosition(viewport.getWorldWidth() / 2f - infoLabelContainer.getWidth() / 2f, viewport.getWorldHeight() / 2f - infoLabelContainer.getHeight() / 2f);
        infoLabelContainer.setOrigin(Align.center);
        infoLabelContainer.setVisible(false);
        infoLabelContainer.setTouchable(Touchable.disabled);

        // Banner group shown only once enough stars are earned (see show).
        ac2Group = new GroupEx(false);
        ac2Group.setSize(460, 100);
        ac2Group.setPosition(viewport.getWorldWidth() / 2f, 0, Align.bottom);
        // Only the background image takes clicks; the logo and texts are set untouchable so that
        // clicks fall through to it.
        ac2Group.setTouchable(Touchable.childrenOnly);

        Image ac2Bg = new Image(skin.getDrawable("ac2_bg"));
        ac2Bg.setName("" + ac2Index);
        ac2Bg.setSize(ac2Group.getWidth(), ac2Group.getHeight() + 20);
        // The background is 20 units taller than the group and anchored at its top-left, so it
        // extends below the group's bottom edge.
        ac2Bg.setPosition(0, ac2Group.getHeight(), Align.topLeft);
        ac2Bg.addListener(this);

        Image ac2Logo = new Image(skin.getDrawable("ac2_icon"));
        ac2Logo.setSize(90, 90);
        ac2Logo.setPosition(20, ac2Group.getHeight() / 2f, Align.left);
        ac2Logo.setTouchable(Touchable.disabled);

        Label ac2Text = new Label("Airport Control 2", skin);
        ac2Text.setAlignment(Align.left);
        ac2Text.setSize(ac2Text.getPrefWidth(), ac2Text.getPrefHeight());
        ac2Text.setPosition(ac2Logo.getRight() + 20, ac2Logo.getY() + ac2Logo.getHeight() / 2f - 6);
        ac2Text.setTouchable(Touchable.disabled);
        ac2Text.setColor(Color.SKY);
        ac2Text.setFontScale(1.1f);

        Label ac2Text2 = new Label("Now Available!", skin);
        ac2Text2.setAlignment(Align.center);
        ac2Text2.setSize(ac2Text.getWidth(), ac2Text.getHeight());
        ac2Text2.setPosition(ac2Text.getX(), ac2Text.getY(), Align.topLeft);
        ac2Text2.setTouchable(Touchable.disabled);
        ac2Text2.setFontScale(0.8f);
        ac2Text2.setColor(Color.GREEN);

        ac2Group.addActor(ac2Bg);
        ac2Group.addActor(ac2Logo);
        ac2Group.addActor(ac2Text);
        ac2Group.addActor(ac2Text2);

        for (GroupEx page : pages) {
            contentGroup.addActor(page);
        }

        contentGroup.addActor(previousButton);
        contentGroup.addActor(nextButton);
        group.addActor(topTitle);
        group.addActor(contentGroup);
        group.addActor(homeButton);
        group.addActor(totalStarLogo);
        group.addActor(totalStarLabel);
        group.addActor(infoLabelContainer);
        group.addActor(ac2Group);
        validateNavigation();
        // Everything was just built from current data, so no refresh is pending.
        revalidate = false;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Locks input immediately so a second tap can't queue another action while the bounce
        // runs.
        if (clickable) {
            clickable = false;
            handler.soundManager.buttonClick(1);
            Actor actor = event.getListenerActor();
            actor.clearActions();
            int changeSize = 5;
            // Grows the actor by 5 units and back over 0.2 s, then hands the code parsed from its
            // name to ActionX.setProcess, so every actor using this listener must be named with an
            // integer.
            actor.addAction(sequence(sizeBy(changeSize, changeSize, 0.1f), sizeBy(-changeSize, -changeSize, 0.1f), ActionX.setProcess(this, Integer.parseInt(actor.getName()))));
        }
    }

    @Override
    public void processAction(int type) {
        // A level code: the index is recovered by subtracting 100, for example code 104 is the
        // fifth level.
        if (type >= levelFirstIndex) {
            selectedLevelIndex = type - levelFirstIndex;
            if (data.getUnlock(selectedLevelIndex)) {
                handler.homeScreen.background.showOverlay(this, startLevelIndex);
                // Hides with code 0, which matches no case below, so the level starts only through
                // the overlay's startLevelIndex code.
                hide(0);
            } else {
                infoLabelContainer.clearActions();
                infoLabelContainer.setVisible(true);
                infoLabelContainer.setTransform(true);
                // selectedLevelIndex is zero-based, so it equals the 1-based number of the
                // previous level, for example tapping locked level 5 (index 4) shows "Complete
                // level 4".
                textInfoLabel.setText("Complete level " + selectedLevelIndex);
                // Fades in over 0.2 s, pulses five times at 0.6 s each, then fades out, disables
                // transform and hides, about 3.4 s in total.
                infoLabelContainer.addAction(sequence(alpha(0), fadeIn(0.2f), repeat(5, sequence(scaleTo(1.1f, 1.1f, 0.3f), scaleTo(1, 1, 0.3f))), fadeOut(0.2f), ActionX.transform(false), visible(false)));
                // The screen stays up, so input is re-enabled here; the same holds for the page
                // and banner cases below.
                clickable = true;
            }
            return;
        }
        switch (type) {
            case (homeIndex):
                // Input stays locked; show re-enables it after the home screen later brings this
                // screen back.
                hide(showHomeScreen);
                break;

            case (nextPageIndex):
                if (currentPage < totalPage) {
                    changePageNext(true);
                }
                clickable = true;
                break;

            case (prevPageIndex):
                if (currentPage > 1) {
                    changePageNext(false);
                }
                clickable = true;
                break;

            case (ac2Index):
                // Opens an external store page, chosen by whether the app is running on iOS.
                if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                    Gdx.net.openURI("https://apps.apple.com/us/app/airport-control-2/id1618238315");
                } else {
                    Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.belnenex.airportcontrol2");
                }
                clickable = true;
                break;

            case (showHomeScreen):
                // Arrives through hide's setProcess after the fade-out, before the group is
                // removed.
                handler.homeScreen.showHome();
                break;

            case (startLevelIndex):
                handler.startLevel(LevelTypes.NORMAL, selectedLevelIndex);
                break;
        }
    }

    /**
     * Sets the star label at once; if revalidate is set, show later rewrites it from the saved
     * total.
     */
    public void validate(String totalStarString, Boolean setToPosition) {
        revalidate = true;
        totalStarLabel.setText(totalStarString);
        // When asked, the next show opens on the page of the first unfinished level.
        if (setToPosition) {
            setCurrentPage();
        }
    }

    /**
     * First looks for a level with no stars, then for one with under three; the page is ceil((i +
     * 1) / 6), for example i = 7 gives page 2. If all levels have three stars, page 1 is kept.
     */
    private void setCurrentPage() {
        currentPage = 1;
        for (int i = 0; i < data.savedLevelData.levelStarCount.length; i++) {
            if (data.savedLevelData.levelStarCount[i] == 0) {
                currentPage = MathUtils.ceil((i + 1) / 6f);
                return;
            }
        }
        for (int i = 0; i < data.savedLevelData.levelStarCount.length; i++) {
            if (data.savedLevelData.levelStarCount[i] < 3) {
                currentPage = MathUtils.ceil((i + 1) / 6f);
                return;
            }
        }
    }

    /**
     * Repeats the lock and star rules from prepare against the current saved data, reusing the
     * same actors.
     */
    private void revalidateLevels() {
        for (int i = 0; i < data.totalLevel; i++) {
            starImages[i].setDrawable(starSet[data.savedLevelData.levelStarCount[i]]);
            if (data.getUnlock(i)) {
                levelButtons[i].setText("" + (i + 1));
                levelButtons[i].setDisabled(false);

            } else {
                levelButtons[i].setText("");
                levelButtons[i].setDisabled(true);
            }
        }
    }

    /**
     * Snaps pages without animation: earlier pages are parked off the left edge and later ones off
     * the right, both at 0.8 scale, and only the current page is visible and centred.
     */
    private void setPagePosition() {
        for (int i = 0; i < pages.length; i++) {
            GroupEx page = pages[i];
            page.clearActions();
            page.setVisible(i + 1 == currentPage);
            if (i + 1 < currentPage) {
                page.setX(-page.getWidth());
                page.setScale(0.8f);
            } else if (i + 1 == currentPage) {
                page.setX(viewport.getWorldWidth() / 2f - page.getWidth() / 2f);
                page.setScale(1);
            } else if (i + 1 > currentPage) {
                page.setX(viewport.getWorldWidth());
                page.setScale(0.8f);
            }
        }
    }

    /**
     * Callers check the bounds first, so pages[currentPage] (next) and pages[currentPage - 2]
     * (previous) exist.
     */
    private void changePageNext(Boolean next) {
        // Cancels any locked-level message so it doesn't stay over the new page.
        infoLabelContainer.clearActions();
        infoLabelContainer.setVisible(false);
        if (next) {
            GroupEx currentGroup = pages[currentPage - 1];
            currentGroup.clearActions();
            // Transform is enabled so scaleTo has an effect; the incoming page turns it off again
            // when its slide ends.
            currentGroup.setTransform(true);
            // Slides the old page off to the left and shrinks it over 0.4 s, then hides it; the
            // end state matches setPagePosition's layout for earlier pages.
            currentGroup.addAction(sequence(parallel(moveTo(-currentGroup.getWidth(), currentGroup.getY(), 0.4f), scaleTo(0.8f, 0.8f, 0.4f)), visible(false)));

            GroupEx nextGroup = pages[currentPage];
            nextGroup.clearActions();
            nextGroup.setVisible(true);
            nextGroup.setTransform(true);
            nextGroup.addAction(sequence(parallel(moveTo(viewport.getWorldWidth() / 2f - nextGroup.getWidth() / 2f, nextGroup.getY(), 0.4f), scaleTo(1f, 1f, 0.4f)), ActionX.transform(false)));

            currentPage = currentPage + 1;
        } else {
            GroupEx currentGroup = pages[currentPage - 1];
            currentGroup.clearActions();
            currentGroup.setTransform(true);
            // Mirror of the forward case: the old page leaves to the right and the previous one
            // slides in from the left.
            currentGroup.addAction(sequence(parallel(moveTo(viewport.getWorldWidth(), currentGroup.getY(), 0.4f), scaleTo(0.8f, 0.8f, 0.4f)), visible(false)));
            GroupEx previousGroup = pages[currentPage - 2];
            previousGroup.clearActions();
            previousGroup.setVisible(true);
            previousGroup.setTransform(true);
            previousGroup.addAction(sequence(parallel(moveTo(viewport.getWorldWidth() / 2f - previousGroup.getWidth() / 2f, previousGroup.getY(), 0.4f), scaleTo(1f, 1f, 0.4f)), ActionX.transform(false)));

            currentPage = currentPage - 1;
        }
        validateNavigation();
    }

    /**
     * Hides each arrow at its end of the range and updates the title, for example "[2/4]".
     */
    private void validateNavigation() {
        if (currentPage < totalPage) {
            nextButton.setDisabled(false);
            nextButton.setVisible(true);
        } else {
            nextButton.setDisabled(true);
            nextButton.setVisible(false);
        }

        if (currentPage > 1) {
            previousButton.setDisabled(false);
            previousButton.setVisible(true);
        } else {
            previousButton.setDisabled(true);
            previousButton.setVisible(false);
        }
        topTitle.setText("SELECT LEVEL " + "[" + currentPage + "/" + totalPage + "]");
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void show() {
        if (revalidate) {
            revalidateLevels();
            setPagePosition();
            validateNavigation();
            totalStarLabel.setText(" : " + data.totalStarAchieved + "/" + data.totalLevel * 3);
        }
        // Input stays locked until the intro scale finishes and the final action sets clickable
        // again.
        clickable = false;
        infoLabelContainer.clearActions();
        infoLabelContainer.setVisible(false);
        handler.homeScreen.background.fadeIn();
        group.clearActions();
        handler.stage.addActor(group);
        // Alpha is reset to 0 so the fade-in always starts from transparent, even if the group was
        // still fading out.
        group.getColor().a = 0.0f;
        group.addAction(sequence(fadeIn(0.4f)));
        contentGroup.clearActions();
        contentGroup.setTransform(true);
        contentGroup.setScale(0.5f, 0.5f);
        contentGroup.addAction(sequence(scaleTo(1, 1, 0.4f, Interpolation.swingOut), ActionX.transform(false), ActionX.setClickable(this, true)));

        // Banner appears only once 50 or more stars are earned; it slides up from below the screen
        // after a 0.5 s delay.
        ac2Group.setVisible(data.totalStarAchieved >= 50);
        if (ac2Group.isVisible()) {
            ac2Group.clearActions();
            ac2Group.setY(-ac2Group.getHeight());
            ac2Group.addAction(sequence(delay(0.5f), moveTo(ac2Group.getX(), 0, 0.4f, Interpolation.swingOut)));
        }
    }

    /**
     * Fades the root out over 0.3 s, then passes action to ActionX.setProcess, then removes the
     * group from the stage, while the content shrinks to half size at the same time.
     */
    private void hide(int action) {
        clickable = false;
        group.clearActions();
        group.addAction(sequence(fadeOut(0.3f), ActionX.setProcess(this, action), removeActor()));
        contentGroup.clearActions();
        contentGroup.setTransform(true);
        contentGroup.addAction(scaleTo(0.5f, 0.5f, 0.3f, Interpolation.swingIn));
    }
}
