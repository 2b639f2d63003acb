/*
 * Stand-in for Google Play services' ConnectionResult (not served by a registry reached here):
 * a failed connection's code and the resolution screen that it carries, if any.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult
{
	public static final int SUCCESS = 0;

	private final int mErrorCode;
	private final Intent mResolution;

	public ConnectionResult(int errorCode, Intent resolution)
	{
		mErrorCode = errorCode;
		mResolution = resolution;
	}

	public boolean hasResolution()
	{
		return mErrorCode != SUCCESS && mResolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
	{
		try
		{
			// Starts a plain intent, where the real class sends a pending intent.
			activity.startActivityForResult(mResolution, requestCode);
		}
		catch (ActivityNotFoundException e)
		{
			throw new IntentSender.SendIntentException(e);
		}
	}
}
