/*
 * Native function that creates an AdMob banner from four arguments: an id string, then size, type
 * and position integers, passed in that order to the manager. A missing id, or any failure reading
 * the integers or creating the banner, dispatches a message instead; null is always returned.
 */
package com.lorbefen.mcplayservices.frefunctions.adMob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorbefen.mcplayservices.MCGooglePlayServicesContext;
import com.lorbefen.mcplayservices.MCGooglePlayServicesExtension;

public class MCGooglePlayServicesFunctionAdMobCreateBanner implements FREFunction {
	/**
	 * Not reset on each call, so when reading args[0] fails, an id from an earlier call is still
	 * used.
	 */
	private String adMobBannerId = null;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		MCGooglePlayServicesContext extensionContext = (MCGooglePlayServicesContext) context;
 
		// Get the AdMob Id 
		try {
			adMobBannerId = args[0].getAsString();
		} catch (Exception o_O) {
		}
		
		if (adMobBannerId == null) 
			MCGooglePlayServicesExtension.dispatchMessage("An AdMob Banner Id is required!", null);		
		else {		
			// Get additional parameters
			try {
				int adSize = args[1].getAsInt();		
				int nbMobType = args[2].getAsInt();		
				int nbMobPosition = args[3].getAsInt();
				
				extensionContext.adMobManager.createBanner(adMobBannerId, adSize, nbMobType, nbMobPosition); 
			} catch (Exception o_O) {
				MCGooglePlayServicesExtension.dispatchMessage("Unable to create the AdMob Banner!", null);		
			}
		}
		
		return null;
	}
}
