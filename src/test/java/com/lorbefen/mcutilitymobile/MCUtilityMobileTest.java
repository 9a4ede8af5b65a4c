/*
 * Runs the utility functions through the AIR context. It covers support and device values, the
 * simple alert and the option alert with its click events, random values, and sharing text, links,
 * bitmaps and screenshots. Shared intents are read from elsewhere as a chooser wrapping
 * ACTION_SEND. Shared images are read back through the content Uri they carry, which is why the
 * FileProvider roots are reset before each test.
 */
package com.lorbefen.mcutilitymobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.lorbefen.nuttycat.AirHostTestCase;
import air.com.lorbefen.nuttycat.AppEntry;
import air.com.lorbefen.nuttycat.MCExample;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREObject;
import com.lorbefen.mcutilitymobile.utils.MCUtilityMobileGenericUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Native graphics mode makes bitmaps hold real pixels, so the pixel and size checks see real data.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MCUtilityMobileTest extends AirHostTestCase {

	// FileProvider keeps the roots it read for the process's life, while each test has its own storage.
	@Before
	public void forgetFileProviderRoots() {
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
	}

	@Test
	public void reportsSupportAndDeviceValues() throws Exception {
		// The functions read the defaults at call time, so these must be set first; they stay set
		// for the rest of the JVM.
		Locale.setDefault(Locale.ITALY);
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));

		assertTrue(call("mcIsSupported").getAsBool());
		assertEquals("1.6", call("mcGetAppVersion").getAsString());
		assertEquals("Europe/Rome", call("mcGetTimezone").getAsString());
		assertEquals("it", call("mcGetDeviceLanguage").getAsString());
	}

	@Test
	public void simpleAlertShowsTitleMessageAndOk() throws Exception {
		call("mcShowSimpleAlertView", "Title", "Message");

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Title", shadowOf(dialog).getTitle());
		assertEquals("Message", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Its single button reads Ok.
		assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void optionAlertReportsEachButtonAndBack() throws Exception {
		call("mcShowAlertViewWithOptions", "T", "M", "First", "Second");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The first option sits on the neutral button.
		assertEquals("First", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Lets the click listener's event print.
		MCExample.runAndroid();
		assertEquals("MC_ALERT_CLICK 0", lastEvent());

		call("mcShowAlertViewWithOptions", "T", "M", "First", "Second");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MCExample.runAndroid();
		// The second option, on the positive button, reports 1.
		assertEquals("MC_ALERT_CLICK 1", lastEvent());

		call("mcShowAlertViewWithOptions", "T", "M", "Only");
		// Cancelling, as the back key does, reports 0, like the first option.
		ShadowAlertDialog.getLatestDialog().cancel();
		MCExample.runAndroid();
		assertEquals("MC_ALERT_CLICK 0", lastEvent());
	}

	@Test
	public void randomValuesStayInRangeAndMissingMaxGivesZero() throws Exception {
		for (int i = 0; i < 50; i++) {
			// With one argument the maximum is exclusive: 10 gives 0 to 9. The min-and-max form
			// includes both ends: 3 to 5.
			int value = call("mcGetRandomValue", "10").getAsInt();
			assertTrue(value >= 0 && value <= 9);
			value = call("mcGetRandomValueWithMinAndMax", "3", "5").getAsInt();
			assertTrue(value >= 3 && value <= 5);
		}
		// A missing maximum answers 0, with or without a minimum.
		assertEquals(0, call("mcGetRandomValue").getAsInt());
		assertEquals(0, call("mcGetRandomValueWithMinAndMax", "3").getAsInt());
	}

	@Test
	public void sharesTextLinkAndBitmapWithRedAndBlueSwappedBack() throws Exception {
		// Four bytes of one pixel, handed to a 2 by 2 bitmap.
		Byte[] pixel = { 0x10, 0x20, (byte) 0xF0, (byte) 0xFF };
		FREBitmapData bitmapData = FREBitmapData.newBitmapData(2, 2, false, pixel);
		// Called directly because call converts only words, not a bitmap, so runAndroid is run by
		// hand.
		utility.getFunctions().get("mcSocialShareTextLinkImage").call(utility, new FREObject[] { FREObject.newObject("http://x"), FREObject.newObject("Hi "), bitmapData });
		elsewhere.addAll(MCExample.runAndroid());

		Intent send = sharedIntent();
		assertEquals("Hi http://x", send.getStringExtra(Intent.EXTRA_TEXT));

		// The saved pixel is the buffer's pixel as the bitmap reads it, with red and blue swapped.
		Bitmap copied = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// Copying the same four bytes into an ARGB_8888 bitmap gives the colour the buffer holds.
		copied.copyPixelsFromBuffer(ByteBuffer.wrap(new byte[] { pixel[0], pixel[1], pixel[2], pixel[3] }));
		int c = copied.getPixel(0, 0);
		assertEquals(Color.argb(Color.alpha(c), Color.blue(c), Color.green(c), Color.red(c)), sharedImage(send).getPixel(1, 1));
	}

	@Test
	public void sharesScreenshotRegionWithText() throws Exception {
		// The last two numbers give the shared size, 30 by 40. The text is the second word then
		// the first, "t" then "u".
		call("mcSocialShareScreenshotWithRegion", "u", "t", "10", "20", "30", "40");

		Intent send = sharedIntent();
		assertEquals("tu", send.getStringExtra(Intent.EXTRA_TEXT));
		Bitmap shared = sharedImage(send);
		assertEquals(30, shared.getWidth());
		assertEquals(40, shared.getHeight());

		// With the last word 2, the shared image is half the decor view's height, integer-divided.
		call("mcSocialShareScreenshot", "u", "t", "2");
		shared = sharedImage(sharedIntent());
		assertEquals(AppEntry.current.getWindow().getDecorView().getHeight() / 2, shared.getHeight());
	}

	@Test
	public void screenshotOptionsCropTheirPart() {
		android.view.View root = AppEntry.current.getWindow().getDecorView().getRootView();
		// side is the shorter edge, which is the size of the square option.
		int w = root.getWidth(), h = root.getHeight(), side = Math.min(w, h);

		assertEquals(w, MCUtilityMobileGenericUtils.takeScreenshotWithOption(AppEntry.current, 0).getWidth());
		Bitmap square = MCUtilityMobileGenericUtils.takeScreenshotWithOption(AppEntry.current, 1);
		assertEquals(side, square.getWidth());
		assertEquals(side, square.getHeight());
		// Option 3 keeps half the height and option 5 half the width, both integer-divided.
		assertEquals(h / 2, MCUtilityMobileGenericUtils.takeScreenshotWithOption(AppEntry.current, 3).getHeight());
		assertEquals(w / 2, MCUtilityMobileGenericUtils.takeScreenshotWithOption(AppEntry.current, 5).getWidth());
		// An unknown option takes the whole screen.
		assertEquals(h, MCUtilityMobileGenericUtils.takeScreenshotWithOption(AppEntry.current, 9).getHeight());
	}

	@Test
	public void negativeRegionValuesAreClampedToAFullScreenshot() throws Exception {
		// All -1 values give the whole screen width.
		call("mcSocialShareScreenshotWithRegion", "u", "t", "-1", "-1", "-1", "-1");
		Bitmap shared = sharedImage(sharedIntent());
		assertEquals(AppEntry.current.getWindow().getDecorView().getWidth(), shared.getWidth());
	}

	@Test
	public void shareWithNothingGivenStartsNothing() throws Exception {
		// With no arguments, nothing is shared and no intent leaves the app.
		call("mcSocialShareTextLinkImage");
		assertTrue(elsewhere.isEmpty());
	}

	private Intent sharedIntent() {
		// The last outward intent must be a chooser whose EXTRA_INTENT is the ACTION_SEND.
		Intent chooser = elsewhere.get(elsewhere.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(send);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	// The shared image as the receiving app reads it: a content Uri, through the content resolver.
	private static Bitmap sharedImage(Intent send) throws Exception {
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		// The content scheme means the image is served through FileProvider, hence the reset of
		// its roots before each test.
		return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream));
	}
}
