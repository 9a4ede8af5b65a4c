/*
 * Native function that returns, wrapped as an FREObject, the AdMob manager's answer to whether the
 * banner is visible.
 */
package com.lorbefen.mcplayservices.frefunctions.adMob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorbefen.mcplayservices.MCGooglePlayServicesContext;
import com.lorbefen.mcplayservices.MCGooglePlayServicesExtension;

public class MCGooglePlayServicesFunctionAdMobIsBannerVisible implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		MCGooglePlayServicesContext extensionContext = (MCGooglePlayServicesContext) context;
		
		FREObject result = null;
		
		try {
			result = FREObject.newObject(extensionContext.adMobManager.isBannerVisible());	
		} catch (Exception o_O) {
			// On any exception, including one raised while wrapping the value, a message is
			// dispatched and null is returned, so callers must handle a null answer.
			MCGooglePlayServicesExtension.dispatchMessage("Unable to detect if AdMob Banner is Visible!", null);		
			result = null;
		}

		return result;
	}
}
