package com.lorbefen.mcplayservices.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorbefen.mcplayservices.MCGooglePlayServicesExtension;

/**
 * Short-lived activity that hosts one purchase flow and finishes after the first activity result,
 * or at once when billing setup has not succeeded.
 */
public class MCInAppBillingActivity extends Activity {
	
	public static final String MC_PARAM_PAYLOAD_TOKEN = "mcPayloadToken";
	public static final String MC_PARAM_SKU_PRODUCT_ID = "mcSkuProdId";
	public static final String MC_ACTION_PURCHASE = "mcPurhaseProduct";
	/**
	 * The request code MCBillingManager.purchaseProductAsync launches the purchase flow with.
	 */
	public static final int MC_REQUEST_CODE_PURCHASING = 1001;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Keep a reference on this activity
      	MCBillingManager.inAppBillingActivity = this;
        
      	// if savedInstanceState is null, then onCreate is being called as a result of the Activity being created.
      	if(savedInstanceState == null) {
      		// Handle the purchase
	      	if (getIntent().getAction().equals(MC_ACTION_PURCHASE)) {
	      		String skuProductId = getIntent().getStringExtra(MC_PARAM_SKU_PRODUCT_ID);

	      		// A null payload is passed on as an empty string by purchaseProductAsync.
	      		String payloadPurchaseToken = getIntent().getStringExtra(MC_PARAM_PAYLOAD_TOKEN);
	      		
	      		/* Launch asynchronously the purchase  */
	      		MCGooglePlayServicesExtension.context.billingManager.
	      			purchaseProductAsync(this, skuProductId, payloadPurchaseToken);

	      		// Without a finished setup nothing was started, so no result will come to finish this activity.
	      		if (!MCGooglePlayServicesExtension.context.billingManager.isSetupServiceDone()) {
	      			MCBillingManager.inAppBillingActivity = null;
	      			finish();
	      		}
	      	}
      	}
    }

    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!MCGooglePlayServicesExtension.context.billingManager.mHelper.handleActivityResult(requestCode, resultCode, data)) {
           // not handled, so handle it ourselves (here's where you'd perform any handling of activity results not related to in-app billing...)
           super.onActivityResult(requestCode, resultCode, data);
        }
        
        // We are coming after the purchase: nullify this activity
    	MCBillingManager.inAppBillingActivity = null;

        // Every result, whether the helper handled it or not, ends this activity, so one instance
        // serves one purchase.
        finish();
    } 	
}
