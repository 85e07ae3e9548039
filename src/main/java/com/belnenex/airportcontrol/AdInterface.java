package com.belnenex.airportcontrol;

/**
 * Platform ad and purchase calls, wrapped by AdHandler.
 */
public interface AdInterface {

    boolean interstitialAdLoaded();

    void loadInterstitialAd();

    void purchaseRemoveAd();

    void rateMe();

    void restoreRemoveAd();

    /**
     * showAds is decided by the caller and passed in; this interface holds no state of its own.
     */
    void setup(boolean showAds);

    void showInterstitialAd(boolean showAds);

}
