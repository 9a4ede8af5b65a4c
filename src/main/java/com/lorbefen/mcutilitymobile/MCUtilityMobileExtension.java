/*
 * Is the FREExtension entry point for the utility extension: createContext builds a new
 * MCUtilityMobileContext and publishes it in the static field, and dispose tears it down and
 * clears that field.
 */
package com.lorbefen.mcutilitymobile;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MCUtilityMobileExtension implements FREExtension {
	
	/**
	 * Holds the context from the most recent createContext call. The option alert hands it as its
	 * click and cancel listener.
	 */
	public static MCUtilityMobileContext context = null;

	@Override public FREContext createContext(String contextType) {
		// Each call replaces the context held before it.
		context = new MCUtilityMobileContext();
		return context;
	}

	@Override public void dispose() {
		context.dispose();
		context = null;
	}

	@Override public void initialize() {
	}
}
