/*
 * Test base that brings up AppEntry and both extension contexts before each test, with System.out
 * captured in a buffer. Tests go through call, which picks the context that owns the function
 * name, converts the words, runs the function and then lets Android run. Any intents sent outward
 * are added to elsewhere. events and lastEvent then read the EVENT lines from the captured output.
 */
package air.com.lorbefen.nuttycat;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.lorbefen.mcplayservices.MCGooglePlayServicesExtension;
import com.lorbefen.mcplayservices.game.MCGameSignInActivity;
import com.lorbefen.mcutilitymobile.MCUtilityMobileExtension;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts AppEntry and both extensions as AIR does, calls functions through the contexts' function
 * maps and collects the EVENT lines they print.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AirHostTestCase {

	protected FREContext playServices;
	protected FREContext utility;
	/** The intents the calls handed to other apps, oldest first. */
	protected final List<Intent> elsewhere = new ArrayList<>();
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void startAir() {
		// Runs AsyncTasks inline on the calling thread, so their results are printed before call
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Autoflush is on, so each println reaches the buffer at once.
		System.setOut(new PrintStream(printed, true));
		// Both are static and outlive a test, so each test starts with no helper and auto sign-in
		// off.
		MCGameSignInActivity.mHelper = null;
		MCGooglePlayServicesExtension.gameServiceAutoSignIn = false;
		Robolectric.buildActivity(AppEntry.class).setup();
		playServices = new MCGooglePlayServicesExtension().createContext("");
		utility = new MCUtilityMobileExtension().createContext("");
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	/** Calls the function of either context, words as the example reads them, and lets Android run. */
	protected FREObject call(String name, String... words) throws Exception {
		// A name in neither map makes get return null below, and the call throws a
		// NullPointerException.
		FREContext context = playServices.getFunctions().containsKey(name) ? playServices : utility;
		FREObject[] args = new FREObject[words.length];
		for (int i = 0; i < words.length; i++) {
			args[i] = MCExample.toFREObject(words[i]);
		}
		FREObject result = context.getFunctions().get(name).call(context, args);
		// Android work that the function queued runs here.
		elsewhere.addAll(MCExample.runAndroid());
		return result;
	}

	/** The EVENT lines printed since the test began, without the "EVENT " prefix. */
	protected List<String> events() {
		List<String> events = new ArrayList<>();
		// Example: printed text "EVENT X a\nLOG y" yields the single entry "X a".
		for (String line : printed.toString().split("\n")) {
			if (line.startsWith("EVENT ")) events.add(line.substring(6));
		}
		return events;
	}

	protected String lastEvent() {
		List<String> events = events();
		// null when nothing has printed an EVENT line yet.
		return events.isEmpty() ? null : events.get(events.size() - 1);
	}
}
