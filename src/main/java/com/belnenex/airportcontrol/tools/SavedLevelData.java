/*
 * Holds the progress that is saved and synced: level stars, endless high scores with their times,
 * achievement flags, total take-offs and a reset counter; the arrays stay null until init
 * allocates them.
 */
package com.belnenex.airportcontrol.tools;

public class SavedLevelData {
    public int[] levelStarCount;
    public int[][] levelHighScore, levelHighScoreTime;
    boolean[] achievementDone, achievementSubmitted;
    public int totalTakeOff;
    int resetCount = 0;

    SavedLevelData() {

    }

    void init() {
        achievementSubmitted = new boolean[13];
        achievementDone = new boolean[13];
        levelStarCount = new int[LevelDataHandler.TOTAL_LEVEL];
        levelHighScore = new int[LevelDataHandler.TOTAL_ENDLESS_LEVEL][8];
        levelHighScoreTime = new int[LevelDataHandler.TOTAL_ENDLESS_LEVEL][8];
    }
}
