/*
 * Wraps Locale.getDefault().getLanguage() in an FREObject for AIR, reading it on every call so a
 * changed default shows at once.
 */
package com.lorbefen.mcutilitymobile.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Locale;

/**
 * Returns the device's language code as a string, e.g. "it".
 */
public class MCUtilityMobileFunctionGetDeviceLanguage implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		FREObject fre_language = null;
		
		try {
			fre_language = FREObject.newObject(Locale.getDefault().getLanguage());
		} catch(Exception e) {
		}
		
		// Stays null if newObject throws, since the catch drops the exception.
		return fre_language;
		
	}
	
}
