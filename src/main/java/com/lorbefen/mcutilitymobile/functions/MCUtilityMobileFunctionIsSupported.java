/*
 * Reports true only when this app has been granted both the INTERNET and ACCESS_NETWORK_STATE
 * permissions, and false otherwise.
 */
package com.lorbefen.mcutilitymobile.functions;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class MCUtilityMobileFunctionIsSupported implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		Activity activity = context.getActivity();
		PackageManager pm = activity.getPackageManager();
		
		int p1 = pm.checkPermission("android.permission.INTERNET", activity.getPackageName());
		int p2 = pm.checkPermission("android.permission.ACCESS_NETWORK_STATE", activity.getPackageName());
		
		// Both checks must equal PERMISSION_GRANTED. If either one is denied, the result is false.
		Boolean hasPermissions = (PackageManager.PERMISSION_GRANTED == p1 && PackageManager.PERMISSION_GRANTED == p2);
		
		FREObject fre_isSupported = null;
		
		try {
			fre_isSupported = FREObject.newObject(hasPermissions);
		} catch (Exception e) {
			
			// If wrapping the result fails, it falls back to false. If that also fails, it returns
			// null.
			try {
				fre_isSupported = FREObject.newObject(false);
			} catch (Exception err) {
				
			}
			
		}
		
		return fre_isSupported;
		
	}
	
}
