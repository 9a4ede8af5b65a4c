/*
 * Parses the purchase JSON once in the constructor and keeps six fields; missing keys become an
 * empty string or 0 through the opt getters, so only text that is not a JSON object throws.
 * toJsonObject renames them for ActionScript: productId becomes sku, purchaseToken token,
 * developerPayload payload, purchaseTime time and purchaseState state.
 */
package com.lorbefen.mcplayservices.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase the store reports, built from its signed purchase data JSON.
 */
public class Purchase {
	private final String mSku;
	private final String mOrderId;
	private final String mToken;
	private final String mDeveloperPayload;
	private final long mPurchaseTime;
	private final int mPurchaseState;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mOrderId = o.optString("orderId");
		mToken = o.optString("purchaseToken");
		mDeveloperPayload = o.optString("developerPayload");
		mPurchaseTime = o.optLong("purchaseTime");
		mPurchaseState = o.optInt("purchaseState");
	}

	public String getSku() {
		return mSku;
	}

	/**
	 * IabHelper.consumeAsync sends this token to the store.
	 */
	public String getToken() {
		return mToken;
	}

	/**
	 * The fields ActionScript reads; null if one cannot be put.
	 */
	public JSONObject toJsonObject() {
		try {
			JSONObject o = new JSONObject();
			o.put("sku", mSku);
			o.put("orderId", mOrderId);
			o.put("token", mToken);
			o.put("payload", mDeveloperPayload);
			o.put("time", mPurchaseTime);
			o.put("state", mPurchaseState);
			return o;
		} catch (JSONException e) {
			return null;
		}
	}
}
