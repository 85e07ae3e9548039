/*
 * Forwards ad, purchase, rating and setup requests to the AdInterface given at construction,
 * checking each call so that a null interface turns every action into a no-op.
 */
package com.belnenex.airportcontrol.tools;

import com.belnenex.airportcontrol.AdInterface;

public class AdHandler {
	private AdInterface adInterface;
	
	public AdHandler(AdInterface adInterface){
		this.adInterface = adInterface;
	}
	
	/**
	 * Reports false when no interface was given, so a missing ad backend reads as no ad loaded.
	 */
	public boolean interstitialAdLoaded() {
		if (adInterface != null)
			return adInterface.interstitialAdLoaded();
		else
			return false;
	}

	public void loadIntertitialAD() {
		if (adInterface != null)
			adInterface.loadInterstitialAd();
	}
	
	public void purchaseRemoveAd() {
		if (adInterface != null)
			adInterface.purchaseRemoveAd();
	}

	public void rateMe() {
		if (adInterface != null)
			adInterface.rateMe();
	}
	
	public void restoreRemoveAd() {
		if (adInterface != null)
			adInterface.restoreRemoveAd();
	}
	
	public void setup(boolean showAds) {
		if (adInterface != null)
			adInterface.setup(showAds);
	}

	public void showInterstitialAd(boolean showAds) {
		if (adInterface != null)
			adInterface.showInterstitialAd(showAds);
	}
}
