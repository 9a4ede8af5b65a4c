package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play Games' achievement calls.
 */
public interface Achievements {

	/**
	 * Lacks Play Games' unlockImmediate, incrementImmediate and load calls.
	 */
	void unlock(GoogleApiClient apiClient, String id);

	void reveal(GoogleApiClient apiClient, String id);

	void increment(GoogleApiClient apiClient, String id, int numSteps);

	Intent getAchievementsIntent(GoogleApiClient apiClient);
}
