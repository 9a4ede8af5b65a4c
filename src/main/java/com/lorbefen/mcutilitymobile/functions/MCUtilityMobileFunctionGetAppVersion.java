/*
 * Returns this app's versionName as a string. It returns null if the application context is null
 * or if the package lookup or the conversion throws.
 */
package com.lorbefen.mcutilitymobile.functions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class MCUtilityMobileFunctionGetAppVersion implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		Activity activity = context.getActivity();
		Context currentContext = activity.getApplicationContext();
		
		FREObject fre_version = null;
		
		if(currentContext != null) {
			
			try {
				
				// Flags 0 requests only the basic package info. The app looks up its own package
				// name.
				PackageInfo pInfo = currentContext.getPackageManager().getPackageInfo(currentContext.getPackageName(), 0);
				
				String version = pInfo.versionName;
				
				fre_version = FREObject.newObject(version);
				
			} catch(Exception e) {
			}
			
		}
		
		return fre_version;
		
	}
	
}
