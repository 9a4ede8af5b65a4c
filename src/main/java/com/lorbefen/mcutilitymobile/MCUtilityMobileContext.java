/*
 * Exposes named native functions to the AIR runtime and reports alert dialog results back to it as
 * status events. getFunctions builds the name-to-function map the runtime dispatches calls
 * through. onClick and onCancel turn a dialog button press or a cancel into an MC_ALERT_CLICK
 * event whose code is "1" for the positive button and "0" for anything else.
 */
package com.lorbefen.mcutilitymobile;

import android.content.DialogInterface;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.lorbefen.mcutilitymobile.functions.MCUtilityMobileFunctionGetAppVersion;
import com.lorbefen.mcutilitymobile.functions.MCUtilityMobileFunctionGetDeviceLanguage;
import com.lorbefen.mcutilitymobile.functions.MCUtilityMobileFunctionGetTimezone;
import com.lorbefen.mcutilitymobile.functions.MCUtilityMobileFunctionIsSupported;
import com.lorbefen.mcutilitymobile.functions.MCUtilityMobileFunctionRandom;
import com.lorbefen.mcutilitymobile.functions.MCUtilityMobileFunctionShareContent;
import com.lorbefen.mcutilitymobile.functions.MCUtilityMobileFunctionShowAlertWithOptions;
import com.lorbefen.mcutilitymobile.functions.MCUtilityMobileFunctionShowSimpleAlert;

import java.util.HashMap;
import java.util.Map;

public class MCUtilityMobileContext extends FREContext implements
														DialogInterface.OnClickListener,
														DialogInterface.OnCancelListener {
	
	/**
	 * No native resources are held, so there is nothing to free.
	 */
	@Override
	public void dispose() {
	}
	
	@Override
	public Map<String, FREFunction> getFunctions() {
		
		// The keys are the exact names the ActionScript side must use when it calls each function.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		functionMap.put("mcIsSupported", new MCUtilityMobileFunctionIsSupported());
		functionMap.put("mcGetAppVersion", new MCUtilityMobileFunctionGetAppVersion());
		functionMap.put("mcGetTimezone", new MCUtilityMobileFunctionGetTimezone());
		functionMap.put("mcGetDeviceLanguage", new MCUtilityMobileFunctionGetDeviceLanguage());
		functionMap.put("mcShowSimpleAlertView", new MCUtilityMobileFunctionShowSimpleAlert());
		functionMap.put("mcShowAlertViewWithOptions", new MCUtilityMobileFunctionShowAlertWithOptions());
		// The random and share functions are nested classes, so they are registered through their
		// outer classes.
		functionMap.put("mcGetRandomValue", new MCUtilityMobileFunctionRandom.MCUtilityMobileRandomNumber());
		functionMap.put("mcGetRandomValueWithMinAndMax", new MCUtilityMobileFunctionRandom.MCUtilityMobileRandomNumberBetweenMinAndMax());
		functionMap.put("mcSocialShareTextLinkImage", new MCUtilityMobileFunctionShareContent.MCUtilityMobileShareTextLinkImage());
		functionMap.put("mcSocialShareScreenshot", new MCUtilityMobileFunctionShareContent.MCUtilityMobileShareScreenshot());
		functionMap.put("mcSocialShareScreenshotWithRegion", new MCUtilityMobileFunctionShareContent.MCUtilityMobileShareScreenshotWithRegion());
		
		
		return functionMap;
		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// Any button other than BUTTON1 reports "0". BUTTON1 is the legacy positive-button
		// constant. In the options alert the first label is the neutral button and the optional
		// second label is the positive one. Clicking the second label gives "1", and clicking the
		// first gives "0".
		String result = "0";
		
		if(which == DialogInterface.BUTTON1) {
			result = "1";
		}
		
		// dispatch asynchronously to get away from this thread
		dispatchStatusEventAsync("MC_ALERT_CLICK", result);
		
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
		// A cancel, such as a back press, is reported with the same "0" code as the neutral
		// button.
		String result = "0";
		
		dispatchStatusEventAsync("MC_ALERT_CLICK", result);
		
	}
	
}
