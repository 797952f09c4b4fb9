/*
 * Wraps a JavaScript-enabled WebView in a FrameLayout that the web view creates and joins itself,
 * so callers place getLayout() on screen rather than the web view. A WebViewClient keeps the
 * loading flag true from page start until the page finishes or fails. On a main-page error it also
 * sends IntentActions.errorLoadPageAction as a local broadcast. A WebChromeClient swaps an HTML5
 * full-screen view into the same layout while hiding the web view, and hideCustomView reverses
 * that through the same client method.
 */
package com.drareren.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A WebView with JavaScript on, held in a FrameLayout that also shows an HTML5 full-screen
 * ("custom") view in its place. A failed page load is sent as IntentActions.errorLoadPageAction.
 */
public class HTML5WebView extends WebView
{
	private final FrameLayout layout;
	private final WebChromeClient chromeClient;
	/**
	 * Non-null only while a full-screen view is shown; inCustomView reads it.
	 */
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private boolean loading = false;

	public HTML5WebView(Context context)
	{
		super(context);
		getSettings().setJavaScriptEnabled(true);

		layout = new FrameLayout(context);
		layout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				loading = true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				loading = false;
			}

			// The old form is called for the main page only, not for each of its resources.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				loading = false;
				LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(IntentActions.errorLoadPageAction));
			}
		});

		chromeClient = new WebChromeClient()
		{
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback)
			{
				customView = view;
				customViewCallback = callback;
				layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				setVisibility(View.GONE);
			}

			@Override
			public void onHideCustomView()
			{
				// Returns early when nothing is shown, so repeated hide calls do nothing.
				if (customView == null)
					return;
				layout.removeView(customView);
				customView = null;
				setVisibility(View.VISIBLE);
				// Tells the page's player that full screen ended only after the web view is
				// visible again.
				customViewCallback.onCustomViewHidden();
			}
		};
		setWebChromeClient(chromeClient);
	}

	public FrameLayout getLayout()
	{
		return layout;
	}

	public boolean isLoading()
	{
		return loading;
	}

	public boolean inCustomView()
	{
		return customView != null;
	}

	public void hideCustomView()
	{
		chromeClient.onHideCustomView();
	}
}
