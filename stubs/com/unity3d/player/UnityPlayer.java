/*
 * Stand-in for the Unity player: the Unity engine is not rebuilt here. UnitySendMessage writes each
 * message that the game would receive to android.util.Log under the tag "UnityPlayer".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static final String TAG = "UnityPlayer";

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		// Unity would call the method on the GameObject; this only logs.
		Log.i(TAG, gameObject + "\t" + method + "\t" + message);
	}
}
