/*
 * Holds the return codes and status event codes that the context dispatches, plus helpers used
 * across the extension. The meta-data and resource helpers read the application's manifest and
 * resources, and they return sentinel values such as null, Integer.MAX_VALUE or false when given
 * null input instead of throwing. The remaining helpers build a plain AdMob request and convert
 * between FREArray and ArrayList of String, returning null for empty or failed conversions.
 */
package com.lorbefen.mcplayservices;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class MCGooglePlayServicesUtils {

	// Return Code
	public static final int MC_GOOGLE_PLAY_SERVICE_NO_ERROR = 0;
	/**
	 * Both error codes share the value 1, so a caller cannot tell them apart by number alone.
	 */
	public static final int MC_GOOGLE_PLAY_SERVICE_ERROR_LIBRARY_NOT_SUPPORTED = 1;
	public static final int MC_GOOGLE_PLAY_SERVICE_ERROR_PUSH_REGISTRATION_FAILED = 1;
	
	// Log events
	public static final String MC_MSG_SIMPLE_LOG = "MC_PLAYSERVICES_LOG";
	// Push Notification
	public static final String MC_MSG_PUSH_REGISTRATION_COMPLETED = "MC_PLAYSERVICES_PUSH_REGISTRATION_COMPLETED";
	public static final String MC_MSG_PUSH_NOTIFICATION_RECEIVED = "MC_PLAYSERVICES_PUSH_NOTIFICATION_RECEIVED";
	// AD Mob Banner
	public static final String MC_MSG_ADMOB_BANNER_LOADED = "MC_PLAYSERVICES_ADMOB_BANNER_LOADED";
	public static final String MC_MSG_ADMOB_BANNER_AD_OPENED = "MC_PLAYSERVICES_ADMOB_BANNER_AD_OPENED";
	public static final String MC_MSG_ADMOB_BANNER_AD_CLOSED = "MC_PLAYSERVICES_ADMOB_BANNER_AD_CLOSED";
	public static final String MC_MSG_ADMOB_BANNER_FAILED_TO_LOAD = "MC_PLAYSERVICES_ADMOB_BANNER_FAILED_TO_LOAD";
	public static final String MC_MSG_ADMOB_BANNER_LEFT_APPLICATION = "MC_PLAYSERVICES_ADMOB_BANNER_LEFT_APPLICATION";
	// AD Mob Interstitial
	public static final String MC_MSG_ADMOB_INTERSTITIAL_LOADED = "MC_PLAYSERVICES_ADMOB_INERSTITIAL_LOADED";
	public static final String MC_MSG_ADMOB_INTERSTITIAL_AD_OPENED = "MC_PLAYSERVICES_ADMOB_INERSTITIAL_AD_OPENED";
	public static final String MC_MSG_ADMOB_INTERSTITIAL_AD_CLOSED = "MC_PLAYSERVICES_ADMOB_INERSTITIAL_AD_CLOSED";
	public static final String MC_MSG_ADMOB_INTERSTITIAL_FAILED_TO_LOAD = "MC_PLAYSERVICES_ADMOB_INERSTITIAL_FAILED_TO_LOAD";
	public static final String MC_MSG_ADMOB_INTERSTITIAL_LEFT_APPLICATION = "MC_PLAYSERVICES_ADMOB_INERSTITIAL_LEFT_APPLICATION";
	// Game Services
	public static final String MC_MSG_GAME_SERVICE_SIGN_IN_SUCCESS = "MC_PLAYSERVICES_GAME_SIGN_IN_SUCCESS";
	public static final String MC_MSG_GAME_SERVICE_SIGN_IN_FAILED = "MC_PLAYSERVICES_GAME_SIGN_IN_FAILED";
	public static final String MC_MSG_GAME_SERVICE_GET_ALL_LEADERBOARDS = "MC_PLAYSERVICES_GAME_GET_ALL_LEADERBOARDS";
	
	public static final String MC_MSG_BILLING_SERVICE_SETUP_DONE = "MC_PLAYSERVICES_BILLING_SETUP_DONE";
	public static final String MC_MSG_BILLING_SERVICE_PURCHASE_FINISHED = "MC_PLAYSERVICES_BILLING_PURCHASE_FINISHED";
	public static final String MC_MSG_BILLING_SERVICE_GET_PRODUCTS = "MC_PLAYSERVICES_BILLING_GET_PRODUCTS";
	public static final String MC_MSG_BILLING_SERVICE_CONSUME_PRODUCT = "MC_PLAYSERVICES_BILLING_CONSUME_PRODUCT";
	
	/**
	 * Returns the whole meta-data Bundle only when it contains key, and null otherwise. Null
	 * arguments, a missing package, or an application with no meta-data (a null bundle whose
	 * keySet throws inside the try) all give null.
	 */
	public static Bundle isMetaDataExist(String key,  Context context) {
		
		if (key == null || context == null) return null;
		
		Bundle metadatas = null;
		boolean existMeta = false;
		
		try {
			
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			metadatas = ai.metaData;
			
			// Key matching is an exact, case-sensitive equals over every key.
			for (String keyX : metadatas.keySet()) {
				
				if (keyX.equals(key)) {
					
					existMeta = true;
					break;
				}
			}
			
			if (existMeta == false) metadatas = null;
			
		} catch (Exception e) {
			metadatas = null;
		}
		
		return metadatas;
	}
	
	public static String getMetaDataString(String key, Context context) {
		
		String value = null;
		
		try {
			
			Bundle metadatas = MCGooglePlayServicesUtils.isMetaDataExist(key, context);
			// Bundle.getString returns null when the stored value is not a String, so a numeric
			// meta-data entry reads as null here.
			value = (metadatas == null) ? null : metadatas.getString(key);
			
		} catch (Exception e) {
			// do nothing
		}
		
		return value;
	}
	
	public static int getMetaDataInt(String key, Context context) {
		
		// Integer.MAX_VALUE marks an absent key, while a present key holding a non-int value makes
		// Bundle.getInt return 0, so callers must treat these two results differently.
		int value = Integer.MAX_VALUE;
		
		try {
			
			Bundle metadatas = MCGooglePlayServicesUtils.isMetaDataExist(key, context);
			value = (metadatas == null) ? Integer.MAX_VALUE : metadatas.getInt(key);
			
		} catch (Exception e) {
			// do nothing
		}
		
		return value;
	}
	
	public static Class<?> getApplicationClassByName(String className, Context context) {
		
		Class applicationClass = null;
		
		try {
			// The class name is resolved relative to the package, so "MainActivity" in package
			// "a.b" loads "a.b.MainActivity"; a null name, null context or missing class yields
			// null.
			applicationClass = (className == null) ? null : Class.forName(context.getPackageName() + "." + className);
		} catch (Exception e) {}
		
		return applicationClass;
	}
	
	public static int getApplicationResourceIdentifier(String resourceName, String resourceType, Context context) {
		// A null resourceType defaults to "id". getIdentifier returns 0 for an unknown name while
		// Integer.MAX_VALUE marks null input, so callers must check both values.
		return ((resourceName != null) && (context != null)) ? context.getResources().getIdentifier(resourceName, (resourceType != null) ? resourceType : "id", context.getPackageName()) : Integer.MAX_VALUE;
	}
	
	public static String getApplicationStringResource(int resourceIdentifier, Context context) {
		// There is no sentinel for a bad identifier: Resources throws its not-found exception to
		// the caller, and the int and bool variants below behave the same way.
		return (context == null) ? null : context.getResources().getString(resourceIdentifier);
	}
	
	public static int getApplicationIntResource(int resourceIdentifier, Context context) {
		return (context == null) ? Integer.MAX_VALUE : context.getResources().getInteger(resourceIdentifier);		
	}
	
	public static boolean getApplicationBoolResource(int resourceIdentifier, Context context) {
		return (context == null) ? false : context.getResources().getBoolean(resourceIdentifier);
	}
	
	public static String getApplicationName(Context context) {
		
		if (context == null) return null;
		
		int appNameResourceIdentifier = getApplicationResourceIdentifier("app_name", "string", context);
		// An app without an app_name string resource gets identifier 0 from the lookup and
		// therefore returns null, instead of reaching getString with an invalid id.
		return (appNameResourceIdentifier == Integer.MAX_VALUE || appNameResourceIdentifier == 0) ? null : getApplicationStringResource(appNameResourceIdentifier, context);
	}
	
	public static AdRequest getAdMobRequest() {
		
		// Builds a request with no targeting or test-device settings.
		AdRequest.Builder requestBuilder = new AdRequest.Builder();
		
		AdRequest request = requestBuilder.build();
		
		return request;
	}
	
	public static ArrayList<String> convertFREArrayToStringArray(FREArray freArray) {
		
		ArrayList<String> result = null;
		
		try {
			
			// Zero length gives null rather than an empty list. Any failure gives null for the
			// whole result and not a partial list, for example a null array or an element that
			// cannot be read as a string.
			int length = (int)freArray.getLength();
			
			if (length > 0) {
				
				 result = new ArrayList<String>();
				
				for (int i = 0; i < length; i++) {
					
					FREObject valueX = freArray.getObjectAt(i);
					String valueStr = valueX.getAsString();
					result.add(valueStr);
				}
			}
			
		} catch (Exception e) {
			result = null;
		}
		
		return result;
	}
	
	public static FREArray convertStringArrayToFreArray(ArrayList<String> list) {
		
		FREArray outputFreArray = null;
    	
    	// A null or empty list gives null rather than an empty FREArray. Elements are copied by
    	// index into an array created with the exact length, and any failure discards the partly
    	// filled array.
    	if (list != null) {
    		
    		try {
    			
    			int length = list.size();
    			
    			if (length > 0) {
    				
    				outputFreArray = FREArray.newArray(length);
    				
    				for (int i = 0; i < length; i++) {
    					
    					FREObject objStr = FREObject.newObject(list.get(i));
    					outputFreArray.setObjectAt(i, objStr);
    				}
    			}
    			
    		} catch (Exception e) {
    			outputFreArray = null;
    		}
    	}
    	
    	return outputFreArray;
	}
}
