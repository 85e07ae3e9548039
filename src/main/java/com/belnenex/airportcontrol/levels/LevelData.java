/*
 * Holds one level's settings as public mutable fields with no methods, read and written directly
 * by whoever loads or builds a level. Only totalTypeOfStations has an initial value, so numbers
 * start at zero, flags at false, and String, array and nested-array fields at null until they are
 * assigned.
 */
package com.belnenex.airportcontrol.levels;

public class LevelData {

    public int levelNumber;
    public int levelIndex;
    public String title;
    public String levelInfo;

    //LEVEL MAP TYPE
    public int mapPlayZoneType;
    public int backgroundTexture;
    public int stationTexture;


    public int maxLife;
    public int totalLife;
    public boolean newLifeAllowed;
    public int newLifePlaneCount;

    public float maxInterval;
    public float minInterval;
    public int maxPlane;          //total plane of maximum interval
    public int totalPlane;
    public int totalTime;
    public float serviceTime;
    public float jobTime;
    public float timeOut;
    public float effectTimeInterval;

    //number of plane fly-zone
    public int flyZoneMax;
    public int flyZoneMin;

    public int startMoney;
    public int minWavePlane;
    public int maxWavePlane;

    /**
     * This class never allocates the arrays here or below, so code that reads them must expect
     * null until a loader fills them.
     */
    public int[] numberOfJobPercentage;
    public int[] jobRewards;
    public int[] jobTypePercentage;

    public int latePenaltyPercentage;
    public int crashPenaltyPercentage;
    public int totalRunways;
    public int costOfOpeningRunway;

    public boolean environmentAllowed;
    public int environmentChancePercenatage;
    public boolean addUpEnvironmentChancePercenatage;

    public boolean upgradeAllowed;
    public int totalUpgrade;
    public int[] upgradeCost;

    public int totalStationOfEachType[];
    public int costOfOpeningStation;

    public boolean[] runwayStatus;//initial runway status
    /**
     * The two-dimensional shape matches the boolean[][] that the map layouts index as [type
     * ordinal][station index].
     */
    public boolean[][] stationsStatus;//initial stations status

    public boolean[] effectTypeAllowed;
    public int effectTypeChance[];

    public boolean vipPlaneAllowed;
    public int maxReward;
    public int vipPlaneChancePercentage;
    public int vipPlaneLatePenaltyPercentage;
    public int vipPlaneCrashPenaltyPercentage;
    public int vipPlaneRewardAddOnPercentage;

    public boolean waveAllowed;
    public int waveChance;
    public float[] performanceIncrement;

    public boolean endlessMode;
    public boolean latePenalityOn;
    public boolean upgradeCountOn;

    public boolean difficultyAllowed;
    public int difficultyType;
    public int[] difficultyInterval;
    public int[] difficultyIncremntPercentage;
    public int difficultyTargetPercentage;

    public int objectives[][];

    /**
     * Three matches station ordinals 0 to 2 (repair, petrol, boarding), which are the only types
     * the map layouts place.
     */
    public int totalTypeOfStations = 3;
}
