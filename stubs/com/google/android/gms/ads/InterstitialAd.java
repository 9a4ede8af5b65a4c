package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK's full-screen ad. An id that is empty or missing fails to load; a
 * loaded ad opens once when shown.
 */
public class InterstitialAd {

	private String adUnitId = null;
	private AdListener adListener = null;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.load(adUnitId, new AdListener() {
			@Override public void onAdLoaded() {
				loaded = true;
				if (adListener != null) adListener.onAdLoaded();
			}

			@Override public void onAdFailedToLoad(int errorCode) {
				if (adListener != null) adListener.onAdFailedToLoad(errorCode);
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			if (adListener != null) adListener.onAdOpened();
		}
	}
}
