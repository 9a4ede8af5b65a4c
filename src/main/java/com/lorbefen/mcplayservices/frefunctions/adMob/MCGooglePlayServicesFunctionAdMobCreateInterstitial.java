/*
 * Native function that reads an interstitial id from the first argument and hands it to the AdMob
 * manager, returning null in every case.
 */
package com.lorbefen.mcplayservices.frefunctions.adMob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorbefen.mcplayservices.MCGooglePlayServicesContext;
import com.lorbefen.mcplayservices.MCGooglePlayServicesExtension;

public class MCGooglePlayServicesFunctionAdMobCreateInterstitial implements FREFunction {
	private String adMobInterstitialId = null;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		MCGooglePlayServicesContext extensionContext = (MCGooglePlayServicesContext) context;
 
		// Get the AdMob Id 
		try {
			// A failure here is ignored and the id is not checked, so createInterstitial may
			// receive null or an id from an earlier call.
			adMobInterstitialId = args[0].getAsString();
		} catch (Exception o_O) {
		}
		
		// Create the interstitial
		try {
			extensionContext.adMobManager.createInterstitial(adMobInterstitialId); 
		} catch (Exception o_O) {
			MCGooglePlayServicesExtension.dispatchMessage("Unable to create AdMob Interstitial!", null);		
		}

		return null;
	}
}
