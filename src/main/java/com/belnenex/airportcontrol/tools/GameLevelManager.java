/*
 * Runs the rules of one level: it spawns airplanes on a timer, builds their job lists, and tracks
 * money, score, lives, time, station upgrades and bonus powers. setup() must run first, since it
 * loads the level's values into the working fields and builds the job tables. After that the world
 * calls update(delta) each frame, and callbacks such as updateScore, planeTimeOut and
 * updateCrashPenalty change money and lives as planes finish or fail. Purchases go through a
 * yes/no dialog that calls back into handleConfirmResponse with an option code. levelOver freezes
 * the world, records the result and saves it.
 */
package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.StringBuilder;
import com.belnenex.airportcontrol.levels.LevelTypes;
import com.belnenex.airportcontrol.screens.huds.ConfirmHud;
import com.belnenex.airportcontrol.sprite.Airplane2;
import com.belnenex.airportcontrol.sprite.Runway;
import com.belnenex.airportcontrol.sprite.Station;
import com.belnenex.airportcontrol.utils.TextFormat;

import java.util.Iterator;

public class GameLevelManager implements ConfirmHud.ConfirmResponseHandler {

    /**
     * A plane is only spawned while the world holds at most this many planes; when a spawn is due
     * and the count is above it, update ends the level instead.
     */
    private static final int MAX_PLANE_HARD_LIMIT = 50;
    public static final int MAX_LIFE = 5;

    /**
     * Indexed by station or runway type, so the order must match the type numbers used by Station.
     */
    private static final String[] stationName = {"Repair", "Petrol", "Boarding", "Takeoff", "Landing"};

    // state variables passed from the world
    private final GameWorld world;
    private final ResultDecider resultDecider;

    // game status variables
    private float interval;
    /**
     * Number of planes spawned so far; it is checked against the level's totalPlane quota, where 0
     * means unlimited.
     */
    private int planeCount;
    /**
     * Kept as floats because changeDifficultyValues grows them by percentages; readers cast them
     * to int, so a cap rises only once the float crosses the next whole number.
     */
    private float maxPlane;
    private float flyZoneMin;
    private float flyZoneMax;
    private int flyZonePlane;
    /**
     * Seconds elapsed since setup; timeLeft counts down from the level's totalTime alongside it.
     */
    private float gameTime;
    private float timeLeft;

    private int lifeLeft;
    private int totalLife;
    private int lifeScore;
    /**
     * Counts down one second so that the timer HUD is refreshed once per second rather than every
     * frame.
     */
    private float secTimer;
    public int score;
    public int money;
    /**
     * The money figure shown on screen, which eases toward the real money over animatedMoneyTime
     * seconds.
     */
    private int animatedMoney;
    private float animatedMoneyTime;
    private static final float MONEY_ANIMATION_TIME = 0.5f;

    /**
     * Spawn threshold in seconds, compared with interval, which is the time since the last spawn.
     */
    private float nextPlaneTime;

    private int upgradeCount;
    private int totalUpgradeCount;

    // wave details
    private boolean waveOn;
    private int wavePlaneRemaining;
    private int wavePlanes;

    private float minInterval;
    private float maxInterval;

    private int incrementLevel;
    private float incrementValuePassed;
    private boolean incrementDone;
    private int incrementDonePercentage;

    // job details
    private int[] jobQuantityDecider;
    private int[] jobTypeDecider;

    private enum BonusPower {GET_LIFE, CLEAR_MAP, INSTANT_MONEY, DOUBLE_POWER};
    private int levelBonusPower;
    private BonusPower currentBonusPower;
    /**
     * Holds only three of the powers, so nextPower draws from these.
     */
    private final BonusPower[] bonusPowerArray = {BonusPower.GET_LIFE, BonusPower.CLEAR_MAP, BonusPower.INSTANT_MONEY};
    private static final int INSTANT_MONEY_AMOUNT = 20000;
    private static final int BONUS_POWER = 3;

    private Station stationClicked;
    private Runway runwayClicked;
    /**
     * Option codes passed to the confirm dialog and given back to handleConfirmResponse, which
     * uses them to tell which purchase was confirmed.
     */
    private static final int STATION_OPEN = 1;
    private static final int RUNWAY_OPEN = 2;

    GameLevelManager(GameWorld world) {
        this.world = world;
        resultDecider = new ResultDecider(world);
        interval = 0;
        planeCount = 0;
        flyZonePlane = 0;
        gameTime = 0;
        nextPlaneTime = 0;
        upgradeCount = 0;
    }


    /**
     * Charges a crash-penalty share of the plane's reward when the level sets one, then costs a
     * life. A 1000 reward with a 20% penalty takes 200.
     */
    void planeTimeOut(Airplane2 plane) {
        if (world.currentLevel.crashPenaltyPercentage > 0) {
            updateMoney(-(getPlaneReward(plane.jobList, plane.vipPlane) * world.currentLevel.crashPenaltyPercentage / 100));
            world.ui.overlayHud.showMoneyAddUp(true, false);
        }
        updateLife();
    }

    /**
     * Recounts from scratch on every call, so it is called again right after a plane is added to
     * keep the count current for setNextPlaneTime.
     */
    private void updateFlyZonePlaneCount() {
        flyZonePlane = 0;
        for (Airplane2 airplane : world.planes) {
            // status 0: still in the fly zone
            if (airplane.getStatus() == Airplane2.FLY_ZONE) {
                flyZonePlane++;
            }
        }
    }

    /**
     * MathUtils.random(100) returns 0 to 100 inclusive, so a chance of 10 passes on the ten rolls
     * 0 to 9.
     */
    boolean getVIPStatus() {
        return MathUtils.random(100) < world.currentLevel.vipPlaneChancePercentage;
    }

    /**
     * The station is only remembered when the player can afford it, so a later STATION_OPEN
     * response always refers to a station that was affordable when asked.
     */
    public void openStation(Station clickedStation) {
        StringBuilder text = TextFormat.getSb();
        int cost = world.currentLevel.costOfOpeningStation;
        if (money >= cost) {
            stationClicked = clickedStation;
            text.append("Open cost: [YELLOW]").append(TextFormat.addComma(cost)).append("[]\n You want to open the [GREEN]")
                    .append(stationName[clickedStation.type]).append(" Station?");
            world.ui.confirmHud.showYesNo(text, this, STATION_OPEN);
        } else {
            text.append("You do not have enough money, need\n[YELLOW]").append(TextFormat.addComma(cost))
                    .append("[] to open the [GREEN] ").append(stationName[clickedStation.type]).append(" Station.");
            world.ui.confirmHud.showInfo(text, this, 0);
        }
    }

    public void openRunway(Runway runway) {
        // Holds the world in GAME_START while the dialog is open; handleConfirmResponse or
        // infoPopUpClosed puts it back to GAME_RUNNING.
        world.setState(GameWorld.State.GAME_START);
        StringBuilder text = TextFormat.getSb();
        int cost = world.currentLevel.costOfOpeningRunway;
        if (money >= world.currentLevel.costOfOpeningRunway) {
            runwayClicked = runway;
            text.append("Open cost: [YELLOW]").append(TextFormat.addComma(cost)).append("[]\n You want to open the [GREEN]")
                    .append(stationName[runway.type]).append(" Runway?");
            world.ui.confirmHud.showYesNo(text, this, RUNWAY_OPEN);
        } else {
            text.append("You do not have enough money, need\n[YELLOW]").append(TextFormat.addComma(cost))
                    .append("[] to open the [GREEN]").append(stationName[runway.type]).append(" Runway.");
            world.ui.confirmHud.showInfo(text, this, 0);
        }
    }

    @Override
    public void handleConfirmResponse(int option, boolean yes) {
        // The state is restored before acting, and useBonusPower depends on this because it only
        // works while the state is GAME_RUNNING.
        world.setState(GameWorld.State.GAME_RUNNING);
        if (yes) {
            if (option == STATION_OPEN) {
                updateMoney(-world.currentLevel.costOfOpeningStation);
                stationClicked.openStation();
                world.stationUnlockAnimations.add(world.stationUnlockAnimationPool.obtain().set(stationClicked.openButton, world));
            } else if (option == RUNWAY_OPEN) {
                updateMoney(-world.currentLevel.costOfOpeningRunway);
                runwayClicked.runwayOpen = true;
                world.stationUnlockAnimations.add(world.stationUnlockAnimationPool.obtain().set(runwayClicked.openButtonV, world));
            } else if (option == BONUS_POWER) {
                useBonusPower();
            }
        }
    }

    @Override
    public void infoPopUpClosed(int option) {
        world.setState(GameWorld.State.GAME_RUNNING);
    }

    /**
     * The cost is read at the current level, and the level then goes up by one, so index
     * getUpgradeLevel() - 1 after the upgrade points at the step just bought. Each step subtracts
     * a percentage of the level's base serviceTime rather than of the station's current time, so
     * the reductions add up linearly. With a base of 10 and increments of 20 and 10, the station
     * drops by 2 and then by 1.
     */
    public void upgradeStation(Station station) {
        int upgradeCost;
        int upgradeLevel = station.getUpgradeLevel();
        if (upgradeLevel < world.currentLevel.totalUpgrade) {
            upgradeCost = world.currentLevel.upgradeCost[upgradeLevel];
            if (money >= upgradeCost) {
                station.upgradeLevel();
                upgradeCount++;
                station.serviceTime -= world.currentLevel.performanceIncrement[station.getUpgradeLevel() - 1] * world.currentLevel.serviceTime / 100.0f;
                if (station.getUpgradeLevel() >= world.currentLevel.totalUpgrade) {
                    station.upgradeAvailable = false;
                }
                addMoney(-world.currentLevel.upgradeCost[station.getUpgradeLevel() - 1], false, false);
                world.upgradeButton.addIndicatorAnimation(station.upgradeIndicators[station.getUpgradeLevel() - 1].x, station.upgradeIndicators[station.getUpgradeLevel() - 1].y);
                // On levels that count upgrades, buying every upgrade of every station (stations ×
                // totalUpgrade) ends the level.
                if (world.currentLevel.upgradeCountOn && upgradeCount >= totalUpgradeCount) {
                    levelOver(0);
                    return;
                }
            } else {
                return;
            }
        } else {
            station.upgradeAvailable = false;
        }
    }

    /**
     * Spends one charge, applies the current power and then draws the next one. DOUBLE_POWER adds
     * two charges after one was taken, so the player has one more charge than before.
     */
    private void useBonusPower() {
        if (world.getLevelType() == LevelTypes.ENDLESS && world.getGameState() == GameWorld.State.GAME_RUNNING) {
            if (levelBonusPower > 0) {
                levelBonusPower--;
                switch (currentBonusPower) {
                    case GET_LIFE:
                        getLife();
                        break;
                    case CLEAR_MAP:
                        clearMap();
                        break;
                    case INSTANT_MONEY:
                        getInstantMoney();
                        break;
                    case DOUBLE_POWER:
                        doublePower();
                        break;
                }
                nextPower();
            } else {
                world.ui.confirmHud.showInfo("You have already used it", this, 0);
                world.ui.showBonusPowerButton(true, false, levelBonusPower);
            }
        } else {
            world.ui.showBonusPowerButton(false, false, levelBonusPower);
        }
    }

    private void getInstantMoney() {
        updateMoney(INSTANT_MONEY_AMOUNT);
    }

    /**
     * Gaining a life past the current total raises the total, but never past MAX_LIFE. In both
     * cases progress toward an earned life resets, because lives are then full.
     */
    private void getLife() {
        lifeLeft++;
        if (lifeLeft >= MAX_LIFE) {
            lifeLeft = MAX_LIFE;
            totalLife = MAX_LIFE;
            lifeScore = 0;
        } else if (lifeLeft >= totalLife) {
            lifeScore = 0;
            totalLife = lifeLeft;
        }
        world.ui.updateLife(lifeLeft, totalLife, lifeScore, world.currentLevel.newLifePlaneCount);
    }

    private void doublePower() {
        levelBonusPower += 2;
        world.ui.showBonusPowerButton(true, true, levelBonusPower);
    }

    /**
     * Planes go back to the generator's pool before the list is cleared, so the pooled objects can
     * be reused by later spawns.
     */
    private void clearMap() {
        world.airplaneGen.freeAll(world.planes);
        world.planes.clear();
        Iterator<Station> it = world.stations.iterator();
        while (it.hasNext()) {
            it.next().emptyOutStation();
        }
    }

    /**
     * After the last charge is used, the button stays visible but is shown in its second state
     * with false.
     */
    private void nextPower() {
        if (levelBonusPower > 0) {
            currentBonusPower = bonusPowerArray[MathUtils.random(bonusPowerArray.length - 1)];
            world.ui.showBonusPowerButton(true, true, levelBonusPower);
        } else {
            world.ui.showBonusPowerButton(true, false, levelBonusPower);
        }
    }

    /**
     * VIP planes use their own penalty percentage, and the loss is shown with the crash flag on
     * the money popup.
     */
    public void updateCrashPenalty(Airplane2 plane) {
        if (world.currentLevel.crashPenaltyPercentage > 0) {
            if (plane.vipPlane) {
                addMoney(-(getPlaneReward(plane.jobList, true) * world.currentLevel.vipPlaneCrashPenaltyPercentage / 100), false, true);
            } else {
                addMoney(-(getPlaneReward(plane.jobList, false) * world.currentLevel.crashPenaltyPercentage / 100), false, true);
            }
        }
    }

    // v.imp method to call to update money
    private void addMoney(int money, boolean penalty, boolean crash) {
        updateMoney(money);
        world.soundManager.moneyCount(0.7f);
        world.ui.overlayHud.showMoneyAddUp(penalty, crash);
    }

    /**
     * Any change of money restarts the display animation and re-checks which stations can now
     * afford an upgrade.
     */
    private void updateMoney(int money) {
        this.money += money;
        animatedMoneyTime = MONEY_ANIMATION_TIME;
        checkStationsUpgrade();
        world.ui.overlayHud.moneyAddUp(money);
    }

    /**
     * Every station's upgrade button is cleared first and then turned on only if the station can
     * afford its next step. The upgradeAvailable check runs first, so upgradeCost is never indexed
     * for a fully upgraded station.
     */
    private void checkStationsUpgrade() {
        boolean upgrade = false;
        Station station;
        Iterator<Station> it = world.stations.iterator();
        while (it.hasNext()) {
            station = it.next();
            station.showUpgradeButton = false;
            if (station.upgradeAvailable && money >= world.currentLevel.upgradeCost[station.getUpgradeLevel()]) {
                upgrade = true;
                station.showUpgradeButton = true;
            }
        }
        world.upgradeButton.setAnimationOn(upgrade);
    }

    /**
     * A late plane earns less: a normal plane loses a percentage, so 1000 at 20% gives 800, while
     * a late VIP plane pays out the negative percentage, so 1000 at 50% gives -500. In endless
     * levels, each plane served while below the life total counts toward regaining a life, and
     * every newLifePlaneCount planes restores one.
     */
    void updateScore(Airplane2 plane) {
        score++;
        world.ui.overlayHud.updateScore(score);
        int moneyEarned = getPlaneReward(plane.jobList, plane.vipPlane);
        boolean late = false;
        if (world.currentLevel.latePenalityOn) {
            if (plane.timeLeft < 0) {
                // reduce the money
                if (plane.vipPlane) {
                    moneyEarned = -(moneyEarned * world.currentLevel.vipPlaneLatePenaltyPercentage / 100);
                } else {
                    moneyEarned -= moneyEarned * world.currentLevel.latePenaltyPercentage / 100;
                }
                late = true;
            }
        }
        addMoney(moneyEarned, late, false);
        if (world.getLevelType() == LevelTypes.ENDLESS) {
            if (world.currentLevel.newLifeAllowed && lifeLeft < totalLife) {
                lifeScore++;
                if (lifeScore >= world.currentLevel.newLifePlaneCount) {
                    lifeScore = 0;
                    lifeLeft++;
                    world.ui.updateLife(lifeLeft, totalLife, lifeScore, world.currentLevel.newLifePlaneCount);
                } else {
                    world.ui.updateNewLifeScore(lifeLeft, lifeScore, world.currentLevel.newLifePlaneCount);
                }
            }
        }
    }

    /**
     * Sums the reward of each job in the list, landing and takeoff included, and VIP planes get an
     * extra percentage. Jobs worth 100, 200 and 300 with a 50% VIP bonus give 900.
     */
    private int getPlaneReward(int[] joblist, boolean vip) {
        int reward = 0;
        for (int job : joblist) {
            reward += world.currentLevel.jobRewards[job];
        }
        if (vip) {
            reward += reward * world.currentLevel.vipPlaneRewardAddOnPercentage / 100;
        }
        return reward;

    }

    /**
     * joblist.length - 1 counts the legs between the stops of a job list. A list of four entries
     * gets three job times plus three service times, plus the time-out.
     */
    public float getPlaneTotalTime(int[] joblist) {
        return world.currentLevel.jobTime * (joblist.length - 1) + world.currentLevel.serviceTime * (joblist.length - 1) + world.currentLevel.timeOut;
    }

    /**
     * A totalLife of 0 means the level does not track lives, so no life is lost.
     */
    void updateLife() {
        if (totalLife != 0) {
            lifeLeft--;
            world.ui.updateLife(lifeLeft, totalLife, lifeScore, world.currentLevel.newLifePlaneCount);
            if (lifeLeft <= 0) {
                levelOver(0);
            }
        }
    }

    /**
     * A completionStatus of 0 asks ResultDecider for the star count, while any other value is used
     * as the star count directly. Normal levels save stars, and endless levels get a rank and
     * submit the score; both then commit the save file.
     */
    public void levelOver(int completionStatus) {
        world.setState(GameWorld.State.GAME_END_FREEZE);
        animatedMoney = money;
        world.ui.overlayHud.updateMoney(money);
        if (world.getLevelType() == LevelTypes.NORMAL) {
            int completionStar = completionStatus == 0 ? resultDecider.getResult(lifeLeft, score, (int) gameTime, upgradeCount, money) : completionStatus;
            boolean updated = world.screen.handler.levelDataHandler.updateStar(world.currentLevel.levelIndex, completionStar);
            world.ui.updateEndStage(completionStar, lifeLeft, score, (int) gameTime, upgradeCount, money, updated);
            world.screen.handler.levelDataHandler.achievemnetHandler.levelDoneNormal();
        } else if (world.getLevelType() == LevelTypes.ENDLESS) {
            int rank = world.screen.handler.levelDataHandler.getRank(world.screen.handler.endlessLevelScreen.activeLevel, score, (int) gameTime);
            world.ui.updateEndStage(rank, lifeLeft, score, (int) gameTime, upgradeCount, money, false);
            world.screen.handler.platformServices.submitScore(world.currentLevel.levelIndex, score);
            world.screen.handler.levelDataHandler.achievemnetHandler.levelDoneEndless(score);
        }
        world.screen.handler.levelDataHandler.commitSavedFile(true);
    }

    /**
     * Order matters here. Lives are loaded from the level before setEndlessInfo may raise
     * totalLife. The upgrade check needs money already set. The first plane arrives 2 seconds in,
     * and the timer is drawn once before the first update.
     */
    public void setup() {
        secTimer = 1f;
        money = world.currentLevel.startMoney;
        animatedMoneyTime = MONEY_ANIMATION_TIME;
        totalLife = world.currentLevel.totalLife;
        lifeLeft = world.currentLevel.totalLife;
        maxPlane = world.currentLevel.maxPlane;
        flyZoneMin = world.currentLevel.flyZoneMin;
        flyZoneMax = world.currentLevel.flyZoneMax;
        minInterval = world.currentLevel.minInterval;
        maxInterval = world.currentLevel.maxInterval;
        score = 0;
        lifeScore = 0;
        animatedMoney = money;
        planeCount = 0;
        interval = 0;
        flyZonePlane = 0;
        gameTime = 0;
        nextPlaneTime = 2f;
        upgradeCount = 0;
        waveOn = false;
        wavePlaneRemaining = 0;
        timeLeft = world.currentLevel.totalTime;

        if (world.getLevelType() == LevelTypes.ENDLESS) {
            setEndlessInfo();
        }

        // The upgrade goal is every upgrade step on every station, used when the level's
        // upgradeCountOn is set.
        totalUpgradeCount = world.stations.size * world.currentLevel.totalUpgrade;

        setupBonusPower();
        checkStationsUpgrade();

        setupJobDecider();
        setupDifficultyIncrement();

        setupLevelObjective();
        updateTimer();
        world.ui.overlayHud.updateMoney(money);
    }

    /**
     * Endless levels start with two charges, and nextPower picks the first power to offer.
     */
    private void setupBonusPower() {
        if (world.getLevelType() == LevelTypes.ENDLESS) {
            levelBonusPower = 2;
            world.ui.showBonusPowerButton(true, true, levelBonusPower);
            nextPower();
        } else {
            levelBonusPower = 0;
            world.ui.showBonusPowerButton(false, false, levelBonusPower);
        }
    }

    /**
     * Advances all timers and eases the money display toward the real value. It raises difficulty
     * by time or by plane count, spawns planes when their time is due, and ends the level on a
     * time or plane quota.
     */
    public void update(float delta) {
        interval += delta;
        gameTime += delta;
        timeLeft -= delta;
        secTimer -= delta;

        if (animatedMoney != money) {
            // The compound assignment truncates to int. With money 1000, displayed 0, 0.5 s left
            // and a 0.016 s frame, the display rises by 32. It snaps to the exact value once the
            // time runs out.
            animatedMoney += (money - animatedMoney) * delta / animatedMoneyTime;
            animatedMoneyTime -= delta;
            if (animatedMoneyTime <= 0) {
                animatedMoney = money;
            }
            world.ui.overlayHud.updateMoney(animatedMoney);
        }

        if (secTimer <= 0) {
            // Adding one second instead of resetting keeps the overshoot, so ticks stay on whole
            // seconds.
            secTimer++;
            updateTimer();
        }
        if (world.currentLevel.difficultyAllowed && !incrementDone) {
            if (world.currentLevel.difficultyType == 1 || world.currentLevel.difficultyType == 3) {
                checkIncrement(delta, gameTime);
            }
        }
        if (interval >= nextPlaneTime) {
            updateFlyZonePlaneCount();
            // A spawn is postponed by 0.5 s when the plane quota is used up, or when the map is
            // full (total planes at maxPlane with enough in the fly zone, or the fly zone at its
            // own maximum). interval is not reset while waiting, so once it reaches maxInterval
            // the fullness check gives way and a plane is forced in, while the quota still holds.
            if ((world.currentLevel.totalPlane != 0 && world.currentLevel.totalPlane <= planeCount) ||
                    ((world.planes.size >= (int) maxPlane
                            && flyZonePlane >= (int) flyZoneMin
                            || flyZonePlane >= (int) flyZoneMax) && !(interval >= maxInterval))) {
                nextPlaneTime += 0.5f;
            } else if (world.planes.size <= MAX_PLANE_HARD_LIMIT) {
                planeCount++;
                world.addPlane(world.currentLevel.timeOut);
                updateFlyZonePlaneCount();

                if (world.currentLevel.waveAllowed && !waveOn) {
                    // The roll is 0 to 100 inclusive against waveChance. The plane that starts a
                    // wave counts as its first plane, because setNextPlaneTime decrements the
                    // remaining count right away.
                    waveOn = (MathUtils.random(100) <= world.currentLevel.waveChance);
                    if (waveOn) {
                        wavePlanes = MathUtils.random(world.currentLevel.minWavePlane, world.currentLevel.maxWavePlane);
                        wavePlaneRemaining = wavePlanes;
                    }
                }

                if (world.currentLevel.difficultyAllowed && !incrementDone) {
                    if (world.currentLevel.difficultyType == 2 || world.currentLevel.difficultyType == 4) {
                        // Difficulty types 2 and 4 advance per plane, so each spawn counts as one
                        // unit and planeCount is the threshold value.
                        checkIncrement(1.0f, planeCount);
                    }
                }

                setNextPlaneTime();
            } else {
                levelOver(0);
            }
        }
        if (world.currentLevel.totalTime != 0 && world.currentLevel.totalTime <= gameTime) {
            levelOver(0);
        }
        // A level with a plane quota is finished only after every plane has been spawned and has
        // left the map.
        if (world.currentLevel.totalPlane != 0 && planeCount >= world.currentLevel.totalPlane && world.planes.size == 0) {
            levelOver(0);
        }
    }

    private void updateTimer() {
        if (world.currentLevel.totalTime != 0) {
            // Level limits count down from timeLeft and endless play counts up from gameTime. The
            // second argument is passed as 30 only for the countdown.
            world.ui.overlayHud.updateTime((int) timeLeft, 30);
        } else {
            world.ui.overlayHud.updateTime((int) gameTime, 0);
        }
    }

    /**
     * During a wave, planes come one second apart. After the last one, the pause is scaled by the
     * wave size: with minInterval 2, maxInterval 4 and 3 wave planes, a roll of 1.0 gives 3, which
     * is halved to 1.5, so the next plane waits 6 + 1.5 = 7.5 s. Outside waves, a nearly empty fly
     * zone gets the minimum gap.
     */
    private void setNextPlaneTime() {
        interval = 0;
        if (waveOn) {
            wavePlaneRemaining--;
            if (wavePlaneRemaining > 0) {
                nextPlaneTime = 1f;
            } else {
                waveOn = false;
                float time = MathUtils.random(maxInterval - minInterval) * wavePlanes;
                if (time > 0) {
                    time /= 2;
                }
                nextPlaneTime = minInterval * wavePlanes + time;
            }
        } else {
            if (flyZonePlane < (int) flyZoneMin) {
                nextPlaneTime = minInterval;
            } else {
                nextPlaneTime = minInterval + MathUtils.random(maxInterval - minInterval);
            }
        }
    }

    /**
     * Types 1 and 2 repeat a single step of difficultyInterval[0] units, either seconds or planes,
     * until the target percentage is reached. With a step every 30 s, an increment of 10 and a
     * target of 30, this fires at 30, 60 and 90 s. Types 3 and 4 walk through the threshold array
     * once, each entry with its own percentage.
     */
    private void checkIncrement(float delta, float time) {
        if (world.currentLevel.difficultyType == 1 || world.currentLevel.difficultyType == 2) {
            // increase only while the target percentage is not reached (0 means no target)
            incrementValuePassed += delta;
            if (incrementValuePassed >= world.currentLevel.difficultyInterval[0] && (world.currentLevel.difficultyTargetPercentage > incrementDonePercentage || world.currentLevel.difficultyTargetPercentage == 0)) {
                incrementDonePercentage += world.currentLevel.difficultyIncremntPercentage[0];
                incrementValuePassed = 0;
                changeDifficultyValues(world.currentLevel.difficultyIncremntPercentage[0]);
                if (world.currentLevel.difficultyTargetPercentage != 0 && world.currentLevel.difficultyTargetPercentage <= incrementDonePercentage) {
                    incrementDone = true;
                }
            }
        } else if (time >= world.currentLevel.difficultyInterval[incrementLevel]) {
            changeDifficultyValues(world.currentLevel.difficultyIncremntPercentage[incrementLevel]);
            incrementLevel++;
            if (incrementLevel >= world.currentLevel.difficultyInterval.length) {
                incrementDone = true;
            }
        }
    }

    /**
     * Changes compound. At 10%, a minInterval of 2 becomes 1.8 and then 1.62, and a maxPlane of 5
     * becomes 5.5, which still reads as 5 when cast to int.
     */
    private void changeDifficultyValues(float percentage) {
        minInterval -= (minInterval * percentage / 100);
        maxInterval -= (maxInterval * percentage / 100);

        maxPlane += (maxPlane * percentage / 100);
        flyZoneMin += (flyZoneMin * percentage / 100);
        flyZoneMax += (flyZoneMax * percentage / 100);
    }

    /**
     * Turns the per-level percentages into cumulative upper bounds so that a single roll from 0 to
     * 99 selects a band. Percentages {50, 30, 20} become {50, 80, 100}. Only the first three
     * entries of each level array are read.
     */
    private void setupJobDecider() {
        jobQuantityDecider = new int[]{
            world.currentLevel.numberOfJobPercentage[0],
            world.currentLevel.numberOfJobPercentage[0] + world.currentLevel.numberOfJobPercentage[1],
            world.currentLevel.numberOfJobPercentage[0] + world.currentLevel.numberOfJobPercentage[1] + world.currentLevel.numberOfJobPercentage[2]
        };
        jobTypeDecider = new int[]{
            world.currentLevel.jobTypePercentage[0],
            world.currentLevel.jobTypePercentage[0] + world.currentLevel.jobTypePercentage[1],
            world.currentLevel.jobTypePercentage[0] + world.currentLevel.jobTypePercentage[1] + world.currentLevel.jobTypePercentage[2]
        };
    }

    /**
     * One roll from 0 to 99 picks one, two or three service jobs between the fixed landing and
     * takeoff entries. Each slot rolls a station type, and if that type is already used, i--
     * repeats the slot. No station appears twice, and a three-job plane gets all three in random
     * order.
     */
    int[] getJob() {
        int[] job = null;
        int quantity = MathUtils.random(99);
        int number = 0; // will store number of jobs
        if (quantity < jobQuantityDecider[0]) {
            number = 1;
        } else if (quantity < jobQuantityDecider[1]) {
            number = 2;
        } else {
            number = 3;
        }
        job = new int[2 + number];
        // first job is the landing runway (type 4), last one the takeoff runway (type 3)
        job[0] = Station.LANDING_RUNWAY;
        job[job.length - 1] = Station.TAKEOFF_RUNWAY;

        int[] jobCheckArray = {Station.REPAIR_STATION, Station.PETROL_STATION, Station.BOARDING_STATION};
        int jobType = 0;
        for (int i = 1; i <= number; i++) {
            jobType = MathUtils.random(99);
            if (jobType < jobTypeDecider[0]) {
                if (jobCheckArray[0] != -1) {
                    job[i] = jobCheckArray[0];
                    jobCheckArray[0] = -1;
                } else {
                    i--;
                }
            } else if (jobType < jobTypeDecider[1]) {
                if (jobCheckArray[1] != -1) {
                    job[i] = jobCheckArray[1];
                    jobCheckArray[1] = -1;
                } else {
                    i--;
                }
            } else {
                if (jobCheckArray[2] != -1) {
                    job[i] = jobCheckArray[2];
                    jobCheckArray[2] = -1;
                } else {
                    i--;
                }
            }
        }

        return job;
    }

    /**
     * Normal levels show their objectives on the info, pause and end screens, while endless levels
     * show only the title, description and lives.
     */
    private void setupLevelObjective() {
        if (world.getLevelType() == LevelTypes.NORMAL) {
            world.ui.levelInfoUi.updateObjectiveInfo(
                    world.currentLevel.title,
                    world.currentLevel.levelInfo,
                    totalLife,
                    world.currentLevel.totalTime,
                    world.currentLevel.totalPlane,
                    world.currentLevel.objectives);
            world.ui.pauseHud.updateObjectiveInfo(
                    world.currentLevel.totalTime,
                    world.currentLevel.totalPlane,
                    world.currentLevel.objectives);
            world.ui.endHud.updateNextStarInfo(world.currentLevel.objectives);
        } else if (world.getLevelType() == LevelTypes.ENDLESS) {
            world.ui.levelInfoUi.updateEndlessInfo(
                    world.currentLevel.title,
                    world.currentLevel.levelInfo,
                    lifeLeft,
                    totalLife);
            world.ui.pauseHud.updateEndlessInfo();
        }
    }

    /**
     * Clears the progress made by checkIncrement, so a replay starts back at the level's base
     * difficulty.
     */
    private void setupDifficultyIncrement() {
        incrementDonePercentage = 0;
        incrementValuePassed = 0;
        incrementLevel = 0;
        incrementDone = false;
    }

    /**
     * When endless levels allow earning lives, the life cap becomes maxLife while the starting
     * lives stay at the level's totalLife.
     */
    private void setEndlessInfo() {
        if (world.currentLevel.newLifeAllowed) {
            totalLife = world.currentLevel.maxLife;
            lifeScore = 0;
        }
        world.ui.updateNewLifeInfo(world.currentLevel.newLifeAllowed, world.currentLevel.newLifePlaneCount);
    }

    /**
     * Only shows the description of the current power in a dialog. The power is applied later,
     * when the BONUS_POWER confirmation comes back through handleConfirmResponse.
     */
    public void bonusPowerClicked() {
        if (world.getLevelType() == LevelTypes.ENDLESS) {
            if (this.levelBonusPower > 0) {
                StringBuilder text = TextFormat.getSb();
                switch (currentBonusPower) {
                    case GET_LIFE:
                        text.append("Get The Life Bonus Power!\nGet 1 free Life.");
                        break;
                    case CLEAR_MAP:
                        text.append("Clear The Map Bonus Power!\nRemoves all the Airplanes.");
                        break;
                    case INSTANT_MONEY:
                        text.append("Instant Money Bonus Power!\nGet ").append(INSTANT_MONEY_AMOUNT).append(" Money.");
                        break;
                    case DOUBLE_POWER:
                        text.append("Double Bonus Power!\nAllow to use 2 more Bonus Power.");
                        break;
                }
                world.ui.confirmHud.showYesNo(text, this, BONUS_POWER);
            } else {
                world.ui.confirmHud.showInfo("No more [YELLOW]Bonus Power[] is available!", this, 0);
                world.ui.showBonusPowerButton(true, false, 0);
            }
        } else {
            world.ui.showBonusPowerButton(false, false, 0);
        }
    }

    /**
     * Uses the same countdown or count-up choice as updateTimer, so the pause screen matches the
     * in-game timer.
     */
    public void updatePauseUi() {
        if (world.currentLevel.totalTime != 0) {
            world.ui.pauseHud.updateScore(score, (int) timeLeft, 30);
        } else {
            world.ui.pauseHud.updateScore(score, (int) gameTime, 0);
        }
    }
}
