/*
 * Part of the in-app billing helper's replacement: a billing response code and its message.
 */
package com.example.android.trivialdrivesample.util;

public class IabResult
{
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message)
	{
		mResponse = response;
		mMessage = message;
	}

	public int getResponse()
	{
		return mResponse;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public boolean isFailure()
	{
		return mResponse != IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString()
	{
		// The message is kept as given; the real class appends the response's description.
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
