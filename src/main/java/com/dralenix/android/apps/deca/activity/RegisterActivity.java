package com.dralenix.android.apps.deca.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;

/**
 * Hosts the web registration page. It finishes with RESULT_OK once the page navigates to the
 * logout URL.
 */
public class RegisterActivity extends Activity {

	private WebView webView;
	private RelativeLayout pleaseWaitLayout;
	private Context activityContext;
	/**
	 * Both URLs are read from the application singleton when this class is first loaded, so that
	 * instance must exist by then. They stay fixed for the life of the process.
	 */
	private static final String successUrl = CommissaryRewardsApplication.getInstance().getLogoutUrl();
	private static final String registerUrl = CommissaryRewardsApplication.getInstance().getRegistrationUrl();
	private String loyaltyId;

	/**
	 * JavaScript bridge to Android JVM.
	 */
	class RegisterHtmlBridge {

		/**
		 * Every script hands over its result between head tags. Only the last one hands over a
		 * value, the loyalty id of the page's hidden user info; the others give a jQuery object
		 * ("[object Object]"), and a page without that user info gives "undefined".
		 */
		@JavascriptInterface
		public void processHTML(String html) {
			String text = html.replace("<head>", "").replace("</head>", "").trim();
			if (text.length() > 0 && !"undefined".equals(text) && !text.startsWith("[object")) {
				loyaltyId = text;
			}
		}

		/**
		 * Called by the script that hides the form's Forgot Password button; nothing to keep.
		 */
		@JavascriptInterface
		public void finish(String html) {
		}
	}

	/**
	 * Sets up the web view and loads the registration page.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		/* Enable the top bar back button. */
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		/* Find the web view to display the HTML into. */
		webView = (WebView) findViewById(R.id.registerWebView);
		pleaseWaitLayout = (RelativeLayout) findViewById(R.id.pleaseWait);
		activityContext = this;
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		/* Clear existing cookies in order to log out of possible previous session. */
		cookieManager.removeAllCookie();
		webView.clearCache(true);
		/* Enable JavaScript. */
		webView.getSettings().setJavaScriptEnabled(true);
		/* Map the HTML's JavaScript bridge class onto it's page. */
		webView.addJavascriptInterface(new RegisterHtmlBridge(), "HTMLOUT");
		/* Do not save form data or passwords. */
		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, final String url) {
				// This is an exact string match, so a URL that differs in its query or trailing
				// slash is not treated as success.
				if (successUrl.equals(url)) {
					Intent data = new Intent();
					data.putExtra("LoyaltyID", loyaltyId);
					RegisterActivity.this.setResult(Activity.RESULT_OK, data);
					finish();
				} else {
					// Runs after every other page load. The scripts rely on jQuery's $ on the page
					// and on the HTMLOUT bridge.
					webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+ $('#headerContainer').hide() + '</head>')");
					// hide the form's Cancel button
					webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+ $('input[type=\"reset\"][value=\"Cancel\"]').hide() + '</head>')");
					// hide the footer
					webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+ $('#footerContainer').hide() + '</head>')");

					webView.loadUrl("javascript:window.HTMLOUT.finish('<head>'+ $('input[type=\"submit\"][value=\"Forgot Password?\"]').hide() + '</head>')");
					webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+ $(\"#hiddenDecaUserInfo\").attr(\"loyaltyId\") + '</head>')");
				}
			}
		});
		// The load starts only after the client is set, so onPageFinished sees the first page.
		webView.loadUrl(registerUrl);
	}

	/**
	 * Creates the option menu. Currently unused.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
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
