package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Play Games' leaderboard metadata.
 */
public interface Leaderboard {

	String getLeaderboardId();

	String getDisplayName();
}
