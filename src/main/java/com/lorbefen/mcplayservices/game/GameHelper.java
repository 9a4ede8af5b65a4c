/*
 * Connects a GoogleApiClient and turns its callbacks into the listener's two events. The helper
 * registers itself for both connection callbacks, so connecting is signing in: onConnected reports
 * success and onConnectionFailed failure. Signing out and onStop both just disconnect, and a
 * suspended connection reconnects without telling the listener.
 */
package com.lorbefen.mcplayservices.game;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Keeps the Play Games API client. Signs the player in and out, and tells the listener whether
 * each sign-in succeeded or failed.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private GoogleApiClient mGoogleApiClient = null;
	private GameHelperListener mListener = null;

	public GameHelper(Activity activity, GameHelperListener listener) {
		mListener = listener;
		// The client outlives the sign-in activity, so it keeps the application context.
		mGoogleApiClient = new GoogleApiClient.Builder(activity.getApplicationContext(), this, this).build();
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public boolean isSignedIn() {
		return mGoogleApiClient.isConnected();
	}

	// A player already signed in is reported as a success again.
	public void beginUserInitiatedSignIn() {
		if (isSignedIn()) {
			mListener.onSignInSucceeded();
		} else {
			mGoogleApiClient.connect();
		}
	}

	public void signOut() {
		// No listener event is sent; isSignedIn reads false once the client is disconnected.
		mGoogleApiClient.disconnect();
	}

	public void onStop() {
		mGoogleApiClient.disconnect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// The listener hears again only when onConnected follows.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		mListener.onSignInFailed();
	}
}
