/*
 * Stand-in for Google Play services' games API (the games service is not rebuilt): sign-out, logged
 * under the tag "Games" and leaving the client connected as the real call does, the leaderboard
 * screens' intents, score submission logged under the tag "Games", and the signed-in player of the
 * stand-in device.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games
{
	public static final String TAG = "Games";
	public static final String API = "Games.API";
	public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
	public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
	public static final String ACTION_VIEW_LEADERBOARD_SCORES = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final PlayersApi Players = new PlayersApi();

	public static void signOut(GoogleApiClient client)
	{
		Log.i(TAG, "signOut");
	}

	public static final class LeaderboardsApi
	{
		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
		{
			return new Intent(ACTION_VIEW_LEADERBOARD_SCORES).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}

		public Intent getAllLeaderboardsIntent(GoogleApiClient client)
		{
			return new Intent(ACTION_VIEW_LEADERBOARDS);
		}

		public void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			// Only logs the score, where the real call sends it to the games service.
			Log.i(TAG, "submitScore " + leaderboardId + " " + score);
		}
	}

	public static final class PlayersApi
	{
		private final Player mPlayer = new Player("player-0001", "Device Player");

		public Player getCurrentPlayer(GoogleApiClient client)
		{
			return client.isConnected() ? mPlayer : null;
		}
	}
}
