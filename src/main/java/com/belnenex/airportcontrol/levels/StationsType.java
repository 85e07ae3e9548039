/*
 * Lists the station kinds; map layouts compare loop indices against these ordinals, from repair at
 * 0 to landing at 4.
 */
package com.belnenex.airportcontrol.levels;

public enum StationsType {
    repair, petrol, boarding, takeoff, landing
}
