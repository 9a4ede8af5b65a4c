package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play Games' leaderboard calls.
 */
public interface Leaderboards {

	interface LeaderboardMetadataResult {
		Status getStatus();

		LeaderboardBuffer getLeaderboards();

		void release();
	}

	/**
	 * Lacks Play Games' submitScoreImmediate and score-loading calls such as loadTopScores.
	 */
	void submitScore(GoogleApiClient apiClient, String leaderboardId, long score);

	PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient apiClient, boolean forceReload);

	Intent getAllLeaderboardsIntent(GoogleApiClient apiClient);

	Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId);
}
