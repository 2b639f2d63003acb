/*
 * Drives the activity's Google games entry points through Robolectric and checks the game log, the
 * Games log tag and the activities started for a result. GoogleApiClient.connect posts its
 * onConnected callback to the main looper, so any sign-in finishes only after idle drains that
 * looper. The tests cover sign-in and sign-out, the leaderboard screens, score submission, and a
 * connection failure. That failure starts one resolution screen, then either connects or shows an
 * error dialog.
 */
package com.Lanvenia.ToyGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleTest extends HostTestBase
{
	private void signIn()
	{
		activity.GoogleSignIn();
		// Without this, the posted connection never runs and GoogleIsSignedIn stays false.
		idle();
	}

	@Test
	public void signInAndSignOut()
	{
		signIn();
		assertTrue(activity.GoogleIsSignedIn());
		// player-0001 and Device Player are what Games.Players returns whenever the client is
		// connected.
		assertTrue(gameLogged("Google onConnected  PlayerId : player-0001 PlayerName : Device Player"));

		activity.GoogleSignOut();
		assertFalse(activity.GoogleIsSignedIn());
	}

	@Test
	public void leaderboardsOpenWhenSignedInOrAfterAutoSignIn()
	{
		ShadowActivity shadow = shadowOf(activity);
		activity.GoogleGotoLeaderboards(false, "board");
		assertTrue(gameLogged("GoogleGotoLeaderboards google account is not signin"));
		assertNull(shadow.getNextStartedActivityForResult());

		// With true, the call goes ahead while signed out, and the screen is found only after idle
		// runs the posted connection.
		activity.GoogleGotoLeaderboards(true, "board");
		idle();
		ShadowActivity.IntentForResult one = shadow.getNextStartedActivityForResult();
		assertEquals(GoogleApi.RC_UNUSED, one.requestCode);
		assertEquals(Games.ACTION_VIEW_LEADERBOARD_SCORES, one.intent.getAction());
		assertEquals("board", one.intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));

		// An empty board id opens the all-leaderboards screen instead of one board's scores; the
		// client is still connected from the call above.
		activity.GoogleGotoLeaderboards(false, "");
		assertEquals(Games.ACTION_VIEW_LEADERBOARDS, shadow.getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void scoresAreSubmittedAsNumbers()
	{
		activity.GoogleSubmitScore(false, "board", "10");
		assertTrue(gameLogged("GoogleSubmitScore google account is not signin"));
		activity.GoogleSubmitScore(true, "board", "42");
		idle();
		// The score string is parsed to a long before submitScore logs it, so "42" reaches the
		// Games tag as the number 42.
		assertEquals("submitScore board 42", logs("Games").get(0));

		// A score that is not a number is logged to the game as a NumberFormatException, and no
		// new line reaches the Games tag, so its count stays at one.
		activity.GoogleSubmitScore(false, "board", "many");
		assertTrue(gameLogged("GoogleSubmitScore is error : java.lang.NumberFormatException"));
		assertEquals(1, logs("Games").size());
	}

	@Test
	public void connectionFailureIsResolvedOnceThenConnectsOrShowsTheError()
	{
		ShadowActivity shadow = shadowOf(activity);
		// Any non-zero code paired with an intent has a resolution, so this first failure starts
		// that intent with RC_SIGN_IN.
		ConnectionResult failure = new ConnectionResult(4, new Intent("resolve.sign.in"));
		activity.mGoogleApi.onConnectionFailed(failure);
		ShadowActivity.IntentForResult resolution = shadow.getNextStartedActivityForResult();
		assertEquals(GoogleApi.RC_SIGN_IN, resolution.requestCode);
		// A second failure while the resolution is still pending starts nothing, so resolution is
		// tried once.
		activity.mGoogleApi.onConnectionFailed(failure);
		assertNull(shadow.getNextStartedActivityForResult());

		// RESULT_OK from the resolution screen leads to a connection, which completes after idle.
		shadow.receiveResult(resolution.intent, Activity.RESULT_OK, null);
		idle();
		assertTrue(activity.GoogleIsSignedIn());

		activity.GoogleSignOut();
		activity.GoogleSignIn();
		activity.mGoogleApi.onConnectionFailed(failure);
		// After signing out and in again, a cancelled resolution ends in an alert dialog showing
		// the sign_in_failed string.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(com.Lanvenia.TombSeeker.R.string.sign_in_failed), shadowOf(dialog).getMessage());
	}
}
