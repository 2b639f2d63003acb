/*
 * Sends text to a Unity scene object, or to the Android error log when MainActivity does not
 * extend UnityPlayerActivity. Call and CallJson deliver "method:payload" to the object's "Call"
 * handler, and Log delivers to its "Log" handler. ToString turns a throwable's printed stack trace
 * into text.
 */
package com.lorsavan.util;

import android.util.Log;

import com.Lanvenia.ToyGame.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

public class LanveniaUtil {

	private static final String LINE_SEP = System.getProperty("line.separator");
	/**
	 * Static target shared by every sender. A SetGameObject call changes it for all later
	 * messages.
	 */
	private static String GameObject = "__PluginNotify";

	public final static void SetGameObject(String gameObject) {
		GameObject = gameObject;
	}

	public final static String GetGameObject() {
		return GameObject;
	}

	public static final void Call(String method, String message) {
		if(UnityPlayerActivity.class.isAssignableFrom(MainActivity.class))
		{
			// For example, method "Pay" with message "ok" is delivered as "Pay:ok".
			UnityPlayer.UnitySendMessage(GameObject, "Call",
					method +":"+ message);
		}else{
			Log.e("Unity", "Unity Call method : " +method+"   message : " +message);
		}
	}
	
	public static final  void CallJson(String method, Object message) {
		if(UnityPlayerActivity.class.isAssignableFrom(MainActivity.class))
		{
			// A null message is sent as "Pay:" for method "Pay", because ObjectToJson returns an
			// empty string for null.
			UnityPlayer.UnitySendMessage(GameObject, "Call",
					method +":"+ JsonUtil.ObjectToJson(message));
		}else{
			// This branch logs the object's toString() rather than its JSON.
			Log.e("Unity", "Unity Call method : " +method+"   message : " +message);
		}
	}

	public static final void Log(String message) {
		if(UnityPlayerActivity.class.isAssignableFrom(MainActivity.class))
		{
			UnityPlayer.UnitySendMessage(GameObject, "Log", message);
		}else{
			Log.e("Unity", "Unity Log : " +message);
		}
	}

	public static final String ToString(Throwable ex){
		String[] strings = render(ex);
		if(strings!= null){
			String temp = "";
			for(String str : strings){
				// A separator follows every line, including the last one.
				temp += str + LINE_SEP;
			}
			return temp;
		}else{
			return "";
		}
	}
	
	private final static String[] render(Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		try {
			// If printing throws a RuntimeException, the trace is cut short and whatever was
			// already written is kept.
			throwable.printStackTrace(pw);
		} catch (final RuntimeException ex) {
		}
		pw.flush();
		final LineNumberReader reader = new LineNumberReader(new StringReader(
				sw.toString()));
		final ArrayList<String> lines = new ArrayList<String>();
		try {
			for (String line = reader.readLine(); line != null; line = reader
					.readLine()) {
				lines.add(line);
			}
		} catch (final IOException e) {
			if (e instanceof InterruptedIOException) {
				// Restores the thread's interrupt flag so that callers can still see the
				// interruption.
				Thread.currentThread().interrupt();
			}
			lines.add(e.toString());
		}
		return lines.toArray(new String[lines.size()]);
	}
}
