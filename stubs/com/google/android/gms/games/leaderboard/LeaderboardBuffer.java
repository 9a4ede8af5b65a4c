package com.google.android.gms.games.leaderboard;

import java.util.List;

/**
 * Stand-in for Play Games' buffer of leaderboards.
 */
public class LeaderboardBuffer {

	/**
	 * A plain list, unlike Play Games' releasable data buffer.
	 */
	private final List<Leaderboard> leaderboards;

	public LeaderboardBuffer(List<Leaderboard> leaderboards) {
		this.leaderboards = leaderboards;
	}

	public int getCount() {
		return leaderboards.size();
	}

	public Leaderboard get(int position) {
		return leaderboards.get(position);
	}
}
