package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.PlayGamesServer;

/**
 * Stand-in for Google Play services' API client, signing in to the stand-in Play Games server.
 * connect() reports on the main thread: connected, or NETWORK_ERROR while the device has no
 * network.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {

		private final Context context;
		private final ConnectionCallbacks connectionCallbacks;
		private final OnConnectionFailedListener connectionFailedListener;

		public Builder(Context context, ConnectionCallbacks connectedListener, OnConnectionFailedListener connectionFailedListener) {
			this.context = context;
			this.connectionCallbacks = connectedListener;
			this.connectionFailedListener = connectionFailedListener;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Builder builder;
	private boolean connected = false;

	private GoogleApiClient(Builder builder) {
		this.builder = builder;
	}

	public Context getContext() {
		return builder.context;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run() {
				// Only network reachability decides here; the library can also fail with
				// SIGN_IN_REQUIRED and offer the user a resolution.
				if (PlayGamesServer.isReachable(builder.context)) {
					connected = true;
					builder.connectionCallbacks.onConnected(null);
				} else {
					builder.connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR));
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
