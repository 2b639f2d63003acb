package com.Lanvenia.ToyGame;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launches MainActivity as the Unity host does, and reads what reached the game and the services
 * from the stand-ins' log lines.
 */
public abstract class HostTestBase
{
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void launch()
	{
		// setup() runs create, start and resume and makes the activity visible, as a real launch
		// would.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void finish()
	{
		// Skips activities that a test has already destroyed itself.
		if (!activity.isDestroyed())
		{
			controller.pause().stop().destroy();
		}
	}

	protected static void idle()
	{
		// Runs every task posted to the main looper so far, such as a pending connection.
		shadowOf(getMainLooper()).idle();
	}

	protected static List<String> logs(String tag)
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			messages.add(item.msg);
		}
		return messages;
	}

	/** The messages that reached the game as Call with this method name. */
	protected static List<String> calls(String method)
	{
		List<String> messages = new ArrayList<String>();
		for (String message : logs("UnityPlayer"))
		{
			// For example, for method Bought the line "__PluginNotify\tCall\tBought:gem" yields
			// "gem".
			String prefix = "__PluginNotify\tCall\t" + method + ":";
			if (message.startsWith(prefix))
			{
				messages.add(message.substring(prefix.length()));
			}
		}
		return messages;
	}

	/** Whether a log line sent to the game contains this text. */
	protected static boolean gameLogged(String text)
	{
		for (String message : logs("UnityPlayer"))
		{
			// Only Log lines sent to __PluginNotify count; Call lines and other game objects are
			// ignored.
			if (message.startsWith("__PluginNotify\tLog\t") && message.contains(text))
			{
				return true;
			}
		}
		return false;
	}
}
