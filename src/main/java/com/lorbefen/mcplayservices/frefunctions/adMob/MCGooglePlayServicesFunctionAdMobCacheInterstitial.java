/*
 * Native function that asks the context's AdMob manager to cache an interstitial. Any exception
 * from that call becomes a message dispatched through the extension, and the function returns null
 * whether or not caching worked.
 */
package com.lorbefen.mcplayservices.frefunctions.adMob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorbefen.mcplayservices.MCGooglePlayServicesContext;
import com.lorbefen.mcplayservices.MCGooglePlayServicesExtension;

public class MCGooglePlayServicesFunctionAdMobCacheInterstitial implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		MCGooglePlayServicesContext extensionContext = (MCGooglePlayServicesContext) context;
 
		try {
			extensionContext.adMobManager.cacheInterstitial(); 
		} catch (Exception o_O) {
			MCGooglePlayServicesExtension.dispatchMessage("Unable to cache AdMob Interstitial!", null);		
		}

		return null;
	}
}
