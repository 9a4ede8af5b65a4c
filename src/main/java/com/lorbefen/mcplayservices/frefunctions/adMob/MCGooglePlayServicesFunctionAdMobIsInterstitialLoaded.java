/*
 * Native function that returns, wrapped as an FREObject, the AdMob manager's answer to whether an
 * interstitial has loaded.
 */
package com.lorbefen.mcplayservices.frefunctions.adMob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorbefen.mcplayservices.MCGooglePlayServicesContext;
import com.lorbefen.mcplayservices.MCGooglePlayServicesExtension;

public class MCGooglePlayServicesFunctionAdMobIsInterstitialLoaded implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		MCGooglePlayServicesContext extensionContext = (MCGooglePlayServicesContext) context;
		
		FREObject result = null;
		
		try {
			result = FREObject.newObject(extensionContext.adMobManager.isInterstitialLoaded());	
		} catch (Exception o_O) {
			// Any exception, whether from the manager or from wrapping its answer, dispatches a
			// message and yields null, so callers must handle null rather than a boolean.
			MCGooglePlayServicesExtension.dispatchMessage("Unable to detect if AdMob Insterstitial is Loaded!", null);		
			result = null;
		}

		return result;
	}
}
