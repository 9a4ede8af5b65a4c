package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * Stand-in for Play Games' entry points; both are served by the stand-in server.
 */
public final class Games {

	private static final PlayGamesServer SERVER = new PlayGamesServer();

	public static final Leaderboards Leaderboards = SERVER;
	public static final Achievements Achievements = SERVER;

	private Games() {
	}
}
