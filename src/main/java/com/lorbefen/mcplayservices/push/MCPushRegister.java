/*
 * Obtains a GCM registration token for a sender id and reports it to a listener, reusing a cached
 * token when it can. The constructor stores the sender, activity, application context and
 * listener, and checks Play Services, which may show an error dialog. mcRegister checks again and
 * reads the cached token from the activity's shared preferences. It then either reports that token
 * at once with fromPreferences true, or requests a new token on an AsyncTask and stores it with
 * the app version code and a timestamp in seconds. Error code 0 goes with a token and 1 with null.
 */
package com.lorbefen.mcplayservices.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lorbefen.mcplayservices.MCGooglePlayServicesExtension;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class MCPushRegister {
	
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;	
	/**
	 * In seconds, compared against differences of getCurrentTimestamp values; 3 * 86400 = 259200.
	 */
	private static final int TOKEN_SYNC_EXPIRATION = 3 * 86400; // 3 days	
	private static final int SECONDS_IN_DAY = 86400;
	
	private static final String MC_PROPERTY_TOKEN = "mc_token";
	private static final String MC_PROPERTY_APP_VERSION = "mc_app_ver";
	private static final String MC_PROPERTY_LAST_TOKEN_SYNC = "mc_last_token_sync";	
	
	static final String TAG = "MCPushRegister";
	
	private String senderId = null;
	
	private Activity curActivity = null;
		
	private OnMCPushRegistrationListener registrationListerner = null;
	
	GoogleCloudMessaging gcm = null;
    AtomicInteger msgId = new AtomicInteger();
    Context context = null;
    /**
     * Written by the background task in doInBackground and read back in onPostExecute, after
     * doInBackground has returned.
     */
    String token = null;
	
	public MCPushRegister(String projectId, Activity currentActivity, OnMCPushRegistrationListener regListener) {
		
		// Used as the sender id for gcm.register.
		senderId = projectId;
		curActivity = currentActivity;
		context = curActivity.getApplicationContext();
		mcSetRegistrationEventListener(regListener);
		// The result is only logged here; mcRegister checks again before it registers.
		boolean playServicesAvailable = checkPlayServices();
		Log.d(TAG, "MCPushRegister initialized (Google Play Services availability: '" + (playServicesAvailable ? "YES" : "NO") + "')");
	}
	
	public void mcRegister() {
		boolean playServicesAvailable = checkPlayServices();
		
		if (!playServicesAvailable) {
			Log.d(TAG, "Google Play service is not available on this device");
			// Reports failure: null token, error code 1, not from preferences.
			mcRunRegistrationCompletedEvent (null, 1, false);
		}
		else {
		
			gcm = GoogleCloudMessaging.getInstance(curActivity);           
		    token = getTokenFromPreferences(context);
		
		    // getTokenFromPreferences returns an empty string, never null, for a missing, outdated
		    // or expired token, so an isEmpty check is enough.
		    if (token.isEmpty()) {
			    registerInBackground();	
		    }
		    else {
		    	Log.d(TAG, "Using existing token " + token);
		    	// A cached token is delivered on the calling thread, before mcRegister returns.
		    	mcRunRegistrationCompletedEvent (token, 0, true);
		    }
		}
	    
	    
	}
	
	public void mcSetRegistrationEventListener(OnMCPushRegistrationListener eventListener) {
		registrationListerner = eventListener;
	}
	
	/**
	 * Does nothing when no listener was set, since the constructor accepts null.
	 */
	private void mcRunRegistrationCompletedEvent(String token, int errorCode, boolean fromPreferences) {
		if (registrationListerner != null) {			
			registrationListerner.onMCPushRegistrationCompleted(token, errorCode, fromPreferences);
		}
	}
	
	/**
	 * Returns true only for ConnectionResult.SUCCESS. A recoverable problem shows the Play
	 * Services error dialog over the current activity with request code 9000; other codes dispatch
	 * a message. Any exception is dispatched and counted as unavailable.
	 */
	private boolean checkPlayServices() {
		try {

			
		    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(curActivity);
		    boolean result;
		    if (resultCode != ConnectionResult.SUCCESS) {
		        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
		            GooglePlayServicesUtil.getErrorDialog(resultCode, curActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
		        } else {
		        	MCGooglePlayServicesExtension.dispatchMessage("This device is not supported: result code: " + String.valueOf(resultCode), null);
		        }
		        result = false;
		    }
		    else {
		    	result = true;
		    }
		    
		    return result;
		    
		} catch (Exception e) {
			
			MCGooglePlayServicesExtension.dispatchMessage("checkPlayServices error: " + e.getMessage(), null);
			return false;
		}				
	}
	
	/**
	 * Saves the token with the current version code and timestamp so getTokenFromPreferences can
	 * invalidate it later; commit writes synchronously, here on the AsyncTask worker thread.
	 */
	private void storeRegistrationId(Context context, String regId) {
		
	    SharedPreferences prefs = getGcmPreferences(context);
	    int appVersion = getAppVersion(context);
	    long timestamp = getCurrentTimestamp();
	    
	    Log.d(TAG, "Saving regId on app version " + appVersion + " at time " + String.valueOf(timestamp));
	    
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(MC_PROPERTY_TOKEN, regId);
	    editor.putInt(MC_PROPERTY_APP_VERSION, appVersion);
	    editor.putLong(MC_PROPERTY_LAST_TOKEN_SYNC, timestamp);
	    editor.commit();
	    
	}
	
	/**
	 * Returns the stored token only if it was saved under the current version code and no more
	 * than TOKEN_SYNC_EXPIRATION seconds ago. For example, a token saved at 1000000 is still valid
	 * at 1259200, but at 1259201 the difference of 259201 exceeds 259200 and an empty string is
	 * returned.
	 */
	private String getTokenFromPreferences (Context context) {
		
	    final SharedPreferences prefs = getGcmPreferences(context);
	    
	    String registeredToken = prefs.getString(MC_PROPERTY_TOKEN, "");
	    
	    if (registeredToken.isEmpty()) {	    	       
	        Log.d(TAG, "Token not found. A new token request is needed");
	        registeredToken = "";
	    }
	    else {        
	        //Token found. Now check if it's still valid
	        int registeredVersion = prefs.getInt(MC_PROPERTY_APP_VERSION, 0);
	        // A missing timestamp defaults to 0, so any real current time exceeds the limit.
	        long lastTokenSyncTimestamp = prefs.getLong(MC_PROPERTY_LAST_TOKEN_SYNC, 0);
	        
	        int currentVersion = getAppVersion(context);
	        long curTimestamp = getCurrentTimestamp();
	        
	        if (registeredVersion != currentVersion) {
	        	Log.d(TAG, "App version changed. A new token request is needed");
	            registeredToken = "";
	        }
	        else if ((curTimestamp - lastTokenSyncTimestamp) > TOKEN_SYNC_EXPIRATION) {
	        	Log.d(TAG, "Token expired. A new token request is needed");
	        	registeredToken = "";
	        }
	    }
	    
	    return registeredToken;
	}
	
	private void registerInBackground() {
		
	    new AsyncTask<Void, Void, Integer>() { // 1 for success, 0 for failure, used in onPostExecute
	        @Override
	        protected Integer doInBackground(Void... params) {
	            // Starts at failure, so an IOException leaves 0.
	            Integer result = Integer.valueOf (0);
	            try {
	                if (gcm == null) {
	                    gcm = GoogleCloudMessaging.getInstance(context);
	                }
	                
	                // register blocks on the network, which is why it runs in doInBackground.
	                token = gcm.register(senderId);
	                storeRegistrationId(context, token);
	                result = Integer.valueOf (1); //success
	            } 
	            catch (IOException ex) {}	            
				return result;
	        }

	        @Override
	        protected void onPostExecute (Integer result) {
	        	Log.d(TAG, "Registration token request completed with result: '" + result.toString() + "'");
	        	// onPostExecute runs on the main thread, so the listener is called there; on
	        	// success the token field holds the value just registered.
	        	if (result.intValue() == 1) {
	        		mcRunRegistrationCompletedEvent (token, 0, false);
	        	}
	        	else {
	        		mcRunRegistrationCompletedEvent (null, 1, false);
	        	}
	        }

	    }.execute(null, null, null);
	    
	}
	
	/**
	 * The installed version code; a stored token whose version differs is discarded. A missing own
	 * package becomes a RuntimeException.
	 */
	private static int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        // should never happen
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	/**
	 * Seconds since the epoch, truncated by the integer division.
	 */
	private static long getCurrentTimestamp () {
		// current time expressed in seconds
		return Math.round((System.currentTimeMillis() / 1000));
	}


    /**
     * The store is named after the activity's simple class name, so another activity class would
     * see a separate store with no cached token.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        // The registration ID is persisted in the activity's shared preferences.
        return curActivity.getSharedPreferences(curActivity.getClass().getSimpleName(), Context.MODE_PRIVATE);
    }	
}
