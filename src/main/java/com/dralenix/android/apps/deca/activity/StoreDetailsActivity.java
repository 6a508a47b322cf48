package com.dralenix.android.apps.deca.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.model.store.StoreRecord;

/**
 * Shows one store, given as the StoreRecord in the "Store" extra by the store lists.
 */
public class StoreDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_details);

		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		StoreRecord store = getIntent().getParcelableExtra("Store");
		setTitle(store.getName());

		// The second address line is shown under the first only when the store has one.
		String address = store.getAddress1();
		if (store.getAddress2() != null && !"".equals(store.getAddress2())) {
			address = address + "\n" + store.getAddress2();
		}

		((TextView) findViewById(R.id.storeDetailsName)).setText(store.getName());
		((TextView) findViewById(R.id.storeDetailsAddress)).setText(address);
		((TextView) findViewById(R.id.storeDetailsCity)).setText(store.getCity());
		((TextView) findViewById(R.id.storeDetailsState)).setText(store.getState());
		((TextView) findViewById(R.id.storeDetailsPostalCode)).setText(store.getPostalCode());
		((TextView) findViewById(R.id.storeDetailsPhone)).setText(store.getPhone());
	}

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
