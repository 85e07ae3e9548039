/*
 * Callbacks through which the Play Games code reports sign-in, achievements and loaded saves, and
 * merges conflicting save data.
 */
package com.belnenex.airportcontrol.GPS;

public interface GPSHandler {
    void connected(String id);
    void achievementUnlocked(String id);
    void achievementsList(String[] values);
    void loginFailed();
    void savedGameLoaded(byte[] data);

    byte[] resolveConflict(byte[] snapshotData, byte[] conflictingData);
}
