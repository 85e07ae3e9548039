// Stand-in host for the desktop: not part of the Android game.
package com.belnenex.airportcontrol.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.belnenex.airportcontrol.GameLauncher;

/**
 * Stand-in host: starts the real game on the desktop (LWJGL3) at 1280x720, with DesktopServices in
 * place of the Android platform services. Not part of the Android game.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Airport Control");
        config.setWindowedMode(GameLauncher.V_WIDTH, GameLauncher.V_HEIGHT);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new GameLauncher(new DesktopServices()), config);
    }
}
