/*
 * Replacement for BaseGameUtils, the helper that the games samples ship (not served by a registry
 * reached here), written from GoogleApi's two calls: it starts a connection failure's resolution
 * and shows sign-in errors in a dialog.
 */
package com.google.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils
{
	/**
	 * Returns true when the resolution started; where it can't start the client connects again,
	 * and with no resolution the message is shown in a dialog.
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, String fallbackErrorMessage)
	{
		if (result.hasResolution())
		{
			try
			{
				result.startResolutionForResult(activity, requestCode);
				return true;
			}
			catch (IntentSender.SendIntentException e)
			{
				client.connect();
				return false;
			}
		}
		showAlert(activity, fallbackErrorMessage);
		return false;
	}

	public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription)
	{
		// actResp is ignored here; the samples' helper picks its message from it.
		showAlert(activity, activity.getString(errorDescription));
	}

	private static void showAlert(Activity activity, String message)
	{
		new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
	}
}
