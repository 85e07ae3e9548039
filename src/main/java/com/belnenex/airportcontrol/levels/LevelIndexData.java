/*
 * Holds string arrays for normal and endless levels, plus integer unlock values for endless
 * levels.
 */
package com.belnenex.airportcontrol.levels;

public class LevelIndexData {

    public String[] normalLevels;
    public String[] endlessLevels;

    public int [] endlessLevelUnlock;
}
