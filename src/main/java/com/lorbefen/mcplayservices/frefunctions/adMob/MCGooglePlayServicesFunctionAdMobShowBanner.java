/*
 * Native function that shows the AdMob banner and returns the manager's showBanner result wrapped
 * as an FREObject.
 */
package com.lorbefen.mcplayservices.frefunctions.adMob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorbefen.mcplayservices.MCGooglePlayServicesContext;
import com.lorbefen.mcplayservices.MCGooglePlayServicesExtension;

public class MCGooglePlayServicesFunctionAdMobShowBanner implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		MCGooglePlayServicesContext extensionContext = (MCGooglePlayServicesContext) context;
		
		FREObject result = null;
		
		try {
			result = FREObject.newObject(extensionContext.adMobManager.showBanner());	
		} catch (Exception o_O) {
			// Any exception, from the manager or from wrapping its result, dispatches this message
			// and leaves the caller with null instead of a result.
			MCGooglePlayServicesExtension.dispatchMessage("Unable to show AdMob Banner!", null);		
			result = null;
		}

		return result;
	}
}
