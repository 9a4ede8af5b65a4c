/*
 * Checks push registration and message handling. Registration tokens are cached in AppEntry's
 * preferences and are reused or renewed depending on app version and age. GCM messages become
 * events and notifications, and the dismiss activity cancels one.
 */
package com.lorbefen.mcplayservices.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.lorbefen.nuttycat.AirHostTestCase;
import air.com.lorbefen.nuttycat.AppEntry;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AirHostTestCase {

	/**
	 * The event payload is a JSON array: the token, an int, then whether the cached token was
	 * reused.
	 */
	private JSONArray register() throws Exception {
		call("mcPushTokenRegister", "\"123456\"");
		String event = lastEvent();
		assertTrue(event, event.startsWith("MC_PLAYSERVICES_PUSH_REGISTRATION_COMPLETED "));
		return new JSONArray(event.substring("MC_PLAYSERVICES_PUSH_REGISTRATION_COMPLETED ".length()));
	}

	/**
	 * These preferences hold the cached token, the app version and the last sync time.
	 */
	private static SharedPreferences tokenCache() {
		return AppEntry.current.getSharedPreferences("AppEntry", Context.MODE_PRIVATE);
	}

	@Test
	public void registrationGivesATokenThenReusesIt() throws Exception {
		JSONArray first = register();
		// The token carries the project id, and the first registration is not a reuse.
		assertTrue(first.getString(0).contains("123456"));
		assertEquals(0, first.getInt(1));
		assertFalse(first.getBoolean(2));

		JSONArray second = register();
		assertEquals(first.getString(0), second.getString(0));
		assertTrue(second.getBoolean(2));

		// With no project id, the call only logs.
		call("mcPushTokenRegister");
		assertEquals("MC_PLAYSERVICES_LOG MCGooglePlayServices -> a projectID is required!", lastEvent());
	}

	@Test
	public void appVersionChangeOrExpiryRequestsANewToken() throws Exception {
		String token = register().getString(0);

		// A stored app version that differs from the running one makes the next registration fetch
		// a new token.
		tokenCache().edit().putInt("mc_app_ver", 5).commit();
		JSONArray afterVersionChange = register();
		assertFalse(afterVersionChange.getBoolean(2));
		assertNotEquals(token, afterVersionChange.getString(0));

		// Sync time is kept in seconds. A four-day-old sync forces a new token while a two-day-old
		// one is reused, so the limit lies between them.
		long fourDaysAgo = System.currentTimeMillis() / 1000 - 4 * 86400;
		tokenCache().edit().putLong("mc_last_token_sync", fourDaysAgo).commit();
		assertFalse(register().getBoolean(2));

		tokenCache().edit().putLong("mc_last_token_sync", fourDaysAgo + 2 * 86400).commit();
		assertTrue(register().getBoolean(2));
	}

	// Sends a GCM message to the app as Android does, then runs the service the receiver starts.
	private static void receive(String data) {
		// The RECEIVE broadcast carries the package as its category. Idling the main looper runs
		// the receiver, which starts MCGcmIntentService. That service is then built and handles
		// the intent here, synchronously.
		Application app = RuntimeEnvironment.getApplication();
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		// With null data, no extra is set.
		if (data != null) message.putExtra("data", data);
		app.sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildIntentService(MCGcmIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void messagePostsANotificationThatOpensTheApp() throws Exception {
		receive("{\"alert\":\"Hi\"}");

		assertEquals("MC_PLAYSERVICES_PUSH_NOTIFICATION_RECEIVED Hi", lastEvent());
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("Nutty Cat", notification.extras.getString(Notification.EXTRA_TITLE));
		// The text comes from the alert, and the content intent opens AppEntry.
		assertEquals("Hi", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(AppEntry.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void messagesWithoutAlertOrWithBadJsonPostNothing() throws Exception {
		// A message without an alert, one that is not JSON, and one with no data: none of them
		// posts a notification or prints an event.
		receive("{\"text\":\"Hi\"}");
		receive("not json");
		receive(null);

		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
		assertTrue(events().isEmpty());
	}

	@Test
	public void dismissActivityCancelsItsNotification() {
		Context app = RuntimeEnvironment.getApplication();
		// Posted straight to the manager under id 7, so only the dismiss path can cancel it.
		notifications().notify(7, new Notification.Builder(app).setSmallIcon(android.R.drawable.ic_dialog_info).build());

		PendingIntent first = MCNotificationActitivty.getDismissIntent(7, app);
		// A second notification's dismiss intent leaves the first one working.
		MCNotificationActitivty.getDismissIntent(8, app);
		assertFalse(shadowOf(first).isCanceled());
		Intent dismiss = shadowOf(first).getSavedIntent();
		// Only create runs, and that alone cancels notification 7 and finishes the activity.
		MCNotificationActitivty activity = Robolectric.buildActivity(MCNotificationActitivty.class, dismiss).create().get();

		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
		assertTrue(activity.isFinishing());
	}
}
