package com.Lanvenia.ToyGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: launches MainActivity as the Unity player would and plays a game script, one
 * call a line, the method's name and its arguments separated by tabs (-Dcalls, default
 * examples/calls.txt), through the activity's by-name dispatch. Run it with
 * mvn -q test -Dtest=UnityHostExample -Dcalls=examples/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void play() throws Exception
	{
		// Sends log lines to stdout, so the game's messages show as the script plays.
		ShadowLog.stream = System.out;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")), StandardCharsets.UTF_8))
		{
			if (line.trim().isEmpty())
			{
				continue;
			}
			// Limit -1 keeps trailing empty fields: "f\tx\t" gives args [x, ""].
			String[] parts = line.split("\t", -1);
			String[] args = Arrays.copyOfRange(parts, 1, parts.length);
			System.out.println("> " + parts[0] + Arrays.toString(args));
			Object result = activity.CallFunction_impl(parts[0], args);
			// Runs posted tasks after each call, so its delayed results print before the next
			// line.
			shadowOf(getMainLooper()).idle();
			System.out.println("< " + parts[0] + " returned " + result);
		}
		controller.pause().stop().destroy();
	}
}
