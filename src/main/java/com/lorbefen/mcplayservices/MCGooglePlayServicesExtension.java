/*
 * Entry point of the native extension. Each createContext call builds a new context and stores it
 * in the static field that dispose clears and the static dispatchMessage uses.
 */
package com.lorbefen.mcplayservices;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MCGooglePlayServicesExtension implements FREExtension {
	
	public static MCGooglePlayServicesContext context = null;
	
	// Game Service
	public static boolean gameServiceAutoSignIn = false;

	// Push Notification
	public String projectId = null;

	@Override public FREContext createContext(String contextType) {
		context = new MCGooglePlayServicesContext();
		return context;
	}

	@Override public void dispose() {
		context.dispose();
		context = null;
	}

	@Override public void initialize() {
	}
	
	/* DEBUG CODE */
	
	public static void dispatchMessage(String message, String logKey) {
		
		// Nothing is sent while no context exists. With a null logKey, the message goes out under
		// the simple-log code with a prefix, so "x" becomes "MCGooglePlayServices -> x"; otherwise
		// it is sent as is under logKey.
		if (context != null) {
			context.dispatchMessage((logKey == null) ? MCGooglePlayServicesUtils.MC_MSG_SIMPLE_LOG : logKey, (logKey == null) ? "MCGooglePlayServices -> " + message : message);
		}
	}
}
