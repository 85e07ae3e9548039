/*
 * Platform game-service operations for sign-in, achievements, leaderboards, cloud saves, sharing
 * and rating, with setLoginListner registering the GameServiceResponse that receives results.
 */
package com.belnenex.airportcontrol.tools;

public interface GooglePlayGameServices {
	public boolean isSignedIn();
    public void signIn();
    public void signOut();
    
    public void showAchievements();
    public void loadSavedGames();
    public void shareGameLink(String subject);
    public void rateGame();
    
    public void commitSavedGame(byte[] byte1, boolean flag);
    public void showLeaderBoard(int scoreid);
    public void unlockAchievement(String id);
    public void submitScore(int mapId, long l);
    public void setLoginListner(GameServiceResponse respons);
}
