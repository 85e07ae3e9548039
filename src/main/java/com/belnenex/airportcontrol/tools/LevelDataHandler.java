/*
 * Loads the level index from a JSON file under levels/ and builds a SavedLevelData from libGDX
 * Preferences. That data holds stars per normal level (keyed by the level's file name), eight
 * score and time slots per endless level, and achievement flags. Star and high-score changes are
 * written to memory and Preferences together and then flushed, and star changes also refresh the
 * level screen's star label. openLevel parses one level file into the game world, and saving to a
 * server goes through SaveGameHandler.
 */
package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.SerializationException;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.levels.LevelData;
import com.belnenex.airportcontrol.levels.LevelIndexData;
import com.belnenex.airportcontrol.levels.LevelTypes;

import java.util.Arrays;

public class LevelDataHandler {

	/**
	 * Preferences key that counts how many times resetStar has run.
	 */
	private static final String RESET_COUNT = "savedFileResetCount";

	static final int TOTAL_ENDLESS_LEVEL = 6, TOTAL_LEVEL = 48;

	public int totalEndlessLevel, totalLevel, totalStarAchieved;

	public LevelIndexData levelIndexData;

	private final Json json;

	public SavedLevelData savedLevelData;
	AchievemnetHandler achievemnetHandler;

	private final GameLauncher main;

	SaveGameHandler saveGameHandler;

	public LevelDataHandler(GameLauncher main) {
		super();
		this.main = main;
		json = new Json();
		// A null type name keeps class tags out of the JSON, and ignoring unknown fields lets
		// files carry extra keys without failing to parse.
		json.setTypeName(null);
		json.setUsePrototypes(true);
		json.setIgnoreUnknownFields(true);
		json.setOutputType(JsonWriter.OutputType.json);

		levelIndexData = openFile(LevelIndexData.class, "a_levelindex.lvl");

		// If the index fails to parse, the constructor stops here, and savedLevelData,
		// achievemnetHandler and saveGameHandler stay null.
		if (levelIndexData == null)
			return;

		totalLevel = levelIndexData.normalLevels.length;
		totalEndlessLevel = levelIndexData.endlessLevels.length;

		savedLevelData = new SavedLevelData();
		savedLevelData.init();

		achievemnetHandler = new AchievemnetHandler(main);
		savedLevelData.resetCount = main.prefs.getInteger(RESET_COUNT, 0);
		savedLevelData.totalTakeOff = main.prefs.getInteger("endlessTotalTakeOff", 0);

		// The same i indexes normalLevels, so normalLevels needs at least as many entries as
		// levelStarCount.
		for (int i = 0; i < savedLevelData.levelStarCount.length; i++) {
			savedLevelData.levelStarCount[i] = main.prefs.getInteger(levelIndexData.normalLevels[i], 0);

			totalStarAchieved += savedLevelData.levelStarCount[i];
		}

		int total = 0;
		for (int i = 0; i < totalEndlessLevel; i++) {
			// Each endless level has eight ranked slots, stored under
			// "endlessscore_<level>_<1..8>" and "endlesstime_<level>_<1..8>"; total sums every
			// stored score.
			for (int j = 0; j < 8; j++) {
				savedLevelData.levelHighScore[i][j] = main.prefs.getInteger(
						"endlessscore_" + levelIndexData.endlessLevels[i] + "_" + (j + 1), 0);
				savedLevelData.levelHighScoreTime[i][j] = main.prefs.getInteger(
						"endlesstime_" + levelIndexData.endlessLevels[i] + "_" + (j + 1), 0);
				total += savedLevelData.levelHighScore[i][j];
			}
		}

		// Reads done and submitted flags for 13 achievements, keyed by achievement id plus a
		// suffix.
		for (int i = 0; i < 13; i++) {
			savedLevelData.achievementDone[i] = main.prefs.getBoolean(achievemnetHandler.achievementIds[i] + "done",
					false);
			savedLevelData.achievementSubmitted[i] = main.prefs.getBoolean(
					achievemnetHandler.achievementIds[i] + "submitted", false);
		}

		saveGameHandler = new SaveGameHandler(main, this);

		// Raises the stored endlessTotalTakeOff to the summed scores when the sum is larger;
		// savedLevelData.totalTakeOff was read earlier and is not updated here.
		if (total > main.prefs.getInteger("endlessTotalTakeOff", 0)) {
			main.prefs.putInteger("endlessTotalTakeOff", total);
			main.prefs.flush();
		}

	}

	/**
	 * The first level is always open; any other level opens once the level before it has at least
	 * one star.
	 */
	public boolean getUnlock(int index) {
		return index == 0 || savedLevelData.levelStarCount[index - 1] > 0;
	}

	public boolean getUnlockEndless(int index) {
		// endlessLevelUnlock holds a 1-based normal level number, so a value of 5 checks
		// levelStarCount[4].
		return index == 0 || savedLevelData.levelStarCount[levelIndexData.endlessLevelUnlock[index] - 1] > 0;
	}

	/**
	 * Scans the eight slots from best to worst for the first one whose score is lower, or equal
	 * with a stored time at least playTime, so a tie goes to the shorter or equal time. It returns
	 * a 1-based rank, or 0 when no slot is beaten. Example: scores {10, 8, 8, ...}, slot 1 time
	 * 30, new score 8 in time 25 gives i = 1, so the method returns 2.
	 */
	int getRank(int levelIndex, int totalTakeOff, int playTime) {
		int rank = -1;

		for (int i = 0; i < 8; i++) {
			if (savedLevelData.levelHighScore[levelIndex][i] < totalTakeOff || (savedLevelData.levelHighScore[levelIndex][i] == totalTakeOff
					&& savedLevelData.levelHighScoreTime[levelIndex][i] >= playTime)) {
				rank = i;
				break;
			}
		}

		if (rank >= 0) {
			reWriteTopScore(levelIndex, totalTakeOff, playTime, rank);
			++rank;
			return rank;
		}
		return 0;

	}

	// Inserts the new score at the given rank and shifts the following entries down by one.
	private void reWriteTopScore(int levelIndex, int totalTakeOff, int playTime, int rank) {
		// j is a read cursor into the copies and only advances for slots other than rank. Every
		// entry from rank onward therefore moves one slot down and the old eighth entry is
		// dropped; with rank 2, slot 3 receives old slot 2.
		int[] scoreArray = new int[8], scoreTimeArray = new int[8], j = { 0 };

		for (int i = 0; i < 8; i++) {
			scoreArray[i] = savedLevelData.levelHighScore[levelIndex][i];
			scoreTimeArray[i] = savedLevelData.levelHighScoreTime[levelIndex][i];
		}

		for (int i = 0; i < 8; i++) {
			if (rank == i) {
				savedLevelData.levelHighScore[levelIndex][i] = totalTakeOff;
				savedLevelData.levelHighScoreTime[levelIndex][i] = playTime;

				main.prefs.putInteger("endlessscore_" + levelIndexData.endlessLevels[levelIndex] + "_" + (i + 1),
						totalTakeOff);
				main.prefs.putInteger("endlesstime_" + levelIndexData.endlessLevels[levelIndex] + "_" + (i + 1),
						playTime);
			} else {
				savedLevelData.levelHighScore[levelIndex][i] = scoreArray[j[0]];
				savedLevelData.levelHighScoreTime[levelIndex][i] = scoreTimeArray[j[0]];

				main.prefs.putInteger("endlessscore_" + levelIndexData.endlessLevels[levelIndex] + "_" + (i + 1),
						scoreArray[j[0]]);
				main.prefs.putInteger("endlesstime_" + levelIndexData.endlessLevels[levelIndex] + "_" + (i + 1),
						scoreTimeArray[j[0]++]);
			}
		}
		main.prefs.flush();
	}

	/**
	 * Zeroes every star in memory and in Preferences. The label has the form " : stars/max", where
	 * max is three per level, e.g. 48 levels give "/144".
	 */
	public void levelScreenClear() {
		totalStarAchieved = 0;

		for (int i = 0; i < levelIndexData.normalLevels.length; i++) {
			savedLevelData.levelStarCount[i] = 0;
			main.prefs.putInteger(levelIndexData.normalLevels[i], 0);
		}

		main.prefs.flush();

		main.handler.levelScreen.validate(" : " + totalStarAchieved + "/" + savedLevelData.levelStarCount.length * 3,
				true);
	}

	/**
	 * Stars only ever rise: going from 1 to 3 adds 2 to the total, and a lower star value changes
	 * nothing. The return value is true for any level but the last that has at least one star,
	 * whether or not this call changed it.
	 */
	boolean updateStar(int level, int star) {
		boolean isNextAvailable = false;

		if (savedLevelData.levelStarCount[level] < star) {
			totalStarAchieved += star - savedLevelData.levelStarCount[level];

			savedLevelData.levelStarCount[level] = star;

			main.prefs.putInteger(levelIndexData.normalLevels[level], star);
			main.prefs.flush();

			main.handler.levelScreen.validate(" : " + totalStarAchieved + "/" + savedLevelData.levelStarCount.length * 3,
					false);
		}

		if (level < levelIndexData.normalLevels.length - 1 && savedLevelData.levelStarCount[level] > 0)
			isNextAvailable = true;

		return isNextAvailable;
	}

	/**
	 * Counts the levels that hold the full three stars.
	 */
	int getTotal3StarLevel() {
		int star = 0;
		for (int i : savedLevelData.levelStarCount)
			if (i == 3)
				++star;
		return star;
	}

	/**
	 * Rebuilds the total from the in-memory counts without touching Preferences.
	 */
	void hardRevalidate() {
		totalStarAchieved = 0;

		for (int i = 0; i < levelIndexData.normalLevels.length; i++) {
			totalStarAchieved += savedLevelData.levelStarCount[i];
		}
		main.handler.levelScreen.validate(" : " + totalStarAchieved + "/" + savedLevelData.levelStarCount.length * 3,
				true);
	}

	/**
	 * If the level file fails to parse, openFile returns null and currentLevel is set to null
	 * before loadLevel runs.
	 */
	public void openLevel(LevelTypes type, int index) {
		String filename = type == LevelTypes.NORMAL ? levelIndexData.normalLevels[index]
				: levelIndexData.endlessLevels[index];
		main.handler.gameScreen.gameWorld.currentLevel = openFile(LevelData.class, filename);
		main.handler.gameScreen.gameWorld.loadLevel(type, false);
	}

	/**
	 * A missing file is first written as an empty string before being parsed. Any
	 * SerializationException makes the method return null instead of throwing.
	 */
	private <T> T openFile(Class<T> class_, String filename) {
		try {

			FileHandle file = Gdx.files.internal("levels/" + filename);

			if (!file.exists()) {
				file.writeString("", false);
			}

			return json.fromJson(class_, file);

		} catch (SerializationException e) {
			return null;
		}
	}

	/**
	 * Depends only on position: true for every normal level except the last, whatever its stars.
	 */
	public boolean nextLevelAvailable(int selectedLevel) {

		boolean isNextAvailable = false;
		if (selectedLevel < levelIndexData.normalLevels.length - 1)
			isNextAvailable = true;

		return isNextAvailable;
	}

	/**
	 * Star counts are cleared in memory only, while the achievement flags, the reset count and the
	 * achievement handler are reset and flushed. The data is then committed with upload requested.
	 */
	public void resetStar() {
		Arrays.fill(savedLevelData.levelStarCount, 0);

		totalStarAchieved = 0;

		for (int i = 0; i < savedLevelData.achievementDone.length; i++) {
			savedLevelData.achievementDone[i] = false;
			main.prefs.putBoolean(achievemnetHandler.achievementIds[i] + "done", savedLevelData.achievementDone[i]);
		}

		for (int i = 0; i < savedLevelData.achievementSubmitted.length; i++) {
			savedLevelData.achievementSubmitted[i] = false;
			main.prefs.putBoolean(achievemnetHandler.achievementIds[i] + "submitted", savedLevelData.achievementDone[i]);
		}

		savedLevelData.resetCount++;
		main.prefs.putInteger(RESET_COUNT, savedLevelData.resetCount);
		main.prefs.flush();
		achievemnetHandler.init();

		saveGameHandler.commitData(savedLevelData, true);

	}

	/**
	 * uploadServer is passed straight to SaveGameHandler, which decides whether the data also goes
	 * to the server.
	 */
	public void commitSavedFile(boolean uploadServer) {

		saveGameHandler.commitData(savedLevelData, uploadServer);

	}

}
