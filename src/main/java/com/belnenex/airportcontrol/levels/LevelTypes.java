/*
 * Tells apart the two kinds of level: normal play and endless play.
 */
package com.belnenex.airportcontrol.levels;

public enum LevelTypes {
    NORMAL, ENDLESS
}
