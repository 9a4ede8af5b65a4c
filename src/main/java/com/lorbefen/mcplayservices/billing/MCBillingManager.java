package com.lorbefen.mcplayservices.billing;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Wraps IabHelper and reports every outcome through one listener. Apart from setup, each billing
 * call only logs and returns until setup has reported success.
 */
public class MCBillingManager {
	// Reference on the used Activity
	private Activity mActivity = null;
	
	// Reference on the current Activity instance
	public static MCInAppBillingActivity inAppBillingActivity = null;						
		
	// Helper class for communication with the Google Play services and market for In App Billing
	public IabHelper mHelper = null;  
	/**
	 * Set by the setup callback and cleared by dispose. It stays false after a failed setup, so
	 * setupServiceAsync can be called again.
	 */
	private boolean mIsSetupOk = false;
	
	// Listener currently set
	private OnMCInAppBillingEventListener mBillingEventListener = null;
	
	// Last got Inventory
	private Inventory lastGotInventory = null; 

	/**
	 * The listener must not be null: every method reports through it without a check.
	 */
	public MCBillingManager(OnMCInAppBillingEventListener billingEventListener) {
		super();
		mBillingEventListener = billingEventListener;
	}
	
	public Context getContext() {
		return mActivity != null ? mActivity.getApplicationContext() : null;
	}
	
	
	// Setup the Google Billing service, asynchronously
	public void setupServiceAsync(Activity curActivity, String base64EncodedPublicKey) {
		// A second call after a successful setup only logs; the existing helper is kept.
		if (mIsSetupOk == true) {
			mBillingEventListener.onMCInAppBillingGenericLog("The InApp Billing service has been already initialized");
			return;
		}
		
		// Store info
		mActivity = curActivity;
		
		// A helper left from a failed setup is disposed, with its service binding, before it is replaced
		dispose();
		
		// Create the helper
		mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
		
		// Start setup
		mHelper.startSetup(new IabFinishedSetup());		
	}
	
	/**
	 * Can be called repeatedly; mHelper is null afterwards whether or not one existed, and setup
	 * can run again.
	 */
	public void dispose() {
		// Dispose the previous helper, if it exists
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;		
		mIsSetupOk = false;
	}

	public boolean isSetupServiceDone() {
		return mIsSetupOk;
	}
	
	// Check if the subscription is allowed
	public boolean isSubscriptionSupported() {
		if (mIsSetupOk == true) {
			return mHelper.subscriptionsSupported();
		} else {
			mBillingEventListener.onMCInAppBillingGenericLog("The InApp Billing service has not been initialized. Call the setupService method first");
			return false;
		}
	}

	// Return the list of SKU products for testing, if defined into the current project
    public ArrayList<String> getAndroidTestingSKUProducts() {
        // Returns null when setup has not succeeded, so callers must check before using the list.
        if (mIsSetupOk == true)
            return mHelper.getAndroidTestingSKUProducts();

		mBillingEventListener.onMCInAppBillingGenericLog("The InApp Billing service has not been initialized. Call the setupService method first");
        return null;
    }

	// Listener that's called when a product purchase is finished
	class IabFinishedPurchase implements IabHelper.OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			mBillingEventListener.onMCInAppBillingPurchaseFinished(result.isSuccess(), result.getResponse(), result.getMessage(), info);
		}
	};
	
	// Purchase one specific product list
	public void purchaseProductAsync(Activity curActivity, String skuProductIdentifier, String payloadPurchaseToken) {
		if (mIsSetupOk == false) {
			mBillingEventListener.onMCInAppBillingGenericLog("The InApp Billing service has not been initialized. Call the setupService method first");
			return;
		}

		// The purchase flow runs from this activity, which also becomes the source of getContext.
		mActivity = curActivity;

		// Launch the purchase request
		mHelper.launchPurchaseFlow(mActivity, skuProductIdentifier, MCInAppBillingActivity.MC_REQUEST_CODE_PURCHASING,
				new IabFinishedPurchase(), (payloadPurchaseToken != null ? payloadPurchaseToken : ""));
	}

	// Listener that's called when "get products" is finished
	class IabFinishedGetProducts implements IabHelper.QueryInventoryFinishedListener {
		/**
		 * A failed query clears the cached inventory. consumeProductAsync then refuses non-test
		 * SKUs until a later query succeeds.
		 */
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			// Save the last got Inventory
			if (result.isSuccess())
				lastGotInventory = inv;
			else
				lastGotInventory = null;
			
			mBillingEventListener.onMCInAppBillingGetProductsFinished(result.isSuccess(), result.getResponse(), result.getMessage(), inv);
		}
	};

	// Get specific product list info asynchronously
	public void getProductsAsync(boolean queryForSkuDetails, ArrayList<String> skuList) {
		if (mIsSetupOk == false) {
			mBillingEventListener.onMCInAppBillingGenericLog("The InApp Billing service has not been initialized. Call the setupService method first");
			return;
		}
		
		// A null or empty list is reported through the products callback with response -1, not as
		// a log, so the caller still gets a completion.
		if (skuList == null || skuList.size() == 0)  {
			mBillingEventListener.onMCInAppBillingGetProductsFinished(
					false, -1, "SKUs list is undefined or empty", null);

			return;
		}
		
		// Launch the query 
		mHelper.queryInventoryAsync(queryForSkuDetails, skuList, new IabFinishedGetProducts());
	}
	
	// Consume a purchased product asynchronously
	public void consumeProductAsync(String skuProductId) {
		if (mIsSetupOk == false) {
			mBillingEventListener.onMCInAppBillingGenericLog("The InApp Billing service has not been initialized. Call the setupService method first");
			return;
		}

		// Check the sku product list of testing (Android / Google)
		boolean isSkuForTesting = (getAndroidTestingSKUProducts().indexOf(skuProductId) >= 0);
			
		// If the specified sku is NOT "for testing" and a "Get Products" has been not performed before or no product
		// has been bought before, then this function is stopped 
		if (isSkuForTesting == false && (lastGotInventory == null || lastGotInventory.getAllPurchases().size() == 0)) {
			// A non-test SKU needs an earlier successful getProductsAsync that returned at least
			// one purchase. Test SKUs skip this check.
			mBillingEventListener.onMCInAppBillingGenericLog("There is no purchase for this user. Call the getProducts method first");
			return;
		}

		// Final copy so the anonymous callbacks below can capture it.
		final String specifiedSkuId = skuProductId;
		
		// Create the list for querying
		ArrayList<String> lSku = new ArrayList<String>();
		// The inventory is queried again for this single SKU, so the purchase consumed comes from
		// a fresh query, not from lastGotInventory.
		lSku.add(specifiedSkuId);
		
		// Fetch the inventory 
		mHelper.queryInventoryAsync(true, lSku, new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				if (result.isSuccess()) {
					// If there is a purchase for the specified sku
					if (inv.hasPurchase(specifiedSkuId)) {
						mHelper.consumeAsync(inv.getPurchase(specifiedSkuId), new IabHelper.OnConsumeFinishedListener() {
							public void onConsumeFinished(Purchase purchase, IabResult result) {
								mBillingEventListener.onMCInAppBillingConsumeProductsFinished(result.isSuccess(), result.getResponse(), result.getMessage(), purchase);
							}
						});
					} else {
						// -1 marks a failure detected here, as in getProductsAsync, not a response
						// code from the service.
						mBillingEventListener.onMCInAppBillingConsumeProductsFinished(
									false, -1, "This product is not contained into the purchased list for this account", null);
					}
				} else {
					mBillingEventListener.onMCInAppBillingConsumeProductsFinished(
							result.isSuccess(), result.getResponse(), " Unable to fetch the inventory for consuming the specified product | "
									+ result.getMessage(), null);
				}
			}
		});		
	} 	

	// Listener that's called when the setup is finished
	private class IabFinishedSetup implements IabHelper.OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result) {
			// A failed setup leaves mIsSetupOk false, so every other call keeps logging and
			// returning until setup is retried.
			mIsSetupOk = result.isSuccess();
			mBillingEventListener.onMCInAppBillingSetupFinished(result.isSuccess(), result.getResponse(), result.getMessage());
		}
	};
	
}
