/*
 * Callbacks the platform layer uses to report sign-in, saved games, save conflicts, achievements
 * and purchase results to the game.
 */
package com.belnenex.airportcontrol.tools;

public interface PlatformCallBack {

    void login(boolean success, String loginPlayerId);

    void loadedSavedGame(byte[] data);

    byte[] handleConflict(byte[] localSource, byte[] remoteSource);

    byte[] getSavedData();

    void achievementUnlocked(String achievement);

    void purchaseState(boolean success, String state, boolean restore);
}
