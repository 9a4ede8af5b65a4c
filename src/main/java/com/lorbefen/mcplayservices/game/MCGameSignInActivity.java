/*
 * Runs the Play Games sign-in with no screen of its own; the helper sits in a static field, so
 * every later start reuses the one built first.
 */
package com.lorbefen.mcplayservices.game;

import android.app.Activity;
import android.os.Bundle;

import com.lorbefen.mcplayservices.MCGooglePlayServicesExtension;

/**
 * Started by mcGamesStart. Creates the game helper once, with the extension context as its
 * listener, signs in when MCGooglePlayServicesExtension.gameServiceAutoSignIn says so, and
 * finishes.
 */
public class MCGameSignInActivity extends Activity {

	/**
	 * MCGameStubActivity reads its API client from here. It stays null until the first onCreate
	 * runs.
	 */
	public static GameHelper mHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mHelper == null) {
			mHelper = new GameHelper(this, MCGooglePlayServicesExtension.context);
		}

		if (MCGooglePlayServicesExtension.gameServiceAutoSignIn) {
			mHelper.beginUserInitiatedSignIn();
		}

		finish();
	}
}
