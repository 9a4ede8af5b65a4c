/*
 * Bridges ActionScript billing calls into Java: each nested FREFunction casts the FREContext to
 * MCGooglePlayServicesContext, reads its arguments inside try/catch blocks that swallow failures,
 * and then acts on what it read. Functions other than purchase forward valid arguments to the
 * context's shared billingManager, so they all act on the same manager object. Bad arguments are
 * reported through the context's matching onMCInAppBilling...Finished callback with false, -1 and
 * a message. Setup, product lookup, consume and dispose return null, while the two status queries
 * and the testing list wrap their values into FREObjects. Purchase instead starts
 * MCInAppBillingActivity.
 */
package com.lorbefen.mcplayservices.frefunctions.billing;

import android.content.Intent;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorbefen.mcplayservices.MCGooglePlayServicesContext;
import com.lorbefen.mcplayservices.MCGooglePlayServicesUtils;
import com.lorbefen.mcplayservices.billing.MCInAppBillingActivity;

import java.util.ArrayList;

public class MCGooglePlayServicesFunctionBilling {

	public static class MCBillingSetupService implements FREFunction {

		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			MCGooglePlayServicesContext ctx = (MCGooglePlayServicesContext) context;

			String googleLicenseKey = null;
			// An absent argument, or one that can't be read as a string, is swallowed here and
			// leaves the key null, which takes the error branch below.
			try{googleLicenseKey = args[0].getAsString();}catch(Exception e){}
			
			if( googleLicenseKey == null ){
				ctx.onMCInAppBillingSetupFinished(false, -1, "Billing license key is missing / wrong !");
			}else{
				// The license key goes to the manager together with the host activity taken from
				// the context.
				ctx.billingManager.setupServiceAsync(ctx.getActivity(), googleLicenseKey);
			}
			return null;
		}

	}

	public static class MCBillingIsSetupServiceDone implements FREFunction {

		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			MCGooglePlayServicesContext ctx = (MCGooglePlayServicesContext) context;

			boolean isSetupSrvDone = ctx.billingManager.isSetupServiceDone();

			FREObject isSetupSrvDoneFRE = null;
			// If wrapping throws, the exception is swallowed and the caller receives null instead
			// of a boolean.
			try{isSetupSrvDoneFRE = FREObject.newObject(isSetupSrvDone);}catch(Exception e){}

			return isSetupSrvDoneFRE;
		}

	}

	public static class MCBillingIsSubscriptionSupported implements FREFunction {

		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			MCGooglePlayServicesContext ctx = (MCGooglePlayServicesContext) context;

			boolean isSubscriptionSupported = ctx.billingManager.isSubscriptionSupported();

			FREObject isSubscriptionSupportedFRE = null;
			// As with the setup check, a failed wrap yields null rather than false.
			try{isSubscriptionSupportedFRE = FREObject.newObject(isSubscriptionSupported);}catch(Exception e){}

			return isSubscriptionSupportedFRE;
		}

	}

	public static class MCBillingGetProducts implements FREFunction {

		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			MCGooglePlayServicesContext ctx = (MCGooglePlayServicesContext) context;

			FREObject googleProductSkuIdsFRE = null;
			// This read only fails when no argument was passed; that leaves null and selects the
			// error branch.
			try{googleProductSkuIdsFRE = args[0];}catch(Exception e){}

			boolean includeProductDetails = true;
			// Defaults to true when the second argument is absent or can't be read as a boolean.
			try{includeProductDetails = args[1].getAsBool();}catch(Exception e){}

			// The instanceof test rejects any non-array first argument, so the cast below cannot
			// fail.
			if( googleProductSkuIdsFRE == null || !(googleProductSkuIdsFRE instanceof FREArray) ){
				ctx.onMCInAppBillingGetProductsFinished(false, -1, "First parameter must be a string array! It has to contain all the sku product identifier you want to fetch", null);
			}else{
				FREArray freGoogleProductSkuIds = (FREArray)googleProductSkuIdsFRE;
				ArrayList<String> googleProductSkuIds = MCGooglePlayServicesUtils.convertFREArrayToStringArray(freGoogleProductSkuIds);
				// The details flag and the converted id list are passed on as they are.
				ctx.billingManager.getProductsAsync(includeProductDetails, googleProductSkuIds);
			}

			return null;
		}

	}

	public static class MCBillingPurchase implements FREFunction {

		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			MCGooglePlayServicesContext ctx = (MCGooglePlayServicesContext) context;

			String skuProductId = null;
			try{skuProductId = args[0].getAsString();}catch(Exception e){}

			if( skuProductId == null ){
				// The error reaches ActionScript through the context callback; no activity is
				// started.
				ctx.onMCInAppBillingPurchaseFinished(false, -1, "Missing SKU product identifier!", null);
			}else{
				String payloadToken = "";
				// The payload defaults to the empty string rather than null, so both extras are
				// always put on the intent.
				try{payloadToken = args[1].getAsString();}catch(Exception e){}

				// The purchase runs inside MCInAppBillingActivity, with the action and extra keys
				// that activity reads.
				Intent intent = new Intent(context.getActivity(), MCInAppBillingActivity.class);
				intent.setAction(MCInAppBillingActivity.MC_ACTION_PURCHASE);
				intent.putExtra(MCInAppBillingActivity.MC_PARAM_SKU_PRODUCT_ID, skuProductId);
				intent.putExtra(MCInAppBillingActivity.MC_PARAM_PAYLOAD_TOKEN, payloadToken);
				// The function returns null right after starting the activity; the outcome of the
				// purchase is not part of this return value.
				context.getActivity().startActivity(intent);
			}

			return null;
		}

	}

	public static class MCBillingConsumePurchase implements FREFunction {

		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			MCGooglePlayServicesContext ctx = (MCGooglePlayServicesContext) context;

			String skuProductId = null;
			try{skuProductId = args[0].getAsString();}catch(Exception e){}

			if( skuProductId == null ){
				// Reported through the consume callback with a null final argument, matching the
				// other error paths.
				ctx.onMCInAppBillingConsumeProductsFinished(false, -1, "Missing SKU product identifier!", null);
			}else{
				ctx.billingManager.consumeProductAsync(skuProductId);
			}

			return null;
		}

	}

	public static class MCBillingGetStaticTestingSKUProducts implements FREFunction {

		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			MCGooglePlayServicesContext ctx = (MCGooglePlayServicesContext) context;

			ArrayList<String> staticTestingProducts = ctx.billingManager.getAndroidTestingSKUProducts();

			FREArray staticTestingProductsFRE = null;
			// If conversion throws, null is returned instead of an array.
			try{staticTestingProductsFRE = MCGooglePlayServicesUtils.convertStringArrayToFreArray(staticTestingProducts);}catch(Exception e){}

			return staticTestingProductsFRE;
		}

	}

	public static class MCBillingDispose implements FREFunction {

		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			MCGooglePlayServicesContext ctx = (MCGooglePlayServicesContext) context;
			
			// No other function here checks for a disposed manager; later calls still reach the
			// same billingManager.
			ctx.billingManager.dispose();

			return null;
		}

	}

}
