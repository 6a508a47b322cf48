package com.dralenix.android.apps.deca.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralenix.android.apps.deca.R;

/**
 * Shows the web page for a forgotten loyalty id or password: the "URL" extra, titled with the
 * "type" extra.
 */
public class ForgotActivity extends Activity {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot);
		setTitle(getIntent().getStringExtra("type"));

		/* Enable the top bar back button. */
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		webView = (WebView) findViewById(R.id.forgotWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		/* Keep the page's links in this web view. */
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}

	/**
	 * Handles the selection of a top bar menu item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
