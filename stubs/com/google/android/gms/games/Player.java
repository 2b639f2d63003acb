/*
 * Stand-in for Google Play services' games Player: the id and display name of the stand-in
 * device's signed-in player.
 */
package com.google.android.gms.games;

/**
 * Play services declares Player as an interface, not a class.
 */
public class Player
{
	private final String mPlayerId;
	private final String mDisplayName;

	Player(String playerId, String displayName)
	{
		mPlayerId = playerId;
		mDisplayName = displayName;
	}

	public String getPlayerId()
	{
		return mPlayerId;
	}

	public String getDisplayName()
	{
		return mDisplayName;
	}
}
