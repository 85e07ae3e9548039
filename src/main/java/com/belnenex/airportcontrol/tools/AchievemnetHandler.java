package com.belnenex.airportcontrol.tools;

import com.belnenex.airportcontrol.GameLauncher;

/**
 * Decides achievements from the saved progress and sends them to the platform. It is built inside
 * the LevelDataHandler constructor, so it keeps only main and reads the saved data through
 * main.levelDataHandler when called. An achievement is first marked done (kept in prefs and in
 * the save) and stays pending until the platform confirms it as submitted.
 */
class AchievemnetHandler {

	/**
	 * These are indexes into TYPE, and they pick which count evaluate compares.
	 */
	private static final int LEVELS_WITH_STAR = 0, TOTAL_STARS = 1, THREE_STAR_LEVELS = 2, TOTAL_TAKE_OFF = 3,
			RUN_TAKE_OFF = 4;

	/**
	 * Platform ids. The order matches the done and submitted flags in SavedLevelData and the prefs
	 * keys id + "done" and id + "submitted", so an id must never change once released.
	 */
	final String[] achievementIds = { "CgkI9JSfrdQKEAIQBA", "CgkI9JSfrdQKEAIQBQ", "CgkI9JSfrdQKEAIQBg",
			"CgkI9JSfrdQKEAIQBw", "CgkI9JSfrdQKEAIQCA", "CgkI9JSfrdQKEAIQCQ", "CgkI9JSfrdQKEAIQCg",
			"CgkI9JSfrdQKEAIQCw", "CgkI9JSfrdQKEAIQDA", "CgkI9JSfrdQKEAIQDQ", "CgkI9JSfrdQKEAIQDg",
			"CgkI9JSfrdQKEAIQDw", "CgkI9JSfrdQKEAIQEA" };

	// What each achievement counts, and how much of it is needed; same order as achievementIds.
	private static final int[] TYPE = { LEVELS_WITH_STAR, LEVELS_WITH_STAR, LEVELS_WITH_STAR, LEVELS_WITH_STAR,
			TOTAL_STARS, TOTAL_STARS, TOTAL_STARS, THREE_STAR_LEVELS, THREE_STAR_LEVELS, TOTAL_TAKE_OFF,
			TOTAL_TAKE_OFF, TOTAL_TAKE_OFF, RUN_TAKE_OFF };
	/**
	 * For example, the last entry is a RUN_TAKE_OFF of 50, so a single survival run, or a stored
	 * best run, must serve 50 planes.
	 */
	private static final int[] THRESHOLD = { 1, 12, 24, 48, 50, 100, 144, 10, 48, 100, 500, 1000, 50 };

	private final GameLauncher main;

	AchievemnetHandler(GameLauncher main) {
		this.main = main;
	}

	/**
	 * Checks every achievement again and re-sends those done but not yet submitted; used after a
	 * reset or a cloud merge.
	 */
	void init() {
		// 0 means no new run. The stored best runs are still counted.
		evaluate(0);
		submitPending();
	}

	/**
	 * Confirmation from the platform; unknown ids are ignored.
	 */
	void achievementUnlocked(String id) {
		SavedLevelData data = main.levelDataHandler.savedLevelData;
		for (int i = 0; i < achievementIds.length; i++) {
			if (achievementIds[i].equals(id)) {
				// Both flags are set here even if evaluate never marked it done, so a confirmation
				// alone completes it.
				data.achievementDone[i] = true;
				data.achievementSubmitted[i] = true;
				main.prefs.putBoolean(id + "done", true);
				main.prefs.putBoolean(id + "submitted", true);
				// Flushed at once so the confirmation survives a crash before the next save.
				main.prefs.flush();
				return;
			}
		}
	}

	/**
	 * Called after the stars of a normal level are stored.
	 */
	void levelDoneNormal() {
		evaluate(0);
		submitPending();
	}

	/**
	 * Called after a survival run; score is the number of planes served. This is the only place
	 * the lifetime take-off total grows.
	 */
	void levelDoneEndless(int score) {
		SavedLevelData data = main.levelDataHandler.savedLevelData;
		// The run is added before evaluate, so it already counts toward the TOTAL_TAKE_OFF
		// thresholds.
		data.totalTakeOff += score;
		main.prefs.putInteger("endlessTotalTakeOff", data.totalTakeOff);
		main.prefs.flush();
		evaluate(score);
		submitPending();
	}

	/**
	 * Marks every achievement whose count has reached its threshold as done. runScore is the
	 * latest survival run, or 0 when there is none; stored best runs count too.
	 */
	private void evaluate(int runScore) {
		LevelDataHandler levelDataHandler = main.levelDataHandler;
		SavedLevelData data = levelDataHandler.savedLevelData;

		int levelsWithStar = 0;
		for (int star : data.levelStarCount)
			if (star > 0)
				++levelsWithStar;

		// Slot 0 of each survival table holds that level's best run.
		int bestRun = runScore;
		// Every scores array must hold at least one entry.
		for (int[] scores : data.levelHighScore)
			bestRun = Math.max(bestRun, scores[0]);

		int threeStarLevels = levelDataHandler.getTotal3StarLevel();

		boolean changed = false;
		for (int i = 0; i < achievementIds.length; i++) {
			// A done achievement is never checked again, so a lower count later cannot undo it.
			if (data.achievementDone[i])
				continue;
			int value;
			switch (TYPE[i]) {
			case LEVELS_WITH_STAR:
				value = levelsWithStar;
				break;
			case TOTAL_STARS:
				value = levelDataHandler.totalStarAchieved;
				break;
			case THREE_STAR_LEVELS:
				value = threeStarLevels;
				break;
			case TOTAL_TAKE_OFF:
				value = data.totalTakeOff;
				break;
			default:
				value = bestRun;
				break;
			}
			if (value >= THRESHOLD[i]) {
				data.achievementDone[i] = true;
				main.prefs.putBoolean(achievementIds[i] + "done", true);
				changed = true;
			}
		}
		// One flush covers every achievement marked in this pass.
		if (changed)
			main.prefs.flush();
	}

	/**
	 * Sends every achievement that is done but not confirmed. The platform drops the call while
	 * signed out, so this runs again after each level and on init.
	 */
	private void submitPending() {
		SavedLevelData data = main.levelDataHandler.savedLevelData;
		for (int i = 0; i < achievementIds.length; i++)
			if (data.achievementDone[i] && !data.achievementSubmitted[i])
				main.platformServices.unlockAchievement(achievementIds[i]);
	}
}
