package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's billing service. It answers unpaid: it takes no payment, so every
 * purchase flow ends with BILLING_RESPONSE_RESULT_USER_CANCELED, and the user owns nothing. Its
 * catalogue holds the reserved static test products that Google Play answers for every app
 * (android.test.item_unavailable has none); other products and any owned purchase are set only by
 * a test's own addProduct and addOwnedPurchase. The example binds it to the billing intent, as an
 * installed Play Store answers it.
 */
public class StandInBillingStore extends IInAppBillingService.Stub {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	// sku to its details JSON, which holds productId and type
	private final Map<String, JSONObject> catalogue = new LinkedHashMap<String, JSONObject>();
	// purchase token to { type, sku, purchase data JSON, signature }
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

	public StandInBillingStore() {
		for (String sku : new String[] { "android.test.purchased", "android.test.canceled", "android.test.refunded" }) {
			try {
				addProduct(new JSONObject().put("productId", sku).put("type", "inapp").put("title", sku)
						.put("description", "Static test product " + sku).put("price", "0.99").toString());
			} catch (JSONException e) {
			}
		}
	}

	public void addProduct(String skuDetailsJson) throws JSONException {
		JSONObject details = new JSONObject(skuDetailsJson);
		catalogue.put(details.getString("productId"), details);
	}

	public void addOwnedPurchase(String type, String purchaseDataJson, String signature) throws JSONException {
		JSONObject purchase = new JSONObject(purchaseDataJson);
		owned.put(purchase.getString("purchaseToken"), new String[] { type, purchase.getString("productId"), purchaseDataJson, signature });
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return (apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type))) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			JSONObject product = catalogue.get(sku);
			if (product != null && type.equals(product.optString("type"))) {
				details.add(product.toString());
			}
		}
		Bundle result = response(BILLING_RESPONSE_RESULT_OK);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		return response(BILLING_RESPONSE_RESULT_USER_CANCELED);
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// continuationToken is ignored, and every matching purchase comes back in one page with no
		// INAPP_CONTINUATION_TOKEN, whereas the Play Store splits a long list into pages.
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] purchase : owned.values()) {
			if (purchase[0].equals(type)) {
				skus.add(purchase[1]);
				data.add(purchase[2]);
				signatures.add(purchase[3]);
			}
		}
		Bundle result = response(BILLING_RESPONSE_RESULT_OK);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return result;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return (owned.remove(purchaseToken) != null) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}

	private static Bundle response(int responseCode) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", responseCode);
		return result;
	}
}
