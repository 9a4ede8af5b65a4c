/*
 * Reads a project id from the first argument, then creates an MCPushRegister for the extension
 * context's activity and starts registration, with that context receiving the result; without an
 * id it dispatches an error message.
 */
package com.lorbefen.mcplayservices.frefunctions.push;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorbefen.mcplayservices.MCGooglePlayServicesExtension;
import com.lorbefen.mcplayservices.push.MCPushRegister;

public class MCGooglePlayServicesFunctionRegisterForPushToken implements FREFunction {
	
	private MCPushRegister pushRegister = null;
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
				
		String projectId = null;
		try {
			// A missing or unreadable first argument leaves projectId null, which takes the error
			// branch below.
			projectId = args[0].getAsString();
		} catch (Exception e) {
			// do nothing, it means projectId not found
		}
		
		if (projectId != null) {			
			pushRegister = new MCPushRegister (projectId, MCGooglePlayServicesExtension.context.getActivity(), MCGooglePlayServicesExtension.context);
			pushRegister.mcRegister();
		}
		else {
			MCGooglePlayServicesExtension.dispatchMessage("a projectID is required!", null);
		}

		return null;
	}
}
