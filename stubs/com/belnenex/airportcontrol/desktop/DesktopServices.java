// Stand-in for the platform services on the desktop host.
package com.belnenex.airportcontrol.desktop;

import com.belnenex.airportcontrol.tools.PlatformCallBack;
import com.belnenex.airportcontrol.tools.PlatformServices;

/**
 * Stand-in for the platform's sign-in, ad and billing services on the desktop host: nobody signs
 * in, there are no ads, achievements and leaderboards have nothing to show, a purchase or a restore
 * answers unpaid, and share prints its text.
 */
public class DesktopServices implements PlatformServices {

    private PlatformCallBack callBack;

    @Override
    public void setup(boolean android) {
    }

    @Override
    public boolean isSignedIn() {
        return false;
    }

    @Override
    public void signIn() {
        callBack.login(false, null);
    }

    @Override
    public void showLeaderBoard(int score) {
    }

    @Override
    public void unlockAchievement(String key) {
    }

    @Override
    public void showAchievements() {
    }

    @Override
    public void submitScore(int score, long time) {
    }

    @Override
    public void setLoginListener(PlatformCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void loadSavedGames() {
    }

    @Override
    public void commitSavedGame(byte[] data, boolean remove) {
    }

    @Override
    public void loadInterstitialAd() {
    }

    @Override
    public void removeAds(boolean remove) {
    }

    @Override
    public void showInterstitialAd(boolean force) {
    }

    @Override
    public void rateMe() {
    }

    @Override
    public void purchaseRemoveAd(boolean restore) {
        callBack.purchaseState(false, "Purchases are not\navailable here.", restore);
    }

    @Override
    public void shareGameLink(String message) {
        System.out.println(message);
    }
}
