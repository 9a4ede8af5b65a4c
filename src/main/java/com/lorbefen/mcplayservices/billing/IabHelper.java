/*
 * Wraps the billing service binder in callback-based calls. startSetup binds and, once connected,
 * checks in-app and subscription support. The other store calls read mService without a check, so
 * they need a setup that reported success and no dispose since. A purchase is split in two:
 * launchPurchaseFlow stores the request code and listener, and the activity's onActivityResult
 * must pass its answer to handleActivityResult, which verifies and parses it. queryInventoryAsync
 * and consumeAsync make their store calls in an AsyncTask and call their listener from
 * onPostExecute.
 */
package com.lorbefen.mcplayservices.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Speaks to the Play Store's in-app billing service (version 3). Setup binds to the service; every
 * purchase the store reports is taken only when its signature verifies with the app's public key
 * given at setup. Queries and consumes run in the background and report on the main thread.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// Errors found by the helper itself, not answered by the store
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	private static final int API_VERSION = 3;
	private static final String TAG = "IabHelper";

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Set in onServiceConnected; cleared on disconnection and by dispose.
	 */
	private IInAppBillingService mService = null;
	private ServiceConnection mServiceConn = null;
	/**
	 * Written only during setup and read by queryInventoryAsync to decide whether subscriptions
	 * are queried too.
	 */
	private boolean mSubscriptionsSupported = false;

	// The purchase flow waiting for its activity result
	private int mRequestCode = 0;
	/**
	 * Non-null only while a purchase flow waits; a second launch before the answer replaces the
	 * first flow's code and listener.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener = null;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64EncodedPublicKey) {
		// Keeps the application context, so the binding does not hold on to the calling activity;
		// nothing is bound until startSetup.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64EncodedPublicKey;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");

		// When no service resolves, the listener is called at once, before this method returns,
		// and nothing is bound.
		List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
		if (services == null || services.isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
			return;
		}

		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// Stays billing unavailable when asInterface gives null.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					String packageName = mContext.getPackageName();
					if (mService != null) {
						response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
						// A RemoteException in this second check turns the whole result into
						// IABHELPER_REMOTE_EXCEPTION, even when in-app billing was supported.
						mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				listener.onIabSetupFinished(new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK) ? "Setup successful." : "Error checking for billing v3 support."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Only mService is cleared; no listener hears of the disconnection.
				mService = null;
			}
		};
		// The setup listener runs later, from onServiceConnected on the main thread.
		mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	public void dispose() {
		if (mServiceConn != null) {
			// The check lets dispose run more than once, or after a setup that never bound.
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		// Dropping the listener makes a later purchase answer return false from
		// handleActivityResult.
		mPurchaseListener = null;
	}

	public boolean subscriptionsSupported() {
		return mSubscriptionsSupported;
	}

	// Google Play's static responses, for testing a purchase flow without a real product
	public ArrayList<String> getAndroidTestingSKUProducts() {
		return new ArrayList<String>(Arrays.asList("android.test.purchased", "android.test.canceled", "android.test.refunded", "android.test.item_unavailable"));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			// Bundle.getInt gives 0 for a missing key, so a bundle without RESPONSE_CODE reads as
			// success.
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}

			// The store's purchase screen answers through the activity's onActivityResult.
			mRequestCode = requestCode;
			// Both are stored before the screen starts, so the answer finds them.
			mPurchaseListener = listener;
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// No answer will come, so the flow is cleared; a RemoteException can only come from
			// getBuyIntent, before anything was stored.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Takes the purchase screen's answer. Returns false when the result belongs to no purchase flow.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false lets the caller handle the results of its other requests; the right code
		// arriving with no flow waiting is also not taken.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;

		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the callback, so each answer is delivered once and the listener may start
		// the next purchase.
		mPurchaseListener = null;

		// RESULT_CANCELED gives 1, RESULT_OK without data gives -1002, and RESULT_OK with data
		// lacking RESPONSE_CODE gives 0.
		int response = (resultCode != Activity.RESULT_OK) ? BILLING_RESPONSE_RESULT_USER_CANCELED
				: (data == null) ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed."), null);
			return true;
		}

		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// Missing purchase data or signature makes verifyPurchase return false, reported as
		// IABHELPER_VERIFICATION_FAILED.
		if (!verifyPurchase(purchaseData, dataSignature)) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
			return true;
		}

		try {
			// Purchase data that is not valid JSON makes the Purchase constructor throw, reported
			// as IABHELPER_BAD_RESPONSE.
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
		} catch (Exception e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
		return true;
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		// The inventory goes to the listener even after a failure, holding whatever was added
		// before it; purchases stay when the sku details query fails.
		final Inventory inv = new Inventory();
		new AsyncTask<Void, Void, IabResult>() {
			@Override
			protected IabResult doInBackground(Void... params) {
				try {
					queryPurchases(inv, ITEM_TYPE_INAPP);
					if (mSubscriptionsSupported) queryPurchases(inv, ITEM_TYPE_SUBS);
					if (querySkuDetails) {
						// The same sku list is asked for under both types; a null list with
						// querySkuDetails true throws in the ArrayList copy and ends as
						// IABHELPER_BAD_RESPONSE.
						querySkuDetails(inv, ITEM_TYPE_INAPP, moreSkus);
						if (mSubscriptionsSupported) querySkuDetails(inv, ITEM_TYPE_SUBS, moreSkus);
					}
					return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				} catch (RemoteException e) {
					return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (Exception e) {
					// Also catches what queryPurchases and querySkuDetails throw for a non-OK
					// response code or a missing list.
					return new IabResult(IABHELPER_BAD_RESPONSE, "Error refreshing inventory: " + e.getMessage());
				}
			}

			@Override
			protected void onPostExecute(IabResult result) {
				// onPostExecute runs on the main thread, so listeners may touch the UI.
				listener.onQueryInventoryFinished(result, inv);
			}
		}.execute();
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new AsyncTask<Void, Void, IabResult>() {
			@Override
			protected IabResult doInBackground(Void... params) {
				try {
					// A purchase whose JSON lacked purchaseToken sends the empty token here.
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					return new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK) ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
				} catch (RemoteException e) {
					return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
				}
			}

			@Override
			protected void onPostExecute(IabResult result) {
				listener.onConsumeFinished(purchase, result);
			}
		}.execute();
	}

	// Adds each owned purchase of itemType whose signature verifies; the others are left out.
	private void queryPurchases(Inventory inv, String itemType) throws Exception {
		// Starts with a null token for the first page and asks again while the store returns a
		// non-empty continuation token.
		String continueToken = null;
		do {
			Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
			int response = ownedItems.getInt("RESPONSE_CODE");
			// One failed page ends the whole query; purchases from earlier pages stay in inv.
			if (response != BILLING_RESPONSE_RESULT_OK) throw new Exception("getPurchases response " + response);

			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The two lists are parallel: signature i belongs to purchase data i.
			for (int i = 0; i < purchaseDataList.size(); i++) {
				if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
					// A second purchase with the same sku replaces the first in the inventory.
					inv.addPurchase(new Purchase(purchaseDataList.get(i)));
				} else {
					Log.w(TAG, "Purchase signature verification failed: not added to the inventory");
				}
			}
			continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
		} while (continueToken != null && !continueToken.isEmpty());
	}

	private void querySkuDetails(Inventory inv, String itemType, List<String> moreSkus) throws Exception {
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
		Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, querySkus);
		int response = skuDetails.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK) throw new Exception("getSkuDetails response " + response);

		for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
			// The type recorded is the one queried, not a field of the JSON.
			inv.addSkuDetails(new SkuDetails(itemType, json));
		}
	}

	// Checks the purchase data's SHA1withRSA signature with the app's public key (X.509, base64).
	private boolean verifyPurchase(String signedData, String signature) {
		try {
			// The key is rebuilt on every call. Bad base64, a bad key, null data or signature and
			// a wrong signature all end as false, so this never throws.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
