/*
 * Wraps TimeZone.getDefault().getID() in an FREObject for AIR, reading it on every call so a
 * changed default shows at once.
 */
package com.lorbefen.mcutilitymobile.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.TimeZone;

/**
 * Returns the device's time zone id as a string, e.g. "Europe/Rome".
 */
public class MCUtilityMobileFunctionGetTimezone implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		FREObject fre_timezone = null;
		
		try {
			fre_timezone = FREObject.newObject(TimeZone.getDefault().getID());
		} catch(Exception e) {
		}
		
		// Stays null if newObject throws, since the catch drops the exception.
		return fre_timezone;
		
	}
	
}
