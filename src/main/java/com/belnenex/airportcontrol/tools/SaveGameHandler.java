/*
 * Reconciles the cloud copy of saved progress with the local SavedLevelData and the game's
 * preferences. gameDataArrived parses the cloud bytes and gameLoaded marks the game as ready; each
 * then calls processSavedData, which does nothing until both have happened, so they may arrive in
 * either order. The reset counter decides the direction: a lower cloud count makes the local copy
 * overwrite the cloud, a higher one clears local progress first, and otherwise each field is
 * merged by keeping the better value. Values where local is ahead go back to the cloud through
 * commitData, values where the cloud is ahead go into the preferences, and handleConflict merges
 * two cloud copies by the same rules.
 */
package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.belnenex.airportcontrol.GameLauncher;

public class SaveGameHandler {
    /**
     * Preferences key for the last reset count seen, read and written in processSavedData.
     */
    private static final String RESET_COUNT = "savedFileResetCount";
    private final GameLauncher main;
    private final LevelDataHandler levelDataHandler;
    private SavedLevelData savedLevelData;
    /**
     * Latest parsed cloud copy; a failed parse leaves any earlier copy in place.
     */
    SavedLevelData cloudData;
    /**
     * Set only by gameDataArrived; together with loaded it gates processSavedData.
     */
    boolean dataReceived;
    private boolean loaded = false;
    private final Json json;
    /**
     * When true, processSavedData skips the merge and uploads the local data as it is.
     */
    private boolean forceOverWrite;
    /**
     * Consumed once by processSavedData: it makes the cloud copy replace local progress and keeps
     * the stored reset count from raising the cloud one.
     */
    boolean userIdSwitched;

    public SaveGameHandler(GameLauncher main, LevelDataHandler levelDataHandler) {
        this.main = main;
        this.levelDataHandler = levelDataHandler;
        savedLevelData = levelDataHandler.savedLevelData;
        json = new Json();
        // No class-name field is written, and with prototypes on, fields still equal to their
        // defaults are left out of the output; unknown fields in incoming JSON are skipped instead
        // of throwing.
        json.setTypeName(null);
        json.setUsePrototypes(true);
        json.setIgnoreUnknownFields(true);
        json.setOutputType(JsonWriter.OutputType.json);
    }

    void gameDataArrived(byte[] rawData) {
        Log.log("data arrived...");
        // Decoded with the platform default charset, the same one getBytes uses when writing.
        String data = new String(rawData);

        if (data.length() > 0) {
            forceOverWrite = false;
            try {
                cloudData = json.fromJson(SavedLevelData.class, data);
            } catch (Exception e) {
                // If a copy was already parsed earlier, that copy is kept and forceOverWrite stays
                // false, so the merge runs against it.
                if (cloudData == null) {
                    //unreadable cloud data: local data will overwrite it
                    cloudData = new SavedLevelData();
                    cloudData.init();
                    forceOverWrite = true;
                }
            }
        } else {
            cloudData = new SavedLevelData();
            cloudData.init();
            //empty cloud data: local data will overwrite it
            forceOverWrite = true;
        }
        // The flag is set before the call so the gate passes when the game has already loaded.
        dataReceived = true;
        processSavedData(cloudData);
    }

    void gameLoaded() {
        loaded = true;
        processSavedData(cloudData);
    }

    private void processSavedData(SavedLevelData data) {
        // Whichever of the two entry points comes first returns here; the second one does the
        // work.
        if (!loaded || !dataReceived) {
            return;
        }
        boolean needToWriteCloud = false;
        boolean resetUpdateNeeded = false;

        // Example: cloud count 2 and local count 1 means the cloud was reset later, so local
        // progress is cleared before merging.
        if (data.resetCount > savedLevelData.resetCount) {
            resetUpdateNeeded = true;
        }
        if (!forceOverWrite) {
            // Example: cloud count 1 and local count 2 means the local side was reset later, so
            // the local copy overwrites the cloud; an earlier forced overwrite is never undone
            // here.
            forceOverWrite = data.resetCount < savedLevelData.resetCount;
        }
        if (userIdSwitched) {
            userIdSwitched = false;
            resetUpdateNeeded = true;
        } else {
            // Runs after both comparisons, so it does not change their outcome; cloud 1 and a
            // stored 3 give 3.
            data.resetCount = Math.max(data.resetCount, main.prefs.getInteger(RESET_COUNT, 0));
        }

        // The count is stored before either branch so a later session compares against it.
        main.prefs.putInteger(RESET_COUNT, data.resetCount);
        main.prefs.flush();
        if (forceOverWrite) {
            // From here on data is the local object itself, so the commit below uploads local
            // progress unchanged.
            data = savedLevelData;
            needToWriteCloud = true;
        } else {
            // The cloud copy replaces the local data: the local progress is cleared first, so the
            // merge below takes every cloud value.
            if (resetUpdateNeeded) clearLocalData(data.resetCount);
            // On a tie the cloud value is copied too, which keeps the preference in step.
            if (data.totalTakeOff >= savedLevelData.totalTakeOff) {
                main.prefs.putInteger("endlessTotalTakeOff", data.totalTakeOff);
                savedLevelData.totalTakeOff = data.totalTakeOff;
            } else {
                data.totalTakeOff = savedLevelData.totalTakeOff;
                needToWriteCloud = true;
            }
            // Achievement flags are merged by OR: a flag set only locally marks the cloud copy for
            // upload, one set only in the cloud is saved to preferences and triggers a handler
            // re-init. Both loops run over the cloud array lengths.
            if (data.achievementDone != null && data.achievementSubmitted != null) {
                for (int i = 0; i < data.achievementDone.length; i++) {
                    if (!data.achievementDone[i] && savedLevelData.achievementDone[i]) {
                        needToWriteCloud = true;
                        data.achievementDone[i] = true;
                    } else if (data.achievementDone[i] && !savedLevelData.achievementDone[i]) {
                        savedLevelData.achievementDone[i] = true;
                        main.prefs.putBoolean(levelDataHandler.achievemnetHandler.achievementIds[i] + "done", true);
                        resetUpdateNeeded = true;
                    }
                }
                for (int i = 0; i < data.achievementSubmitted.length; i++) {
                    if (!data.achievementSubmitted[i] && savedLevelData.achievementSubmitted[i]) {
                        needToWriteCloud = true;
                        data.achievementSubmitted[i] = true;
                    } else if (data.achievementSubmitted[i] && !savedLevelData.achievementSubmitted[i]) {
                        savedLevelData.achievementSubmitted[i] = true;
                        main.prefs.putBoolean(levelDataHandler.achievemnetHandler.achievementIds[i] + "submitted", true);
                        resetUpdateNeeded = true;
                    }
                }
            }
            if (data.levelStarCount != null) {
                // Stars keep the higher count per level over the length both arrays share; cloud
                // wins go to preferences under the level's name from normalLevels.
                for (int i = 0; i < data.levelStarCount.length && i < savedLevelData.levelStarCount.length; i++) {
                    if (data.levelStarCount[i] < savedLevelData.levelStarCount[i]) {
                        data.levelStarCount[i] = savedLevelData.levelStarCount[i];
                        needToWriteCloud = true;
                    }
                    if (data.levelStarCount[i] > savedLevelData.levelStarCount[i]) {
                        savedLevelData.levelStarCount[i] = data.levelStarCount[i];
                        main.prefs.putInteger(main.levelDataHandler.levelIndexData.normalLevels[i], data.levelStarCount[i]);
                    }
                }
                //cloud data covers fewer levels than local data
                if (data.levelStarCount.length < savedLevelData.levelStarCount.length) {
                    // The cloud copy now shares the local array, so the upload carries every local
                    // level.
                    data.levelStarCount = savedLevelData.levelStarCount;
                    needToWriteCloud = true;
                }
            }
            if (data.levelHighScore != null) {

                // Loops run over the local dimensions; a score and its time move together, and the
                // higher score wins. Preference keys use j + 1, so j = 2 writes
                // "endlessscore_<level>_3".
                for (int i = 0; i < levelDataHandler.savedLevelData.levelHighScore.length; i++) {
                    for (int j = 0; j < levelDataHandler.savedLevelData.levelHighScore[i].length; j++) {
                        if (data.levelHighScore[i][j] < levelDataHandler.savedLevelData.levelHighScore[i][j]) {
                            data.levelHighScore[i][j] = levelDataHandler.savedLevelData.levelHighScore[i][j];
                            data.levelHighScoreTime[i][j] = levelDataHandler.savedLevelData.levelHighScoreTime[i][j];
                            needToWriteCloud = true;
                        }
                        if (data.levelHighScore[i][j] > levelDataHandler.savedLevelData.levelHighScore[i][j]) {
                            levelDataHandler.savedLevelData.levelHighScore[i][j] = data.levelHighScore[i][j];
                            levelDataHandler.savedLevelData.levelHighScoreTime[i][j] = data.levelHighScoreTime[i][j];
                            main.prefs.putInteger("endlessscore_" + main.levelDataHandler.levelIndexData.endlessLevels[i] + "_" + (j + 1), data.levelHighScore[i][j]);
                            main.prefs.putInteger("endlesstime_" + main.levelDataHandler.levelIndexData.endlessLevels[i] + "_" + (j + 1), data.levelHighScoreTime[i][j]);
                        }
                    }
                }
            }
            main.prefs.flush();
            // Called after the preferences are flushed.
            main.levelDataHandler.hardRevalidate();
            if (resetUpdateNeeded) {
                // Also reached when the cloud brought new achievement flags, not only after a
                // reset.
                levelDataHandler.achievemnetHandler.init();
            }
        }

        if (needToWriteCloud) {
            // Written with forceWrite set, as the merged copy is meant to replace the stored one.
            commitData(data, true);
        }
    }

    /**
     * Zeroes take-offs, achievement flags and endless scores and times both in memory and in
     * preferences, and adopts the given reset count; the inner loop assumes the 8 columns that
     * init allocates.
     */
    private void clearLocalData(int resetCount) {
        levelDataHandler.levelScreenClear();
        savedLevelData.resetCount = resetCount;
        savedLevelData.totalTakeOff = 0;
        for (int i = 0; i < savedLevelData.achievementDone.length; i++) {
            savedLevelData.achievementDone[i] = savedLevelData.achievementSubmitted[i] = false;
            main.prefs.putBoolean(levelDataHandler.achievemnetHandler.achievementIds[i] + "done", false);
            main.prefs.putBoolean(levelDataHandler.achievemnetHandler.achievementIds[i] + "submitted", false);
        }
        for (int i = 0; i < levelDataHandler.totalEndlessLevel; i++) {
            for (int j = 0; j < 8; j++) {
                savedLevelData.levelHighScore[i][j] = savedLevelData.levelHighScoreTime[i][j] = 0;
                main.prefs.putInteger("endlessscore_" + levelDataHandler.levelIndexData.endlessLevels[i] + "_" + (j + 1), 0);
                main.prefs.putInteger("endlesstime_" + levelDataHandler.levelIndexData.endlessLevels[i] + "_" + (j + 1), 0);
            }
        }
    }

    void commitData(SavedLevelData data, boolean forceWrite) {
        // Flushing first keeps the preferences in step with what is about to be uploaded.
        main.prefs.flush();
        main.platformServices.commitSavedGame(json.toJson(data).getBytes(), forceWrite);
    }

    /**
     * Merges two conflicting cloud copies into one byte array. With equal reset counts data1 takes
     * the larger or OR-ed value of each field from data2; otherwise the copy with the higher count
     * is returned whole, e.g. counts 1 and 2 give data2 unchanged.
     */
    byte[] handleConflict(byte[] rawData1, byte[] rawData2) {
        SavedLevelData data1 =  json.fromJson(SavedLevelData.class, new String(rawData1));
        SavedLevelData data2 =  json.fromJson(SavedLevelData.class, new String(rawData2));

        if (data1 == null && data2 == null) {
            SavedLevelData data = new SavedLevelData();
            data.init();
            return  json.toJson(data).getBytes();
        } else if (data1 == null) {
            return  json.toJson(data2).getBytes();
        } else if (data2 == null) {
            return  json.toJson(data1).getBytes();
        }
        if (data1.resetCount == data2.resetCount) {
            if (data1.totalTakeOff < data2.totalTakeOff) {
                data1.totalTakeOff = data2.totalTakeOff;
            }
            if (data1.achievementDone == null) {
                // 13 matches the size that SavedLevelData.init allocates.
                data1.achievementDone = new boolean[13];
            }
            if (data2.achievementDone != null) {
                // Indexed by data1's length, so data2's array must be at least as long.
                for (int i = 0; i < data1.achievementDone.length; i++) {
                    data1.achievementDone[i] = data1.achievementDone[i] || data2.achievementDone[i];
                }
            }
            if (data1.achievementSubmitted == null) {
                data1.achievementSubmitted = new boolean[13];
            }
            if (data2.achievementSubmitted != null) {
                for (int i = 0; i < data1.achievementSubmitted.length; i++) {
                    data1.achievementSubmitted[i] = data1.achievementSubmitted[i] || data2.achievementSubmitted[i];
                }
            }

            if (data1.levelStarCount == null) {
                data1.levelStarCount = new int[LevelDataHandler.TOTAL_LEVEL];
            }
                if (data2.levelStarCount != null) {
                    for (int i = 0; i < data1.levelStarCount.length; i++) {
                        // Keeps the higher star count per level, indexed by data1's length.
                        data1.levelStarCount[i] = Math.max(data1.levelStarCount[i], data2.levelStarCount[i]);
                    }
                }
                if (data1.levelHighScore == null) {
                    // Missing score tables are created empty, so every data2 score wins the
                    // comparison below.
                    data1.levelHighScore = new int[LevelDataHandler.TOTAL_ENDLESS_LEVEL][8];
                    data1.levelHighScoreTime = new int[LevelDataHandler.TOTAL_ENDLESS_LEVEL][8];
                }
                // High scores are read from data2 without a null check, so data2 needs them.
                if (data1.levelHighScoreTime != null) {
                    for (int i = 0; i < data1.levelHighScore.length; i++) {
                        for (int j = 0; j < data1.levelHighScore[i].length; j++) {
                            if (data1.levelHighScore[i][j] < data2.levelHighScore[i][j]) {
                                data1.levelHighScore[i][j] = data2.levelHighScore[i][j];
                                data1.levelHighScoreTime[i][j] = data2.levelHighScoreTime[i][j];
                            }
                        }
                    }
                }
        } else if (data1.resetCount < data2.resetCount) {
            data1 = data2;
        }
        return  json.toJson(data1).getBytes();
    }

    /**
     * Serializes the current local progress with the same JSON settings as the uploads.
     */
    public byte[] getLevelData() {
        return json.toJson(savedLevelData).getBytes();
    }
}
