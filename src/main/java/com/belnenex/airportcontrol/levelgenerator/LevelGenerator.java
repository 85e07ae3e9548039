/*
 * Keeps the GameWorld passed at construction, and each generateLevelData call replaces the
 * package-visible levelData with a new LevelData.
 */
package com.belnenex.airportcontrol.levelgenerator;

import com.belnenex.airportcontrol.levels.LevelData;
import com.belnenex.airportcontrol.tools.GameWorld;

public class LevelGenerator {

    private GameWorld world;
    LevelData levelData;

    public LevelGenerator(GameWorld world) {
        this.world = world;
    }

    public void generateLevelData(int index) {
        levelData = new LevelData();
    }


}
