/*
 * Drives the AdMob functions through the AIR contexts and checks the results. For the banner: its
 * view in AIR's layout and the show, hide and visible answers. For the interstitial: loading,
 * opening and removal. It also checks the events and logs printed on success and on failure.
 */
package com.lorbefen.mcplayservices.adMob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import air.com.lorbefen.nuttycat.AirHostTestCase;
import air.com.lorbefen.nuttycat.AppEntry;
import air.com.lorbefen.nuttycat.MCExample;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AdMobTest extends AirHostTestCase {

	// The overlay that AdMobManager adds to AIR's content view.
	private static RelativeLayout overlay() {
		// The content view's first child is AIR's view, and the overlay is that view's first
		// child.
		ViewGroup air = (ViewGroup) ((ViewGroup) AppEntry.current.findViewById(android.R.id.content)).getChildAt(0);
		return (RelativeLayout) air.getChildAt(0);
	}

	@Test
	public void bannerIsPlacedShownHiddenAndRemoved() throws Exception {
		// An id and three numbers; the rules asserted below are the placement these words give the
		// banner.
		call("mcAdMobCreateBanner", "ban1", "0", "0", "7");

		assertEquals("MC_PLAYSERVICES_ADMOB_BANNER_LOADED ban1", lastEvent());
		assertEquals(1, overlay().getChildCount());
		int[] rules = ((RelativeLayout.LayoutParams) overlay().getChildAt(0).getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);

		assertTrue(call("mcAdMobIsBannerVisible").getAsBool());
		// Show and hide answer true only when they change the state: showing a visible banner
		// gives false, hiding it gives true, and showing it again gives true.
		assertFalse(call("mcAdMobShowBanner").getAsBool());
		assertTrue(call("mcAdMobHideBanner").getAsBool());
		assertEquals(View.GONE, overlay().getChildAt(0).getVisibility());
		assertFalse(call("mcAdMobIsBannerVisible").getAsBool());
		assertTrue(call("mcAdMobShowBanner").getAsBool());
		assertTrue(call("mcAdMobIsBannerVisible").getAsBool());

		// Removal takes the view out of the overlay, and the visible check then answers false.
		call("mcAdMobRemoveBanner");
		assertEquals(0, overlay().getChildCount());
		assertFalse(call("mcAdMobIsBannerVisible").getAsBool());
	}

	@Test
	public void absoluteBannerReplacesTheFirstAtItsPixels() throws Exception {
		call("mcAdMobCreateBanner", "ban1", "0", "0", "1");
		// The overlay still has one child, ban2, so a new banner replaces the one before it. Its
		// last two words become its left and top margins.
		call("mcAdMobCreateBannerAbsolute", "ban2", "2", "1", "15", "40");

		assertEquals("MC_PLAYSERVICES_ADMOB_BANNER_LOADED ban2", lastEvent());
		assertEquals(1, overlay().getChildCount());
		AdView banner = (AdView) overlay().getChildAt(0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(15, params.leftMargin);
		assertEquals(40, params.topMargin);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
	}

	@Test
	public void bannerWithoutIdOrWithBadArgumentsIsNotCreated() throws Exception {
		// With no words, the id check logs first.
		call("mcAdMobCreateBanner");
		assertEquals("MC_PLAYSERVICES_LOG MCGooglePlayServices -> An AdMob Banner Id is required!", lastEvent());

		// Two words are too few for a banner, so creation fails and logs.
		call("mcAdMobCreateBanner", "ban1", "0");
		assertEquals("MC_PLAYSERVICES_LOG MCGooglePlayServices -> Unable to create the AdMob Banner!", lastEvent());

		// With an empty id the banner fails to load, and the event ends in that empty id after its
		// space.
		call("mcAdMobCreateBanner", "", "0", "0", "1");
		assertEquals("MC_PLAYSERVICES_ADMOB_BANNER_FAILED_TO_LOAD ", lastEvent());
	}

	@Test
	public void interstitialLoadsOpensAndIsRemoved() throws Exception {
		call("mcAdMobCreateInterstitial", "int1");
		// The interstitial loads only once it is cached, and the loaded event names its id.
		call("mcAdMobCacheInterstitial");
		assertEquals("MC_PLAYSERVICES_ADMOB_INERSTITIAL_LOADED int1", lastEvent());
		assertTrue(call("mcAdMobIsInterstitialLoaded").getAsBool());

		call("mcAdMobShowInterstitial");
		assertEquals("MC_PLAYSERVICES_ADMOB_INERSTITIAL_AD_OPENED int1", lastEvent());
		// A shown interstitial no longer counts as loaded.
		assertFalse(call("mcAdMobIsInterstitialLoaded").getAsBool());

		// The user closes the shown ad after the app removed it.
		call("mcAdMobRemoveInterstitial");
		// Closing the ad's dialog after the removal makes onAdClosed find no context and log that.
		// runAndroid delivers the callback.
		ShadowDialog.getLatestDialog().dismiss();
		MCExample.runAndroid();
		assertEquals("MC_PLAYSERVICES_LOG MCGooglePlayServices -> AdMob:onAdClosed -> mContext is recognized as null :(", lastEvent());

		// After removal there is nothing to show, so the call only logs.
		call("mcAdMobShowInterstitial");
		assertEquals("MC_PLAYSERVICES_LOG MCGooglePlayServices -> Unable to show AdMob Interstitial!", lastEvent());
	}

	@Test
	public void interstitialWithEmptyIdFailsToLoad() throws Exception {
		// An empty id reaches the load and fails; the event ends in the empty id, and nothing
		// counts as loaded.
		call("mcAdMobCreateInterstitial", "");
		call("mcAdMobCacheInterstitial");
		assertEquals("MC_PLAYSERVICES_ADMOB_INERSTITIAL_FAILED_TO_LOAD ", lastEvent());
		assertFalse(call("mcAdMobIsInterstitialLoaded").getAsBool());
	}
}
