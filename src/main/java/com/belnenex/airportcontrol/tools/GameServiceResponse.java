/*
 * Callbacks for sign-in results, unlocked achievements, loaded save bytes and merging conflicting
 * local and remote saves.
 */
package com.belnenex.airportcontrol.tools;

public interface GameServiceResponse {
    public void login(boolean connected, String userId);
    public void achievementUnlocked(String achievementId);
    public void loadedSavedGame(byte[] bytes);
    public byte[] handleConflict(byte[] local, byte[] remote);
}
