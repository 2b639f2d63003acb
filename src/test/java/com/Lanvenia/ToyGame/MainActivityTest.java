/*
 * Launches MainActivity through Robolectric and checks each group of host calls: the analytics
 * session and store disposal, manifest metadata, config parsing, analytics events and online
 * params, view and share intents, the embedded WebView, and by-name dispatch with its argument
 * parsing and failure reports. Results are read from the MobclickAgent, IabHelper and UnityPlayer
 * log tags, from the activity's started intents and from the view tree.
 */
package com.Lanvenia.ToyGame;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends HostTestBase
{
	/**
	 * Takes the last child of the content view as the activity's FrameLayout and that layout's
	 * first child as the WebView, so these tests break if that view order changes.
	 */
	private WebView webView()
	{
		ViewGroup content = activity.findViewById(android.R.id.content);
		FrameLayout layout = (FrameLayout)content.getChildAt(content.getChildCount() - 1);
		return (WebView)layout.getChildAt(0);
	}

	@Test
	public void launchReachesTheAnalyticsSessionAndDestroyDisposesTheStore()
	{
		assertTrue(logs("MobclickAgent").contains("updateOnlineConfig"));
		assertTrue(logs("MobclickAgent").contains("onResume MainActivity"));
		// The WebView starts out GONE at launch.
		assertEquals(View.GONE, webView().getVisibility());
		// The helper logs "Disposing." only when its debug logging is enabled, so the store is set
		// up here with the arguments that turn it on before destroy disposes it.
		activity.StoreInit("key", false, true);

		// Destroying the activity both pauses the analytics session and disposes the store.
		controller.pause().stop().destroy();

		assertTrue(logs("MobclickAgent").contains("onPause MainActivity"));
		assertTrue(logs("IabHelper").contains("Disposing."));
	}

	@Test
	public void getMetaDataReadsTheManifest()
	{
		assertEquals("GooglePlay", activity.GetMetaData("UMENG_CHANNEL"));
		// A meta-data key that the manifest lacks gives null, not an empty string.
		assertNull(activity.GetMetaData("NO_SUCH_KEY"));
	}

	@Test
	public void initializeConfigSetsTheAnalyticsAndLogsBadInput()
	{
		// Valid JSON carrying both keys forwards each setting and logs no error.
		activity.InitializeConfig("{\"UMDebugMode\":true,\"UMReportCrash\":false}");
		assertTrue(logs("MobclickAgent").contains("setDebugMode true"));
		assertTrue(logs("MobclickAgent").contains("setCatchUncaughtExceptions false"));
		assertFalse(gameLogged("InitializeConfig is error"));

		// Malformed JSON is logged as an InitializeConfig error; JSON that lacks UMReportCrash
		// logs a line naming that key.
		activity.InitializeConfig("{not json");
		assertTrue(gameLogged("InitializeConfig is error"));
		activity.InitializeConfig("{\"UMDebugMode\":true}");
		assertTrue(gameLogged("UMReportCrash"));
	}

	@Test
	public void analyticsCallsReachTheService()
	{
		activity.UMOnEvent("level_up");
		activity.UMOnEventBegin("battle");
		activity.UMOnEventEnd("battle");
		activity.UMReportError("crash text");
		// The value set here is the one UMGetConfigParams reads back; an unknown key gives an
		// empty string, not null.
		MobclickAgent.setOnlineConfigParam("shop_open", "yes");

		assertTrue(logs("MobclickAgent").containsAll(java.util.Arrays.asList(
				"onEvent level_up", "onEventBegin battle", "onEventEnd battle", "reportError crash text")));
		assertEquals("yes", activity.UMGetConfigParams("shop_open"));
		assertEquals("", activity.UMGetConfigParams("missing"));
	}

	@Test
	public void linksAndShareStartTheirIntents()
	{
		ShadowActivity shadow = shadowOf(activity);
		// Each link call starts an ACTION_VIEW intent, and getNextStartedActivity returns them in
		// the order they were started.
		activity.GotoUri("https://example.org/news");
		Intent uri = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, uri.getAction());
		assertEquals("https://example.org/news", uri.getDataString());

		activity.GotoStore("com.example.game");
		assertEquals("market://details?id=com.example.game", shadow.getNextStartedActivity().getDataString());
		activity.GotoRate("com.example.rate");
		assertEquals("market://details?id=com.example.rate", shadow.getNextStartedActivity().getDataString());

		activity.GotoShare("my score", "https://example.org");
		Intent share = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/*", share.getType());
		assertEquals("my score", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void webViewLoadsShowsPlacesAndReportsPageEvents()
	{
		WebView view = webView();
		activity.WebViewLoadURL("https://example.org/page");
		assertEquals("https://example.org/page", shadowOf(view).getLastLoadedUrl());

		activity.WebViewSetVisible(true);
		assertEquals(View.VISIBLE, view.getVisibility());
		activity.WebViewSetVisible(false);
		assertEquals(View.GONE, view.getVisibility());

		// Margins are taken as left, top, right, bottom: here 1 lands in leftMargin and 4 in
		// bottomMargin.
		activity.WebViewSetMargins(1, 2, 3, 4);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
		assertEquals(1, params.leftMargin);
		assertEquals(4, params.bottomMargin);

		// Page events are fired on the WebView's client directly, and each reaches the game as a
		// Call whose message is the page URL.
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, "https://example.org/a", null);
		client.onPageFinished(view, "https://example.org/a");
		client.onReceivedError(view, -2, "host lookup", "https://example.org/b");
		assertEquals("https://example.org/a", calls("onLoadStart").get(0));
		assertEquals("https://example.org/a", calls("onLoadFinish").get(0));
		assertEquals("https://example.org/b", calls("onLoadFail").get(0));
	}

	@Test
	public void callsByNameParseArgumentsAndReturnResults()
	{
		assertEquals("GooglePlay", activity.CallFunctionReturnString("GetMetaData", "UMENG_CHANNEL"));
		assertFalse(activity.CallFunctionReturnBool("GoogleIsSignedIn"));
		// getTaskId is an inherited Activity method, so the dispatch finds public methods of the
		// activity beyond the game's own.
		assertEquals(activity.getTaskId(), activity.CallFunctionReturnInt("getTaskId"));

		activity.CallFunctionNoReturn("WebViewSetVisible", "true");
		assertEquals(View.VISIBLE, webView().getVisibility());
		// String arguments are parsed to the target's parameter types: "true" becomes a boolean,
		// and "5" to "8" become ints, with the second, 6, as topMargin.
		activity.CallFunctionNoReturn("WebViewSetMargins", "5", "6", "7", "8");
		assertEquals(6, ((FrameLayout.LayoutParams)webView().getLayoutParams()).topMargin);
	}

	@Test
	public void callsByNameLogAndReportFailures()
	{
		// An unknown name gives an empty string and sends a log line to the game.
		assertEquals("", activity.CallFunctionReturnString("NoSuchFunction"));
		assertTrue(gameLogged("function 'NoSuchFunction' is not find"));

		// A wrong argument count gives false from a bool call; need is the expected count and real
		// is the count passed.
		assertFalse(activity.CallFunctionReturnBool("GoogleIsSignedIn", "extra"));
		assertTrue(gameLogged("function param count is error  need = 0  real = 1"));

		// getTaskId given one argument fails the count check and gives 0, while "one" fails to
		// parse as an int and logs a NumberFormatException.
		assertEquals(0, activity.CallFunctionReturnInt("getTaskId", "x"));
		activity.CallFunctionNoReturn("StoreConsumeFinished", "one");
		assertTrue(gameLogged("NumberFormatException"));

		// Each of the four failed calls above sends exactly one reportError CallFunction line to
		// analytics.
		int reports = 0;
		for (String line : logs("MobclickAgent"))
		{
			reports += line.startsWith("reportError CallFunction") ? 1 : 0;
		}
		assertEquals(4, reports);
	}
}
