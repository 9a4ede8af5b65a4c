/*
 * Callbacks through which the billing manager reports how setup, purchase, product query and
 * consume ended, each with a success flag, a response code (-1 for some of its own checks) and a
 * message.
 */
package com.lorbefen.mcplayservices.billing;

public interface OnMCInAppBillingEventListener {
	
	public void onMCInAppBillingSetupFinished(Boolean success, int error, String message);

	public void onMCInAppBillingPurchaseFinished(Boolean success, int error, String message, Purchase purchase);
	
	public void onMCInAppBillingGetProductsFinished(Boolean success, int error, String message, Inventory purchaseInventory);

	public void onMCInAppBillingConsumeProductsFinished(Boolean success, int error, String message, Purchase purchase);
	
	public void onMCInAppBillingGenericLog(String message);

}
