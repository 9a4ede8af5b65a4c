/*
 * Native function that hides the AdMob banner and returns the manager's hideBanner result wrapped
 * as an FREObject.
 */
package com.lorbefen.mcplayservices.frefunctions.adMob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorbefen.mcplayservices.MCGooglePlayServicesContext;

public class MCGooglePlayServicesFunctionAdMobHideBanner implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		MCGooglePlayServicesContext extensionContext = (MCGooglePlayServicesContext) context;

		FREObject result = null;
		
		try {
			result = FREObject.newObject(extensionContext.adMobManager.hideBanner());	
		} catch (Exception o_O) {						
			result = null;
		}

		return result;
	}
}
