/*
 * Native function that asks the AdMob manager to remove the banner and always returns null.
 */
package com.lorbefen.mcplayservices.frefunctions.adMob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorbefen.mcplayservices.MCGooglePlayServicesContext;

public class MCGooglePlayServicesFunctionAdMobRemoveBanner implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		MCGooglePlayServicesContext extensionContext = (MCGooglePlayServicesContext) context;

		// Remove the banner. 
		try {
			extensionContext.adMobManager.removeBanner(); 
		} catch (Exception o_O) {
		}

		// Failures are swallowed without any message, so the caller cannot tell whether the
		// removal happened.
		return null;
	}
}
