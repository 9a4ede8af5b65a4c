/*
 * Checks that GetVersionCode.main prints only the package manager's version name, followed by one
 * line separator.
 */
package air.com.lorbefen.nuttycat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class GetVersionCodeTest extends AirHostTestCase {

	@Test
	public void printsTheManifestVersionName() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// This redirects over the base class's capture. The stream is restored before asserting,
		// so later output reaches that buffer again.
		System.setOut(new PrintStream(printed, true));
		GetVersionCode.main(new String[0]);
		System.setOut(out);

		String versionName = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("air.com.lorbefen.nuttycat", 0).versionName;
		assertEquals(versionName + System.lineSeparator(), printed.toString());
	}
}
