/*
 * Drives the Play Games functions through the AIR contexts. It covers sign-in on start, signing
 * out and back in, failure without a network, scores and the leaderboard list, achievements, and
 * the screens they open, which call collects in elsewhere. Results are read from the events and
 * from the state PlayGamesServer records. A last test checks that every game call made while
 * signed out only logs.
 */
package com.lorbefen.mcplayservices.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.lorbefen.nuttycat.AirHostTestCase;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayGamesServer;
import com.lorbefen.mcplayservices.MCGooglePlayServicesContext;
import com.lorbefen.mcplayservices.MCGooglePlayServicesExtension;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GamesTest extends AirHostTestCase {

	/**
	 * Games.Leaderboards is a PlayGamesServer here, so its score and achievement maps can be read
	 * directly.
	 */
	private static final PlayGamesServer SERVER = (PlayGamesServer) Games.Leaderboards;

	/**
	 * Auto sign-in is off after startAir, so the prompt setting must come before the start for
	 * mcGamesStart to sign in.
	 */
	private void signIn() throws Exception {
		call("mcGamesPromptUserToSignInOnStartup", "true");
		call("mcGamesStart");
	}

	/**
	 * Throws IndexOutOfBoundsException if nothing has been sent to another app.
	 */
	private Intent lastScreen() {
		return elsewhere.get(elsewhere.size() - 1);
	}

	@Test
	public void signsInOnStartAndOut() throws Exception {
		// Without the prompt setting, starting leaves the user signed out.
		call("mcGamesStart");
		assertFalse(call("mcGamesIsSignedIn").getAsBool());

		signIn();
		// The success event has an empty payload after its space.
		assertEquals("MC_PLAYSERVICES_GAME_SIGN_IN_SUCCESS ", lastEvent());
		assertTrue(call("mcGamesIsSignedIn").getAsBool());

		call("mcGamesSignOut");
		assertFalse(call("mcGamesIsSignedIn").getAsBool());
		// After sign-out, a user-initiated sign-in connects again.
		call("mcGamesBeginUserInitiatedSignIn");
		assertTrue(call("mcGamesIsSignedIn").getAsBool());
	}

	@Test
	public void signInWithoutNetworkFails() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, sign-in fails.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		signIn();
		assertEquals("MC_PLAYSERVICES_GAME_SIGN_IN_FAILED ", lastEvent());
		assertFalse(call("mcGamesIsSignedIn").getAsBool());
	}

	@Test
	public void leaderboardsListTheSubmittedOnesAndOpenTheirScreens() throws Exception {
		signIn();
		call("mcGamesSubmitScore", "lb1", "120");
		call("mcGamesSubmitScore", "lb2", "80");
		call("mcGamesSubmitScore", "lb1", "90");
		// lb1 keeps 120 after the later, lower 90.
		assertEquals(Long.valueOf(120), SERVER.scores.get("lb1"));

		call("mcGamesGetAllLeaderboards");
		// Leaderboards are listed in first-submission order, each named by its id, with result 1.
		assertEquals("MC_PLAYSERVICES_GAME_GET_ALL_LEADERBOARDS {\"result\":1,\"list\":[{\"leaderboard_id\":\"lb1\",\"leaderboard_name\":\"lb1\"},"
				+ "{\"leaderboard_id\":\"lb2\",\"leaderboard_name\":\"lb2\"}]}", lastEvent());

		call("mcGamesShowAllLeaderboards");
		assertEquals(PlayGamesServer.ACTION_SHOW_LEADERBOARDS, lastScreen().getAction());
		call("mcGamesShowLeaderboard", "lb1");
		// The leaderboard screen carries its id as an extra.
		assertEquals("lb1", lastScreen().getStringExtra(PlayGamesServer.EXTRA_LEADERBOARD_ID));
	}

	@Test
	public void leaderboardListFailureAnswersResultZero() throws Exception {
		signIn();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network drops after sign-in, so only the list fetch fails, answering result 0 with
		// no list.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		call("mcGamesGetAllLeaderboards", "true");
		assertEquals("MC_PLAYSERVICES_GAME_GET_ALL_LEADERBOARDS {\"result\":0}", lastEvent());
	}

	@Test
	public void achievementsChangeTheServiceStateAndOpenTheirScreen() throws Exception {
		signIn();
		call("mcGamesAchievementReveal", "a1");
		call("mcGamesAchievementUnlock", "a2");
		// Revealing a2 after unlocking it leaves it UNLOCKED.
		call("mcGamesAchievementReveal", "a2");
		call("mcGamesAchievementIncrement", "a3", "2");
		// Increments add up: 2 then 3 gives 5 steps.
		call("mcGamesAchievementIncrement", "a3", "3");
		assertEquals("REVEALED", SERVER.achievementStates.get("a1"));
		assertEquals("UNLOCKED", SERVER.achievementStates.get("a2"));
		assertEquals(Integer.valueOf(5), SERVER.achievementSteps.get("a3"));

		call("mcGamesAchievementShow");
		assertEquals(PlayGamesServer.ACTION_SHOW_ACHIEVEMENTS, lastScreen().getAction());
	}

	@Test
	public void everyCallWhileSignedOutOnlyLogs() throws Exception {
		String[] calls = { "mcGamesSubmitScore", "mcGamesShowAllLeaderboards", "mcGamesShowLeaderboard", "mcGamesAchievementReveal",
				"mcGamesAchievementUnlock", "mcGamesAchievementIncrement", "mcGamesAchievementShow" };
		for (String name : calls) {
			// Every function gets the same two words, whether or not it reads them, and each only
			// logs.
			call(name, "x", "1");
			assertEquals(name, "MC_PLAYSERVICES_LOG No user is logged in Game Service", lastEvent());
		}
		// This one answers result 0 instead of logging.
		call("mcGamesGetAllLeaderboards");
		assertEquals("MC_PLAYSERVICES_GAME_GET_ALL_LEADERBOARDS {\"result\":0}", lastEvent());
		// No screen was opened and no score was recorded.
		assertTrue(elsewhere.isEmpty());
		assertFalse(SERVER.scores.containsKey("x"));
	}

	@Test
	public void extensionDisposeStopsTheHelperAndDisposesBilling() throws Exception {
		signIn();
		// Kept in a local so it can still be read after dispose.
		MCGooglePlayServicesContext context = MCGooglePlayServicesExtension.context;
		call("mcBillingSetupService", "key");

		// A fresh instance is enough, since the checks read the static helper and the captured
		// context. Afterwards the game helper is signed out and billing's helper is null.
		new MCGooglePlayServicesExtension().dispose();
		assertFalse(MCGameSignInActivity.mHelper.isSignedIn());
		assertNull(context.billingManager.mHelper);
	}
}
