package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google's Play Games server, reached while the device has a network. It keeps the
 * best score submitted to each leaderboard (a leaderboard is known once a score reaches it) and
 * each achievement's state and steps. The UI intents only say which screen to show.
 */
public class PlayGamesServer implements Leaderboards, Achievements {

	public static final int STATUS_NETWORK_ERROR_NO_DATA = 4;
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

	public final Map<String, Long> scores = new LinkedHashMap<String, Long>();
	public final Map<String, String> achievementStates = new HashMap<String, String>();
	public final Map<String, Integer> achievementSteps = new HashMap<String, Integer>();

	public static boolean isReachable(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	@Override
	public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
		Long best = scores.get(leaderboardId);
		// The larger score always wins here; a real leaderboard set to smaller-is-better keeps the
		// lowest.
		scores.put(leaderboardId, best == null ? score : Math.max(best, score));
	}

	@Override
	public PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient apiClient, boolean forceReload) {
		final Status status = new Status(isReachable(apiClient.getContext()) ? 0 : STATUS_NETWORK_ERROR_NO_DATA);
		final List<Leaderboard> leaderboards = new ArrayList<Leaderboard>();
		for (final String leaderboardId : status.getStatusCode() == 0 ? scores.keySet() : new ArrayList<String>()) {
			leaderboards.add(new Leaderboard() {
				public String getLeaderboardId() { return leaderboardId; }
				public String getDisplayName() { return leaderboardId; }
			});
		}
		return new PendingResult<LeaderboardMetadataResult>(new LeaderboardMetadataResult() {
			public Status getStatus() { return status; }
			public LeaderboardBuffer getLeaderboards() { return new LeaderboardBuffer(leaderboards); }
			public void release() { leaderboards.clear(); }
		});
	}

	@Override
	public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
		return new Intent(ACTION_SHOW_LEADERBOARDS);
	}

	@Override
	public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
		return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}

	@Override
	public void unlock(GoogleApiClient apiClient, String id) {
		achievementStates.put(id, "UNLOCKED");
	}

	@Override
	public void reveal(GoogleApiClient apiClient, String id) {
		if (!"UNLOCKED".equals(achievementStates.get(id))) achievementStates.put(id, "REVEALED");
	}

	@Override
	public void increment(GoogleApiClient apiClient, String id, int numSteps) {
		Integer steps = achievementSteps.get(id);
		// Steps grow without limit and never unlock the achievement, whereas Play Games stops at
		// the achievement's total steps and unlocks it.
		achievementSteps.put(id, (steps == null ? 0 : steps) + numSteps);
	}

	@Override
	public Intent getAchievementsIntent(GoogleApiClient apiClient) {
		return new Intent(ACTION_SHOW_ACHIEVEMENTS);
	}
}
