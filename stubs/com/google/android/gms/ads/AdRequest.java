package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's ad request (Google's ad network is not reachable here). A request
 * carries no targeting; whether an ad loads depends on the ad unit id alone.
 */
public class AdRequest {

	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}

	/** Tells the listener, on the main thread as the SDK does, whether an ad for adUnitId loaded. */
	static void load(final String adUnitId, final AdListener listener) {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override public void run() {
				if (adUnitId == null || adUnitId.isEmpty()) {
					listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
				} else {
					listener.onAdLoaded();
				}
			}
		});
	}
}
