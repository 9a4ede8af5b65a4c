package air.com.lorbefen.nuttycat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the AIR app's entry activity, which the AIR runtime draws the app into. Its content
 * view holds one ViewGroup child, as AIR's does; FREContext.getActivity() gives the running one.
 */
public class AppEntry extends Activity {

	public static Activity current = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		current = this;
	}
}
