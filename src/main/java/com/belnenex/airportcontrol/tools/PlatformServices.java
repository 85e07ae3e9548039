/*
 * Operations the game asks of the host platform: sign-in, leaderboards, achievements, cloud saves,
 * interstitial ads, rating, the ad-removal purchase and link sharing; setLoginListener registers
 * the PlatformCallBack that receives results.
 */
package com.belnenex.airportcontrol.tools;

public interface PlatformServices {

    void setup(boolean android);

    boolean isSignedIn();

    void signIn();

    void showLeaderBoard(int score);

    void unlockAchievement(String key);

    void showAchievements();

    void submitScore(int score, long time);

    void setLoginListener(PlatformCallBack callBack);

    void loadSavedGames();

    void commitSavedGame(byte[] data, boolean remove);

    void loadInterstitialAd();

    void removeAds(boolean remove);

    void showInterstitialAd(boolean force);

    void rateMe();

    void purchaseRemoveAd(boolean restore);

    void shareGameLink(String message);

}
