/*
 * Turns a finished level's objective scores into a rating from 3 down to 0 by testing the level's
 * objective targets tier by tier.
 */
package com.belnenex.airportcontrol.tools;

class ResultDecider {

    /**
     * One flag per objective row: true means the score must reach at least the target, false means
     * it must not exceed it.
     */
    private static final boolean[] incrementCheck = new boolean[]{true, true, false, true, true, true};

    private static final int OBJECTIVE_COUNT = 6;

    private int[] finalScore;

    private GameWorld gameWorld;

    ResultDecider(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        finalScore = new int[OBJECTIVE_COUNT];
    }

    int getResult(int objective1, int objective2, int objective3, int objective4, int objective5) {
        finalScore[0] = objective1;
        finalScore[1] = objective2;
        finalScore[2] = objective3;
        finalScore[3] = objective3;
        finalScore[4] = objective4;
        finalScore[5] = objective5;

        boolean result;
        int level = 3;
        // Tiers 0, 1 and 2 are tried in order and rate 3, 2 and 1; a target of 0 is skipped.
        // Example: tier 0 fails and tier 1 passes, so the loop breaks with level 2; if all fail,
        // the result is 0.
        for (int i = 0; i < 3; i++) {
            result = true;
            // Assumes objectives has at most six rows and that each row holds at least three
            // targets.
            for (int j = 0; j < gameWorld.currentLevel.objectives.length; j++) {
                if (incrementCheck[j]) {
                    if (gameWorld.currentLevel.objectives[j][i] != 0)
                        if (gameWorld.currentLevel.objectives[j][i] > finalScore[j])
                            result = false;
                } else if (gameWorld.currentLevel.objectives[j][i] != 0) {
                    if (gameWorld.currentLevel.objectives[j][i] < finalScore[j])
                        result = false;
                }
            }
            if (result)
                break;
            level--;
        }
        return level;
    }

}
