/*
 * Clears a posted notification when it is tapped. getDismissIntent builds a pending intent that
 * carries the notification id and launches this activity, which cancels that notification and
 * finishes at once.
 */
package com.lorbefen.mcplayservices.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MCNotificationActitivty extends Activity {

	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Without the extra the id defaults to -1, so cancel is asked for notification -1.
		manager.cancel(getIntent().getIntExtra(NOTIFICATION_ID, -1));
		finish();
	}

	public static PendingIntent getDismissIntent(int notificationId, Context context) {
		Intent intent = new Intent(context, MCNotificationActitivty.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// onCreate reads the id back from this extra.
		intent.putExtra(NOTIFICATION_ID, notificationId);
		// The notification id as request code keeps each notification's pending intent apart.
		PendingIntent dismissIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		return dismissIntent;
	}

}
