/*
 * Turns an action string into a Play Games screen, using the client of the shared
 * MCGameSignInActivity helper. That helper must therefore exist before this activity starts: with
 * mHelper null, getApiClient throws a NullPointerException. Whatever the action, the activity
 * finishes in the same onCreate.
 */
package com.lorbefen.mcplayservices.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Opens the Games screen that its action names (achievements, all leaderboards, or the leaderboard
 * in extraLeaderboardId), then finishes.
 */
public class MCGameStubActivity extends Activity {

	private static final int RC_UNUSED = 5001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GoogleApiClient apiClient = MCGameSignInActivity.mHelper.getApiClient();
		String action = getIntent().getAction();
		// An action matching none of the three names leaves this null, so nothing is started and
		// the activity only finishes.
		Intent gamesIntent = null;

		if ("showAchievementsActivity".equals(action)) {
			gamesIntent = Games.Achievements.getAchievementsIntent(apiClient);
		} else if ("showLeaderboardsActivity".equals(action)) {
			gamesIntent = Games.Leaderboards.getAllLeaderboardsIntent(apiClient);
		} else if ("showLeaderboardByIdActivity".equals(action)) {
			gamesIntent = Games.Leaderboards.getLeaderboardIntent(apiClient, getIntent().getStringExtra("extraLeaderboardId"));
		}

		if (gamesIntent != null) {
			// Nothing in this class reads the request code, and finish follows at once.
			startActivityForResult(gamesIntent, RC_UNUSED);
		}

		finish();
	}
}
