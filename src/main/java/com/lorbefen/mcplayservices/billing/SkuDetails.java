/*
 * Parses the catalogue JSON once; absent keys read as empty strings, and the type is the one
 * IabHelper queried, not a JSON field. The price stays the store's text rather than a number.
 * toJsonObject hands the five fields to ActionScript under sku, title, description, price and
 * type.
 */
package com.lorbefen.mcplayservices.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product of the store's catalogue, built from the JSON the billing service gives.
 */
public class SkuDetails {
	private final String mSku;
	private final String mType;
	private final String mTitle;
	private final String mDescription;
	private final String mPrice;

	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		JSONObject o = new JSONObject(jsonSkuDetails);
		mSku = o.optString("productId");
		mType = itemType;
		mTitle = o.optString("title");
		mDescription = o.optString("description");
		mPrice = o.optString("price");
	}

	public String getSku() {
		return mSku;
	}

	/**
	 * The fields ActionScript reads; null if one cannot be put.
	 */
	public JSONObject toJsonObject() {
		try {
			JSONObject o = new JSONObject();
			o.put("sku", mSku);
			o.put("title", mTitle);
			o.put("description", mDescription);
			o.put("price", mPrice);
			o.put("type", mType);
			return o;
		} catch (JSONException e) {
			return null;
		}
	}
}
