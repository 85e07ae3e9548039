/*
 * Sends messages to a libGDX Logger tagged "JJ" at INFO level.
 */
package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.utils.Logger;

public class Log {

	private static final Logger log = new Logger("JJ", Logger.INFO);

	public static void log(String message) {
		log.info(message);
	}

}
