package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK's banner sizes, in density-independent pixels. SMART_BANNER spans the
 * screen's width and is 50 high.
 */
public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize FULL_BANNER = new AdSize(468, 60);
	public static final AdSize LARGE_BANNER = new AdSize(320, 100);
	public static final AdSize LEADERBOARD = new AdSize(728, 90);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
	/**
	 * Smart banners are always 50 dp high in this stub; the SDK picks 32, 50 or 90 dp by screen
	 * height.
	 */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidthInPixels(Context context) {
		return width < 0 ? context.getResources().getDisplayMetrics().widthPixels : Math.round(width * context.getResources().getDisplayMetrics().density);
	}

	public int getHeightInPixels(Context context) {
		return Math.round(height * context.getResources().getDisplayMetrics().density);
	}
}
