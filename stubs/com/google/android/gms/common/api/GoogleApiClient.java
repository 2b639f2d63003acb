/*
 * Stand-in for Google Play services' games client (the sign-in and games service is not rebuilt):
 * a device with a signed-in player. connect() connects on the main thread's next turn and calls
 * onConnected; the client stays connected until disconnect(). It never fails to connect.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder
	{
		private final GoogleApiClient mClient;

		public Builder(Context context)
		{
			mClient = new GoogleApiClient();
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
		{
			mClient.mCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			// The listener is dropped, so failures never reach it, unlike the real client.
			return this;
		}

		public Builder addApi(String api)
		{
			return this;
		}

		public Builder addScope(String scope)
		{
			return this;
		}

		public GoogleApiClient build()
		{
			return mClient;
		}
	}

	private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
	private boolean mConnected = false;
	private boolean mConnecting = false;

	public void connect()
	{
		if (mConnected || mConnecting)
		{
			return;
		}
		mConnecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				mConnecting = false;
				mConnected = true;
				for (ConnectionCallbacks callbacks : mCallbacks)
				{
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect()
	{
		mConnected = false;
	}

	public boolean isConnected()
	{
		return mConnected;
	}

	public boolean isConnecting()
	{
		return mConnecting;
	}
}
