package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the AdMob SDK's banner view. A loaded banner shows a plain solid placeholder of its
 * ad size; an id that is empty or missing fails to load.
 */
public class AdView extends View {

	private AdSize adSize = AdSize.BANNER;
	private String adUnitId = null;
	private AdListener adListener = null;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	// The answer goes to the listener set when it comes, so a removed banner hears nothing.
	public void loadAd(AdRequest request) {
		// With no ad unit id set, the SDK throws IllegalStateException from loadAd; here the
		// listener hears ERROR_CODE_INVALID_REQUEST instead.
		AdRequest.load(adUnitId, new AdListener() {
			@Override public void onAdLoaded() {
				setBackgroundColor(Color.rgb(255, 193, 7));
				if (adListener != null) adListener.onAdLoaded();
			}

			@Override public void onAdFailedToLoad(int errorCode) {
				if (adListener != null) adListener.onAdFailedToLoad(errorCode);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
	}
}
