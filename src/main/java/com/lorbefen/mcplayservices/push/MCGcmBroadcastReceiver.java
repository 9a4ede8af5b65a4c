package com.lorbefen.mcplayservices.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * This {@code WakefulBroadcastReceiver} takes care of creating and managing a
 * partial wake lock for your app. It passes off the work of processing the GCM
 * message to an {@code IntentService}, while ensuring that the device does not
 * go back to sleep in the transition. The {@code IntentService} calls
 * {@code MCGcmBroadcastReceiver.completeWakefulIntent()} when it is ready to
 * release the wake lock.
 */
public class MCGcmBroadcastReceiver extends WakefulBroadcastReceiver {	
	/**
	 * Naming the component explicitly means only MCGcmIntentService in this package handles the
	 * message. The wake lock holds until that service calls completeWakefulIntent.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Explicitly specify that MCGcmIntentService will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(), MCGcmIntentService.class.getName());
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, intent.setComponent(comp));
		// Marks the ordered broadcast as handled.
		setResultCode(Activity.RESULT_OK);
	}
}
