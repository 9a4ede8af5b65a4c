/*
 * Bridges the AIR runtime and the Android services layer. getFunctions hands the runtime a table
 * of named native functions. The listener methods receive push, game sign-in and billing results
 * and send each one back as an asynchronous status event, with the event code naming the result
 * and the level string carrying the payload. All billing results share one JSON shape with result,
 * response and anyMessage keys, plus purchaseObj or products when the call succeeded with data.
 * The ad and billing managers are built in the constructor with this context passed in, and
 * dispose stops the shared game helper before releasing billing.
 */
package com.lorbefen.mcplayservices;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.lorbefen.mcplayservices.adMob.AdMobManager;
import com.lorbefen.mcplayservices.billing.Inventory;
import com.lorbefen.mcplayservices.billing.MCBillingManager;
import com.lorbefen.mcplayservices.billing.OnMCInAppBillingEventListener;
import com.lorbefen.mcplayservices.billing.Purchase;
import com.lorbefen.mcplayservices.billing.SkuDetails;
import com.lorbefen.mcplayservices.frefunctions.adMob.MCGooglePlayServicesFunctionAdMobCacheInterstitial;
import com.lorbefen.mcplayservices.frefunctions.adMob.MCGooglePlayServicesFunctionAdMobCreateBanner;
import com.lorbefen.mcplayservices.frefunctions.adMob.MCGooglePlayServicesFunctionAdMobCreateBannerAbsolute;
import com.lorbefen.mcplayservices.frefunctions.adMob.MCGooglePlayServicesFunctionAdMobCreateInterstitial;
import com.lorbefen.mcplayservices.frefunctions.adMob.MCGooglePlayServicesFunctionAdMobHideBanner;
import com.lorbefen.mcplayservices.frefunctions.adMob.MCGooglePlayServicesFunctionAdMobIsBannerVisible;
import com.lorbefen.mcplayservices.frefunctions.adMob.MCGooglePlayServicesFunctionAdMobIsInterstitialLoaded;
import com.lorbefen.mcplayservices.frefunctions.adMob.MCGooglePlayServicesFunctionAdMobRemoveBanner;
import com.lorbefen.mcplayservices.frefunctions.adMob.MCGooglePlayServicesFunctionAdMobRemoveInterstitial;
import com.lorbefen.mcplayservices.frefunctions.adMob.MCGooglePlayServicesFunctionAdMobShowBanner;
import com.lorbefen.mcplayservices.frefunctions.adMob.MCGooglePlayServicesFunctionAdMobShowInterstitial;
import com.lorbefen.mcplayservices.frefunctions.billing.MCGooglePlayServicesFunctionBilling;
import com.lorbefen.mcplayservices.frefunctions.game.MCGameAchievements;
import com.lorbefen.mcplayservices.frefunctions.game.MCGameLeaderboards;
import com.lorbefen.mcplayservices.frefunctions.game.MCGameSignIn;
import com.lorbefen.mcplayservices.frefunctions.push.MCGooglePlayServicesFunctionRegisterForPushToken;
import com.lorbefen.mcplayservices.game.GameHelper;
import com.lorbefen.mcplayservices.game.MCGameSignInActivity;
import com.lorbefen.mcplayservices.push.OnMCPushRegistrationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCGooglePlayServicesContext extends FREContext implements OnMCPushRegistrationListener, GameHelper.GameHelperListener, OnMCInAppBillingEventListener {
	
	/**
	 * Public so that function objects and other code holding this context can reach the managers;
	 * both are assigned once in the constructor.
	 */
	public AdMobManager adMobManager = null;
	public MCBillingManager billingManager = null;
	
	/**
	 * Each manager receives this context at construction, so anything it reports can go through
	 * this instance.
	 */
	public MCGooglePlayServicesContext() {
		this.adMobManager = new AdMobManager(this);
		this.billingManager = new MCBillingManager(this);
	}
	
	/**
	 * Both calls share one try block, so an exception from the static helper's onStop, including a
	 * null mHelper, skips billingManager.dispose as well; every exception is swallowed so disposal
	 * never throws to the runtime.
	 */
	public void dispose() {
		
		try {
			
			MCGameSignInActivity.mHelper.onStop();
			this.billingManager.dispose();
			
		} catch (Exception e) {
			// nothing to do
		}
	}

	/**
	 * Builds a fresh map with new function instances on every call; the keys are the names the
	 * ActionScript side uses to invoke each native function.
	 */
	public Map<String, FREFunction> getFunctions() {
		
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
			/* MC Base */
			functionMap.put("mcPushTokenRegister", new MCGooglePlayServicesFunctionRegisterForPushToken());
			// AD Mob Banner
			functionMap.put("mcAdMobCreateBanner", new MCGooglePlayServicesFunctionAdMobCreateBanner());
			functionMap.put("mcAdMobCreateBannerAbsolute", new MCGooglePlayServicesFunctionAdMobCreateBannerAbsolute());
			functionMap.put("mcAdMobShowBanner", new MCGooglePlayServicesFunctionAdMobShowBanner());
			functionMap.put("mcAdMobHideBanner", new MCGooglePlayServicesFunctionAdMobHideBanner());
			functionMap.put("mcAdMobIsBannerVisible", new MCGooglePlayServicesFunctionAdMobIsBannerVisible());
			functionMap.put("mcAdMobRemoveBanner", new MCGooglePlayServicesFunctionAdMobRemoveBanner());
			// AD Mob Interstitial
			functionMap.put("mcAdMobCreateInterstitial", new MCGooglePlayServicesFunctionAdMobCreateInterstitial());
			functionMap.put("mcAdMobCacheInterstitial", new MCGooglePlayServicesFunctionAdMobCacheInterstitial());
			functionMap.put("mcAdMobShowInterstitial", new MCGooglePlayServicesFunctionAdMobShowInterstitial());
			functionMap.put("mcAdMobRemoveInterstitial", new MCGooglePlayServicesFunctionAdMobRemoveInterstitial());
			functionMap.put("mcAdMobIsInterstitialLoaded", new MCGooglePlayServicesFunctionAdMobIsInterstitialLoaded());
			
			/* MC Games Service */
			// Leaderboard
			functionMap.put("mcGamesSubmitScore", new MCGameLeaderboards.submitScore());
			functionMap.put("mcGamesShowAllLeaderboards", new MCGameLeaderboards.showAll());
			functionMap.put("mcGamesGetAllLeaderboards", new MCGameLeaderboards.getAllLeaderboardInfo());
			functionMap.put("mcGamesShowLeaderboard", new MCGameLeaderboards.show());
			// Achievement
			functionMap.put("mcGamesAchievementReveal", new MCGameAchievements.reveal());
			functionMap.put("mcGamesAchievementUnlock", new MCGameAchievements.unlock());
			functionMap.put("mcGamesAchievementIncrement", new MCGameAchievements.increment());
			functionMap.put("mcGamesAchievementShow", new MCGameAchievements.show());
			// Sign In
			functionMap.put("mcGamesBeginUserInitiatedSignIn", new MCGameSignIn.beginUserInitiatedSignIn());
			functionMap.put("mcGamesSignOut", new MCGameSignIn.signOut());
			functionMap.put("mcGamesPromptUserToSignInOnStartup", new MCGameSignIn.promptUserToSignInOnStartup());
			functionMap.put("mcGamesIsSignedIn", new MCGameSignIn.isSignedIn());
			functionMap.put("mcGamesStart", new MCGameSignIn.start());
			
			/* MC GP Billing */
			functionMap.put("mcBillingSetupService", new MCGooglePlayServicesFunctionBilling.MCBillingSetupService());
			functionMap.put("mcBillingDisposeService", new MCGooglePlayServicesFunctionBilling.MCBillingDispose());
			functionMap.put("mcBillingIsSetupServiceDone", new MCGooglePlayServicesFunctionBilling.MCBillingIsSetupServiceDone());
			functionMap.put("mcBillingIsSubscriptionSupported", new MCGooglePlayServicesFunctionBilling.MCBillingIsSubscriptionSupported());
			functionMap.put("mcBillingPurchase", new MCGooglePlayServicesFunctionBilling.MCBillingPurchase());
			functionMap.put("mcBillingGetStaticTestingSkuProducts", new MCGooglePlayServicesFunctionBilling.MCBillingGetStaticTestingSKUProducts());
			functionMap.put("mcBillingGetProducts", new MCGooglePlayServicesFunctionBilling.MCBillingGetProducts());
			functionMap.put("mcBillingConsumePurchase", new MCGooglePlayServicesFunctionBilling.MCBillingConsumePurchase());
		
		return functionMap;
	}

	/**
	 * Every callback in this class goes through here; eventCode becomes the status event code and
	 * eventLevel carries the string payload, which is either JSON or empty.
	 */
	public void dispatchMessage(final String eventCode, final String eventLevel) {
		this.dispatchStatusEventAsync(eventCode, eventLevel);
	}
	
	/* OnMCPushRegistrationListener */
	
	@Override public void onMCPushRegistrationCompleted(final String token, final int errorCode, final boolean fromPreferences) {
		
		// The payload is a positional JSON array in the fixed order token, errorCode,
		// fromPreferences, so the receiver must read it by index, for example ["abc",0,false].
		JSONArray responseBody = new JSONArray();
		responseBody.put(token);
		responseBody.put(errorCode);
		responseBody.put(fromPreferences);
		
		this.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_PUSH_REGISTRATION_COMPLETED, responseBody.toString());
	}
	
	/* GameHelperListener */

	@Override public void onSignInFailed() {
		// Sign-in results carry an empty payload; only the event code distinguishes success from
		// failure.
		this.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_GAME_SERVICE_SIGN_IN_FAILED, "");
	}

	@Override public void onSignInSucceeded() {
		this.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_GAME_SERVICE_SIGN_IN_SUCCESS, "");
	}
	
	/* OnMCInAppBillingEventListener */

	@Override public void onMCInAppBillingSetupFinished(Boolean success, int response,String anyMessage) {
		
		// The base keys are built inside a try so that a JSON error still lets the event go out,
		// possibly with fewer keys; a null anyMessage is sent as an empty string.
		JSONObject jResponseObj = new JSONObject();
		
		try {
			jResponseObj.put("result", success);
			jResponseObj.put("response", response);
			jResponseObj.put("anyMessage", (anyMessage != null) ? anyMessage : "");
		} catch (Exception e) {
			// do nothing
		}
		
		// A typical payload is {"result":true,"response":0,"anyMessage":""}.
		this.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_BILLING_SERVICE_SETUP_DONE, jResponseObj.toString());
	}
	@Override public void onMCInAppBillingGenericLog(String logMsg) {
		// Billing log lines are forwarded unchanged under the simple-log code.
		this.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_SIMPLE_LOG, logMsg);
	}

	@Override public void onMCInAppBillingPurchaseFinished(Boolean success, int response, String anyMessage, Purchase transactionInfo) {
		
		JSONObject jResponseObj = new JSONObject();
		
		try {
			jResponseObj.put("result", success);
			jResponseObj.put("response", response);
			jResponseObj.put("anyMessage", (anyMessage != null) ? anyMessage : "");
		} catch (Exception e) {
			// do nothing
		}
		
		// purchaseObj is added only when the purchase succeeded, a transaction is present and it
		// converts to non-null JSON; otherwise the payload keeps only the three base keys.
		if (success && transactionInfo != null) {
			
			JSONObject jObj = transactionInfo.toJsonObject();
			
			if (jObj != null) {
				
				try {
					jResponseObj.put("purchaseObj", jObj);
				} catch (Exception e) {
					// do nothing
				}
			}
		}
		
		// The static purchase activity is finished and its reference cleared before the event is
		// sent; clearing it makes the null check skip a later callback, so the same activity is
		// not finished twice.
		if (MCBillingManager.inAppBillingActivity != null) {
			
			Log.d("MCGooglePlayServices", "Closing purchase activity manually");
			
			MCBillingManager.inAppBillingActivity.finish();
			MCBillingManager.inAppBillingActivity = null;
		}
		
		// Sent after the activity is closed, so the listener on the runtime side gets the result
		// once the purchase screen is gone.
		this.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_BILLING_SERVICE_PURCHASE_FINISHED, jResponseObj.toString());
	}

	@Override public void onMCInAppBillingGetProductsFinished(Boolean success, int response, String anyMessage, Inventory inventory) {
		
		JSONObject jResponseObj = new JSONObject();
		
		try {
			jResponseObj.put("result", success);
			jResponseObj.put("response", response);
			jResponseObj.put("anyMessage", (anyMessage != null) ? anyMessage : "");
		} catch (Exception e) {
			// do nothing
		}
		
		// The products list is built only on success with an inventory; on failure the payload has
		// no products key at all.
		if (success && inventory != null) {
			
			JSONArray jsonProductList = new JSONArray();
			ArrayList<SkuDetails> products = inventory.getAllSkuDetails();
			
			// Each SkuDetails is converted and tagged with a purchased flag taken from
			// inventory.hasPurchase for its sku. A product whose conversion returns null or throws
			// is silently dropped, so three details with one failure yield a two-entry list.
			for (SkuDetails productX : products) {
				
				try {
					JSONObject jsonProductX = productX.toJsonObject();
					
					if (jsonProductX != null) {
						jsonProductX.put("purchased", inventory.hasPurchase(productX.getSku()));
						jsonProductList.put(jsonProductX);
					}
					
				} catch (Exception e) {
					// do nothing
				}
			}

			try {
				// When the inventory holds no details, the payload carries "products":[] rather
				// than omitting the key.
				jResponseObj.put("products", jsonProductList);
			} catch (JSONException e) {}
		}
		
		this.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_BILLING_SERVICE_GET_PRODUCTS, jResponseObj.toString());
	}
	
	@Override public void onMCInAppBillingConsumeProductsFinished(Boolean success, int response, String anyMessage, Purchase transaction) {
		
		JSONObject jResponseObj = new JSONObject();
		
		try {
			jResponseObj.put("result", success);
			jResponseObj.put("response", response);
			jResponseObj.put("anyMessage", (anyMessage != null) ? anyMessage : "");
		} catch (Exception e) {
			// do nothing
		}
		
		// Mirrors the purchase callback: purchaseObj is included only for a successful consume
		// with a convertible transaction. Unlike the purchase callback, no activity is closed
		// here.
		if (success && transaction != null) {
			
			JSONObject jObj = transaction.toJsonObject();
			
			if (jObj != null) {
				
				try {
					jResponseObj.put("purchaseObj", jObj);
				} catch (Exception e) {
					// do nothing
				}
			}
		}

		this.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_BILLING_SERVICE_CONSUME_PRODUCT, jResponseObj.toString());
	}
}
