/*
 * Runs the extensions end to end inside one Robolectric test method. run prepares the device and
 * AppEntry, registers the billing service through bindBillingStore, then fills two maps keyed by
 * function name: one holds each FREFunction, the other the FREContext it came from. For each call,
 * toFREObject turns the words into arguments and describe turns the result into text. runAndroid
 * then lets the main looper and any started activities finish before the next call is read.
 */
package air.com.lorbefen.nuttycat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.android.vending.billing.StandInBillingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The example: does the AIR runtime's part under Robolectric. It starts AppEntry, loads each
 * extension through the initializer that its extension.xml names, then runs the calls given in
 * -Dcalls ("name arg ...; name arg ..."), each sent to the extension whose function map has that
 * name, and prints RETURN name value, then INTENT action type [text uri] for each intent the call
 * handed to another app (a share's text and streamed image). An integer argument is an int,
 * true/false a boolean, bitmap:WxH:AARRGGBB a BitmapData of that colour, [a,b] an array of strings,
 * "123" the string 123, anything else a string. The activities the app starts run as Android
 * would run them, and the stand-in Play Store answers the billing intent.
 */
@RunWith(RobolectricTestRunner.class)
public class MCExample {

	@Test
	public void run() throws Exception {
		// AsyncTask work runs at once; its result still comes through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The device's external storage stays after the run, so what was shared can be looked at.
		File storage = new File("target/example-storage").getAbsoluteFile();
		storage.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		// setup drives AppEntry through create, start and resume, so it is the running activity
		// before any extension is loaded.
		Robolectric.buildActivity(AppEntry.class).setup();
		// Registered before any extension call, because IabHelper.startSetup first asks the
		// package manager for the billing service and reports billing unavailable when nothing
		// resolves.
		bindBillingStore();

		Map<String, FREContext> contexts = new HashMap<>();
		Map<String, FREFunction> functions = new HashMap<>();
		// Each entry must be a directory holding an extension.xml; a missing src/main/extensions
		// gives null here and the run stops at the sort.
		File[] descriptors = new File("src/main/extensions").listFiles();
		// Sorted by name so extensions load in the same order on every run; when two extensions
		// give the same function name, the later directory wins in both maps.
		Arrays.sort(descriptors);
		for (File dir : descriptors) {
			// Reads the text of the first initializer element; a descriptor without one throws,
			// since item(0) is then null.
			String initializer = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, "extension.xml"))
					.getElementsByTagName("initializer").item(0).getTextContent().trim();
			FREExtension extension = (FREExtension) Class.forName(initializer).getDeclaredConstructor().newInstance();
			extension.initialize();
			FREContext context = extension.createContext("");
			// Both maps are written together, so a function is always called with the context of
			// the extension that made it.
			for (Map.Entry<String, FREFunction> function : context.getFunctions().entrySet()) {
				functions.put(function.getKey(), function.getValue());
				contexts.put(function.getKey(), context);
			}
		}

		// An unset property gives one empty call, and empty parts such as the middle one in "a;;b"
		// are skipped below; "a 1; b" gives the calls "a 1" and "b".
		for (String call : System.getProperty("calls", "").split(";")) {
			// Trimming first keeps a leading space from making an empty first word; a blank call
			// still ends as the single word "".
			String[] words = call.trim().split("\\s+");
			if (words[0].isEmpty()) continue;
			if (!functions.containsKey(words[0])) throw new IllegalArgumentException("No extension has the function " + words[0]);

			FREObject[] args = new FREObject[words.length - 1];
			for (int i = 1; i < words.length; i++) {
				args[i - 1] = toFREObject(words[i]);
			}
			FREObject result = functions.get(words[0]).call(contexts.get(words[0]), args);
			System.out.println("RETURN " + words[0] + " " + describe(result));
			// Run after every call so the activities and intents it started show up in this call's
			// output and not the next one's.
			for (Intent intent : runAndroid()) {
				// A chooser's inner intent is the share.
				Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
				if (shared != null) intent = shared;
				Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				// Only a send shows its text and stream; other intents print just action and type,
				// and a null type prints as null.
				System.out.println("INTENT " + intent.getAction() + " " + intent.getType()
						+ (Intent.ACTION_SEND.equals(intent.getAction()) ? " " + intent.getStringExtra(Intent.EXTRA_TEXT) + " " + stream : ""));
			}
		}
	}

	// Makes the stand-in store answer the billing intent, as an installed Play Store does: the
	// package manager resolves the intent and the bind reaches the store.
	public static StandInBillingStore bindBillingStore() {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "InAppBillingService";
		// Without this entry queryIntentServices finds nothing, and IabHelper.startSetup answers
		// billing unavailable without binding.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		StandInBillingStore store = new StandInBillingStore();
		// A bind with this intent hands the store to the caller's ServiceConnection as the IBinder
		// of the named component.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "InAppBillingService"), store);
		return store;
	}

	// Lets the main looper run and starts the activities of the app that were asked for meanwhile.
	// Returns the other intents, which Android hands to other apps (a chooser, the Games screens).
	public static List<Intent> runAndroid() throws Exception {
		List<Intent> elsewhere = new ArrayList<>();
		// Idling first delivers what the call posted, such as AsyncTask results, before the
		// started activities are read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started;
		// getNextStartedActivity takes one intent off the queue, so activities started while
		// another one is set up are picked up by later turns of the loop.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (started.getComponent() == null) {
				elsewhere.add(started);
				continue;
			}
			// The named class must be an Activity on the class path; asSubclass throws
			// ClassCastException otherwise.
			Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return elsewhere;
	}

	/**
	 * The checks run in order and the first match wins, so "7" is the string 7 and 7 the int 7; an
	 * integer too big for int, such as 3000000000, makes parseInt throw NumberFormatException.
	 */
	public static FREObject toFREObject(String word) {
		// A lone quote mark has length 1 and falls through to the plain string case.
		if (word.length() > 1 && word.startsWith("\"") && word.endsWith("\"")) return FREObject.newObject(word.substring(1, word.length() - 1));
		if (word.matches("-?\\d+")) return FREObject.newObject(Integer.parseInt(word));
		if (word.equals("true") || word.equals("false")) return FREObject.newObject(Boolean.parseBoolean(word));
		if (word.matches("bitmap:\\d+x\\d+:\\p{XDigit}{8}")) {
			// As AIR hands over new BitmapData(w, h, true, 0xAARRGGBB): one pixel's bytes in BGRA order.
			String[] parts = word.split("[:x]");
			// parseUnsignedInt accepts colours with the top bit set, such as FF336699, which
			// parseInt would reject.
			int color = Integer.parseUnsignedInt(parts[3], 16);
			// For 0xFF336699 the bytes are 0x99, 0x66, 0x33 and 0xFF: blue, green, red, then
			// alpha.
			Byte[] bgra = { (byte) color, (byte) (color >> 8), (byte) (color >> 16), (byte) (color >>> 24) };
			return FREBitmapData.newBitmapData(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), true, bgra);
		}
		if (!(word.startsWith("[") && word.endsWith("]"))) return FREObject.newObject(word);

		String inside = word.substring(1, word.length() - 1);
		// Items stay strings and are not parsed further: [] gives an empty array, [a,,b] three
		// items with an empty middle one, and split drops trailing empties, so [a,] has one item.
		String[] items = inside.isEmpty() ? new String[0] : inside.split(",");
		FREArray array = FREArray.newArray(items.length);
		for (int i = 0; i < items.length; i++) {
			array.setObjectAt(i, FREObject.newObject(items[i]));
		}
		return array;
	}

	/**
	 * Arrays print as nested lists through recursion, such as [a, b]; a scalar is tried as
	 * boolean, then int, then string, and each failed read is taken as an IllegalStateException
	 * from the FREObject.
	 */
	private static String describe(FREObject value) {
		if (value == null) return "null";
		if (value instanceof FREArray) {
			FREArray array = (FREArray) value;
			List<String> items = new ArrayList<>();
			for (int i = 0; i < array.getLength(); i++) {
				items.add(describe(array.getObjectAt(i)));
			}
			return items.toString();
		}
		try {
			return String.valueOf(value.getAsBool());
		} catch (IllegalStateException notBool) {
			try {
				return String.valueOf(value.getAsInt());
			} catch (IllegalStateException notInt) {
				return value.getAsString();
			}
		}
	}
}
