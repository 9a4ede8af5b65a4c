package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the AdMob SDK's full-screen ad. An id that is empty or missing fails to load; a
 * loaded ad opens once when shown, as a plain black full-screen placeholder, and closes when the
 * user dismisses it.
 */
public class InterstitialAd {

	private String adUnitId = null;
	private AdListener adListener = null;
	private boolean loaded = false;
	private final Context context;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		// With no ad unit id set, the SDK throws IllegalStateException from loadAd; this stub
		// reports a failed load instead.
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
			Dialog ad = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			ad.setOnDismissListener(dialog -> {
				if (adListener != null) adListener.onAdClosed();
			});
			ad.show();
			if (adListener != null) adListener.onAdOpened();
		}
	}
}
