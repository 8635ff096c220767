/*
 * Shows the page whose URL arrives in the intent extra "data" in a full-screen WebView with
 * JavaScript on. Two action-bar items switch the view to the Bing or Google web translator. Links
 * clicked in the page load in the same view, and an indeterminate progress spinner shows while a
 * page loads.
 */
package com.solnelix.android.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cherrytechs.hongjiu.R;

public class SimpleWebView extends Base {

	private String url;
	private WebView webView;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stores the start URL under the same key the intent uses.
		outState.putString("data", url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.translator);
		if (savedInstanceState != null) {
			url = getIntent().getStringExtra("data");
		} else {
			url = getIntent().getStringExtra("data");
		}
		webView = new WebView(this);
		setContentView(webView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps followed links inside this
				// WebView rather than handing them to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				setSupportProgressBarIndeterminateVisibility(true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setSupportProgressBarIndeterminateVisibility(false);
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 0 and 1 are the Bing and Google items added in onCreateOptionsMenu.
		if (item.getItemId() == 0) {
			webView.loadUrl("http://www.bing.com/translator/");
		} else if(item.getItemId() == 1){
			webView.loadUrl("http://translate.google.com/m/translate");
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuItem bingItem = menu.add(0, 0, 0, "Bing");
		MenuItemCompat.setShowAsAction(bingItem,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS
						| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		MenuItem googleItem = menu.add(0, 1, 1, "Google");
		MenuItemCompat.setShowAsAction(googleItem,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS
						| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}
}
