/*
 * Stand-in for the Umeng analytics service: the versions that Maven Central serves lack the online
 * configuration and event duration calls that CommonActivity makes. Each call is logged under the
 * tag "MobclickAgent"; the online parameters are a map that setOnlineConfigParam fills, standing
 * for the analytics console.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent
{
	public static final String TAG = "MobclickAgent";

	private static final Map<String, String> onlineParams = new HashMap<String, String>();

	public static void setOnlineConfigParam(String key, String value)
	{
		onlineParams.put(key, value);
	}

	public static void updateOnlineConfig(Context context)
	{
		// Only logs, whereas Umeng fetches the online parameters from its servers; here only
		// setOnlineConfigParam fills them.
		Log.i(TAG, "updateOnlineConfig");
	}

	public static String getConfigParams(Context context, String key)
	{
		String value = onlineParams.get(key);
		return value != null ? value : "";
	}

	public static void setDebugMode(boolean debugMode)
	{
		Log.i(TAG, "setDebugMode " + debugMode);
	}

	public static void setCatchUncaughtExceptions(boolean catchExceptions)
	{
		Log.i(TAG, "setCatchUncaughtExceptions " + catchExceptions);
	}

	public static void onEvent(Context context, String eventId)
	{
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void onEventBegin(Context context, String eventId)
	{
		Log.i(TAG, "onEventBegin " + eventId);
	}

	public static void onEventEnd(Context context, String eventId)
	{
		Log.i(TAG, "onEventEnd " + eventId);
	}

	public static void reportError(Context context, String error)
	{
		Log.i(TAG, "reportError " + error);
	}

	public static void onResume(Context context)
	{
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context)
	{
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
