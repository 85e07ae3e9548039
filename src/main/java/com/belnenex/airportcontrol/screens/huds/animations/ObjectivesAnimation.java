/*
 * Holds float constants for an objectives animation: up and down durations, a 1.3 target scale on
 * both axes, and a continue fade-in time.
 */
package com.belnenex.airportcontrol.screens.huds.animations;

public class ObjectivesAnimation {

	public static final float TIME_UP = 0.1f;
	public static final float TIME_DOWN = 0.2f;
	public static final float X_SCALE_TO = 1.3f;
	public static final float Y_SCALE_TO = 1.3f;

	public static final float CONTINUE_FADEIN_TIME = 0.1f;

	public ObjectivesAnimation() {

	}

}
