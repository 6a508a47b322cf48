package com.dralenix.android.apps.deca.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dralenix.android.apps.deca.R;

/**
 * This activity is responsible for displaying interactive HTML to user.
 */
public class PromotionActivity extends Activity {
	private WebView webView;

    private RelativeLayout pleaseWaitLayout;

    /**
     * Created on the thread that builds the activity, so the timeout runnables run on the UI
     * thread and can show the dialog.
     */
    final Handler handler = new Handler();

	/**
	 * JavaScript bridge to Android JVM.
	 */
	class PromotionHtmlBridge {

		/**
		 * Called by the script that hides the page header; nothing to keep.
		 */
		@JavascriptInterface
		public void processHTML(String html) {
		}
	}

	/**
	 * Fades the web view in and removes the overlay.
	 */
	private void showWebView() {
		webView.setVisibility(View.VISIBLE);
		webView.startAnimation(AnimationUtils.loadAnimation(getBaseContext(),R.anim.fade_in));
        pleaseWaitLayout.setVisibility(View.GONE);
	}

    private void showTimeoutDialog() {
        if(!this.isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(this.getResources().getString(R.string.request_timed_out))
                    .setMessage(this.getResources().getString(R.string.try_again_later))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            PromotionActivity.this.finish();
                        }
                    })
                    .show();
        }
    }

	/**
	 * Sets up the web view and loads the page given in the intent.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);

		/* Enable the top bar back button. */
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Requires an extras bundle containing "URL"; without it this line throws.
		String url = this.getIntent().getExtras().getString("URL");
		webView = (WebView) findViewById(R.id.htmlWebView);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
        pleaseWaitLayout = (RelativeLayout)findViewById(R.id.homePleaseWait);

		/* Use of JavaScript to open a window is disabled. */
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

		/* Map the HTML's JavaScript bridge class onto it's page. */
		webView.loadUrl(url);
		webView.getSettings().setBuiltInZoomControls(true);
		// Exposed to the page as HTMLOUT, the name the injected scripts call.
		webView.addJavascriptInterface(new PromotionHtmlBridge(), "HTMLOUT");
		webView.setWebViewClient(new WebViewClient() {
            // loading is cleared by onPageFinished. timedOut limits the timeout dialog to one
            // showing for this client.
            boolean loading;
            boolean timedOut;

            @Override
			public void onPageFinished(WebView view, String url) {
                loading = false;
                showWebView();

                // This JavaScript hides the page header.
				webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+ $(document.getElementById('headerContainer')).hide() + '</head>')");
			}

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loading = true;
                // Only the page now loading may time out.
                handler.removeCallbacksAndMessages(null);

                // Timeout Timer
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (loading && !timedOut) {
                            showTimeoutDialog();

                            timedOut = true;
                        }
                    }
                }, 15000);
            }
        });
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
	 * Called when the activity's status is active and about to be destroyed. Cleans up the web engine to prevent leaks.
	 */
    @Override
	public void onDestroy() {
        webView.setVisibility(View.GONE);
        // destroy is delayed by the zoom controls timeout plus 3000 ms, after the built-in zoom
        // controls enabled above have hidden. Errors from destroy are logged.
        webView.postDelayed(new Runnable() {
                @Override
        public void run() {
                try {
                        webView.destroy();
                    } catch (Exception e) {
                        Log.e("Error: ", e.getMessage());
                    }
            }
        }, ViewConfiguration.getZoomControlsTimeout() + 3000);
        setVisible(false);
        super.onDestroy();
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
