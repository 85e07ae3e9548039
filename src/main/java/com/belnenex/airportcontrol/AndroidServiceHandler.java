/*
 * Bridges the game's platform requests to Play Games (through GPSMain), billing and interstitial
 * ads, and relays results back through the registered PlatformCallBack. Most game-facing calls
 * post their work with runOnUiThread, while GPSMain reports back through the GPSHandler methods,
 * which forward to the callback. setLoginListener must run before any saved-game, conflict or
 * achievement report arrives, since those forward without a null check. Ad state has three steps:
 * setup starts Mobile Ads on a background thread, loadInterstitialAd defers while that runs, and
 * at most one loaded ad is held in mInterstitialAd until it is shown.
 */
package com.belnenex.airportcontrol;

import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.belnenex.airportcontrol.GPS.GPSHandler;
import com.belnenex.airportcontrol.GPS.GPSMain;
import com.belnenex.airportcontrol.billing.BillingService;
import com.belnenex.airportcontrol.tools.PlatformCallBack;
import com.belnenex.airportcontrol.tools.PlatformServices;

public class AndroidServiceHandler extends InterstitialAdLoadCallback implements PlatformServices, GPSHandler {

    public AndroidLauncher androidLauncher;
    /**
     * Points at this object itself, so the load results come back to onAdLoaded and
     * onAdFailedToLoad below.
     */
    private final InterstitialAdLoadCallback interstitialAdLoadCallback;
    private final GPSMain gpsMain;
    private final BillingService billingService;
    private PlatformCallBack platformCallBack;

    /**
     * Every ad method returns early when this is false.
     */
    private boolean showAds;
    /**
     * True from setup until the Mobile Ads init callback; loads asked for in that time only set
     * loadAd.
     */
    private boolean initializing;
    private boolean loadAd;
    /**
     * Blocks a second request while one is in flight; reset by either load result or by a failed
     * start.
     */
    private boolean loading;

    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    private AdRequest adRequest;

    private final boolean debug = false;

    private final static String levelDataSnapShot = "LevelDataSnapshot-v1";
    /**
     * The leaderBoard indices taken by submitScore and showLeaderBoard pick from this array, so
     * valid values are 0 to 5.
     */
    private final String[] leaderBoardsID = {"CgkI9JSfrdQKEAIQAQ", "CgkI9JSfrdQKEAIQAg", "CgkI9JSfrdQKEAIQAw", "CgkI9JSfrdQKEAIQFg", "CgkI9JSfrdQKEAIQFw", "CgkI9JSfrdQKEAIQGA"};


    AndroidServiceHandler(AndroidLauncher androidLauncher) {
        this.androidLauncher = androidLauncher;
        this.interstitialAdLoadCallback = this;
        this.gpsMain = new GPSMain(androidLauncher, this);
        this.billingService = new BillingService(androidLauncher);
    }

    @Override
    public void setLoginListener(PlatformCallBack platformCallBack) {
        this.platformCallBack = platformCallBack;
        billingService.setPlatformCallBack(platformCallBack);
    }

    @Override
    public void signIn() {
        try {
            // When called from the game's render thread the connect is only posted, so the catch
            // covers the posting and not the connect itself.
            this.androidLauncher.runOnUiThread(gpsMain::connect);
        } catch (Exception e) {
        }
    }


    @Override
    public void submitScore(int leaderBoard, long incrementScore) {
        try {
            androidLauncher.runOnUiThread(() -> gpsMain.leaderboardSubmitScore(leaderBoardsID[leaderBoard], incrementScore));
        } catch (Exception e) {
        }
    }

    @Override
    public void showLeaderBoard(int leaderBoard) {
        try {
            androidLauncher.runOnUiThread(() -> {
                // -1 opens the list of all leaderboards instead of one board.
                if (leaderBoard == -1) gpsMain.showLeaderboards();
                else gpsMain.showLeaderboard(leaderBoardsID[leaderBoard]);
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void showAchievements() {
        try {
            androidLauncher.runOnUiThread(gpsMain::showAchievements);
        } catch (Exception e) {
        }
    }

    @Override
    public void unlockAchievement(String achievementId) { androidLauncher.runOnUiThread(() -> gpsMain.unlockAchievement(achievementId)); }

    @Override
    public boolean isSignedIn() {
        return gpsMain.isConnected();
    }

    @Override
    public void shareGameLink(String link) {
        // An ACTION_SEND text/plain intent lets the user pick any app that shares text, with the
        // link as the body.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        sendIntent.setType("text/plain");
        androidLauncher.startActivity(sendIntent);
    }

    @Override
    public void loadSavedGames() { androidLauncher.runOnUiThread(() -> gpsMain.loadSavedGame(levelDataSnapShot)); }

    @Override
    public void commitSavedGame(byte[] data, boolean overWrite) { androidLauncher.runOnUiThread(() -> gpsMain.saveGame(data, overWrite, levelDataSnapShot)); }


    @Override
    public void connected(String playerId) {
        // Guarded so a sign-in result that comes before setLoginListener is dropped instead of
        // throwing.
        if (platformCallBack != null) platformCallBack.login(true, playerId);
    }

    @Override
    public void loginFailed() {
        if (platformCallBack != null) platformCallBack.login(false, null);
    }

    @Override
    public byte[] resolveConflict(byte[] serverData, byte[] prefBuffer) {
        // The game chooses or merges between the server copy and the local buffer, and the
        // returned bytes go back to GPSMain.
        return platformCallBack.handleConflict(serverData, prefBuffer);
    }

    @Override
    public void savedGameLoaded(byte[] data) {
        platformCallBack.loadedSavedGame(data);
    }

    @Override
    public void achievementUnlocked(String achievementId) {
        platformCallBack.achievementUnlocked(achievementId);
    }


    @Override
    public void removeAds(boolean showAds) {
        // The flag is stored as given, so false stops all later show and load calls at their first
        // check.
        this.showAds = showAds;
    }

    @Override
    public void rateMe() {
    }

    @Override
    public void achievementsList(String[] achievementIds) {

    }

    @Override
    public void setup(boolean showAds) {
        this.showAds = showAds;
        // With ads off, Mobile Ads is never initialized, initializing stays false and adRequest
        // stays null.
        if (!showAds) return;
        // Set before the thread starts, so a load asked for right after setup is deferred and not
        // sent without a request.
        initializing = true;
        new Thread() {
            @Override
            public void run() {
                MobileAds.initialize(androidLauncher, initializationStatus -> {
                    // Locked with loadInterstitialAd, so a load requested meanwhile is not lost.
                    synchronized (AndroidServiceHandler.this) {
                        adRequest = new AdRequest.Builder().build();
                        initializing = false;
                        loading = false;
                        // A load requested during initialization is carried out now
                        if (loadAd) loadInterstitialAd();
                    }

                });

            }
        }.start();
    }

    @Override
    public void showInterstitialAd(boolean video) {
        if (!showAds) return;
        // Showing does not start a load; the game must call loadInterstitialAd to refill.
        if (mInterstitialAd == null) {
            return;
        }
        androidLauncher.runOnUiThread(() -> {
            try {
                mInterstitialAd.show(androidLauncher);
                // Cleared after showing, so each ad is shown once and the check in
                // loadInterstitialAd lets the next one load.
                mInterstitialAd = null;
            } catch (Exception e) {
                mInterstitialAd = null;
            }
        });
    }

    @Override
    public synchronized void loadInterstitialAd() {
        if (!showAds) return;
        if (initializing) {
            loadAd = true;
            return;
        }
        if (loading || mInterstitialAd != null) {
            return;
        }

        // Set before posting, so repeat calls return while the post is still pending.
        loading = true;
        androidLauncher.runOnUiThread(() -> {
            try {
                InterstitialAd.load(androidLauncher, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, interstitialAdLoadCallback);
            } catch (Exception e) {
                // Only a thrown start resets the flag here; otherwise the load callbacks reset it.
                loading = false;
            }
        });
    }

    @Override
    public void purchaseRemoveAd(boolean removeAd) {
        androidLauncher.runOnUiThread(()-> billingService.initiatePurchase(removeAd));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // A failed load leaves nothing cached, so the next loadInterstitialAd call tries again.
        mInterstitialAd = null;
        loading = false;
    }

    @Override
    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
        mInterstitialAd = interstitialAd;
        loading = false;
    }

}
