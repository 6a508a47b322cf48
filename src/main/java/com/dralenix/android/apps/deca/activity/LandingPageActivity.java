package com.dralenix.android.apps.deca.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;

/**
 * The launcher. A signed-in user goes straight on to the loading screen; anyone else chooses
 * between logging in, browsing the sample offers as a guest and finding a store.
 */
public class LandingPageActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		String credentials = CommissaryRewardsApplication.getInstance().getCredentials();
		if (credentials != null && !"".equals(credentials)) {
			startActivity(new Intent(this, LoadingActivity.class));
			finish();
			return;
		}

		setContentView(R.layout.activity_landing_page);
	}

	public void login(View view) {
		startActivity(new Intent(this, LoginActivity.class));
	}

	public void browseOffers(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		// MainActivity shows the sample offers when this extra is true.
		intent.putExtra("GUEST", true);
		startActivity(intent);
	}

	public void findStore(View view) {
		startActivity(new Intent(this, StoresActivity.class));
	}
}
