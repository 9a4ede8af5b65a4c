package com.lorbefen.mcplayservices.push;

import android.Manifest;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lorbefen.mcplayservices.MCGooglePlayServicesExtension;
import com.lorbefen.mcplayservices.MCGooglePlayServicesUtils;
import com.lorbefen.mcplayservices.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code MCGcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for
 * this service while the service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
public class MCGcmIntentService extends IntentService
{
	public static final String MC_CLASSNAME = "MCGcmIntentService";
	
	NotificationCompat.Builder builder;
	
	private NotificationManager mNotificationManager;
	
	

	public MCGcmIntentService()
	{
		super(MC_CLASSNAME);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()){ // has effect of unparcelling Bundle
			// Only plain "gcm" messages are shown. Other message types go straight on to releasing
			// the wake lock.
			if ("gcm".equals(messageType)) {
				// The payload is a JSON string under "data" that must hold an "alert" key. Bad
				// JSON or a missing key drops the message with no notification and no dispatch.
				String pushMessageRoot = extras.getString("data", null);
				if (pushMessageRoot != null)
				{
					try
					{
						JSONObject msgRoot = new JSONObject(pushMessageRoot);
						String bodyMsg = msgRoot.getString("alert");
						
						// The notification is posted before the message is dispatched to the
						// extension.
						sendNotification(bodyMsg);
						MCGooglePlayServicesExtension.dispatchMessage(bodyMsg, MCGooglePlayServicesUtils.MC_MSG_PUSH_NOTIFICATION_RECEIVED);
					}
					catch (JSONException e)
					{
						// obviously, do nothing
					}
					
				}
			}
		}
		
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		MCGcmBroadcastReceiver.completeWakefulIntent(intent);
	}


	// Put the message into a notification and post it.
	private void sendNotification(String msg) {
		Random rnd = new Random();
		// A random id gives each push its own notification instead of replacing the previous one.
		int notificationId = rnd.nextInt();
		
		mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		
		PendingIntent contentIntent = null;
		
		// When no "AppEntry" class is found, tapping the notification only dismisses it through
		// MCNotificationActitivty.
		Class<?> activityEntryClass = MCGooglePlayServicesUtils.getApplicationClassByName ("AppEntry", this);
		
		if (activityEntryClass != null) {
			contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, activityEntryClass), 0);
		}
		else {
			contentIntent = MCNotificationActitivty.getDismissIntent(notificationId, this);		
		}
		
		String appName = MCGooglePlayServicesUtils.getApplicationName(this);
		int appIconResourceIdentifier = MCGooglePlayServicesUtils.getApplicationResourceIdentifier ("icon", "drawable", this);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		
		// Integer.MAX_VALUE or 0 means no "icon" drawable was found, so the library launcher icon is
		// used.
		mBuilder.setSmallIcon((appIconResourceIdentifier == Integer.MAX_VALUE || appIconResourceIdentifier == 0) ? R.drawable.ic_launcher : appIconResourceIdentifier)
				.setContentTitle(appName == null ? "" : appName)
				.setAutoCancel(true)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);
		
		//default vibration/sound
		int canVibrate = this.checkCallingOrSelfPermission(Manifest.permission.VIBRATE);
		// DEFAULT_ALL includes vibration, which needs the VIBRATE permission. Without it only the
		// default sound is used.
		if (canVibrate == PackageManager.PERMISSION_GRANTED) {
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
		}
		else {
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		}
		
		mBuilder.setContentIntent(contentIntent);
		
		mNotificationManager.notify(notificationId, mBuilder.build());
	}

}
