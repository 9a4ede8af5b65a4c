/*
 * Native function that asks the AdMob manager to show the interstitial. An exception becomes a
 * dispatched message, and the function returns null either way, so callers learn of failure only
 * through that message.
 */
package com.lorbefen.mcplayservices.frefunctions.adMob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorbefen.mcplayservices.MCGooglePlayServicesContext;
import com.lorbefen.mcplayservices.MCGooglePlayServicesExtension;

public class MCGooglePlayServicesFunctionAdMobShowInterstitial implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		MCGooglePlayServicesContext extensionContext = (MCGooglePlayServicesContext) context;
 
		// Show the interstitial
		try {
			extensionContext.adMobManager.showInterstitial(); 
		} catch (Exception o_O) {
			MCGooglePlayServicesExtension.dispatchMessage("Unable to show AdMob Interstitial!", null);		
		}

		return null;
	}
}
