/*
 * String keys for preference entries: next rating time, rating prompt, FPS display and ad removal.
 */
package com.belnenex.airportcontrol.data;

public class PrefsValues {

    public static String nextRateTime = "next_rate_time";
    public static String rateMe = "rate_me";
    public static String showFps = "show_fps";
    public static String adRemoved = "adremoved";

}
