/*
 * Shows a WebView over a Unity activity's content and reports page-load events back to Unity.
 * `Initialize` builds a hidden WebView inside a full-screen FrameLayout. `LoadURL`, `SetVisible`
 * and `SetMargins` each hand their work to the UI thread. Those methods expect `Initialize` to
 * have been called first: they read `m_Activity` directly, and their runnables rely on `m_WebView`
 * already existing.
 */
package com.Lanvenia.ToyGame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lorsavan.util.LanveniaUtil;

public class UnityWebView
{
		private WebView m_WebView;
		private FrameLayout m_WebViewLayout;

		private Activity m_Activity;

		@SuppressLint("SetJavaScriptEnabled")
		public void Initialize(Activity activity)
		{
			m_Activity = activity;
			
			m_Activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
						m_WebView = new WebView(m_Activity);
						// Starts hidden, so nothing covers the game until `SetVisible(true)`.
						m_WebView.setVisibility(View.GONE);
						m_WebView.setFocusable(true);
						m_WebView.setFocusableInTouchMode(true);
						
						m_WebView.setWebChromeClient(new WebChromeClient());
						
						m_WebView.setWebViewClient(new UnityWebViewClient());

						WebSettings webSettings = m_WebView.getSettings();
						webSettings.setSupportZoom(false);
						webSettings.setJavaScriptEnabled(true);
						webSettings.setPluginState(WebSettings.PluginState.ON);
						
						m_WebViewLayout = new FrameLayout(m_Activity);
						
						// `addContentView` places the layout on top of the existing content
						// instead of replacing it.
						m_Activity.addContentView(m_WebViewLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						
						m_WebViewLayout.setFocusable(true);
						m_WebViewLayout.setFocusableInTouchMode(true);
						
						m_WebViewLayout.addView(m_WebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY));
				}
			});
		}
		
		public final void LoadURL(final String url)
		{
			m_Activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					m_WebView.loadUrl(url);
				}
			});
		}
		
		public final void SetVisible(final boolean visible)
		{
			m_Activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Focus moves to the layout and then to the WebView, so keyboard and touch
					// input go to the page while it is shown.
					if (visible)
					{
						m_WebView.setVisibility(View.VISIBLE);
						
						m_WebViewLayout.requestFocus();
						
						m_WebView.requestFocus();
					}
					else
					{
						m_WebView.setVisibility(View.GONE);
					}
				}
			});
		}
		
		public final void SetMargins(final int left, final int top, final int right, final int bottom)
		{
			m_Activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// A new params object replaces any earlier margins instead of adding to them.
					// Margins are in pixels, so `SetMargins(0, 100, 0, 0)` leaves the top 100
					// pixels of the game visible.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,Gravity.NO_GRAVITY);
					
					params.setMargins(left, top, right, bottom);
					
					m_WebView.setLayoutParams(params);
				}
			});
		}
		
		/**
		 * Each callback sends only the URL to Unity under a fixed function name.
		 */
		public class UnityWebViewClient extends WebViewClient
		{
			@Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				LanveniaUtil.Call("onLoadStart", url);
			}
			
			@Override
	        public void onPageFinished(WebView view, String url)
			{
				LanveniaUtil.Call("onLoadFinish",  url);
	        }
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// Only the failing URL is forwarded; the error code and description are not passed
				// to Unity.
				LanveniaUtil.Call("onLoadFail", failingUrl);
			}
		}
}
