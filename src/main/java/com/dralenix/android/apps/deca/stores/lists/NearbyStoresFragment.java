/*
 * Lists nearby stores in the sorted order the caller supplies, and shows an empty message with a
 * different label when there are none. The caller must run init first to create the adapter.
 * setStores sorts and stores the data, records whether the list is empty in noStores, and updates
 * the views on the UI thread if they exist. onCreateView builds the root view once and applies the
 * same noStores state each time. Tapping a row opens the store details screen.
 */
package com.dralenix.android.apps.deca.stores.lists;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.adapter.NearbyStoreAdapter;
import com.dralenix.android.apps.deca.activity.StoreDetailsActivity;
import com.dralenix.android.apps.deca.model.store.DistanceStore;
import com.dralenix.android.apps.deca.model.store.StoreRecord;

import java.util.Collections;
import java.util.List;

/**
 * Store list fragment for nearby stores, sorted before display.
 */
public class NearbyStoresFragment extends ListFragment {
	
	private View rootView;
	/**
	 * Shared between setStores and onCreateView, so the empty state set before the view exists is
	 * applied when it is built.
	 */
	private boolean noStores;
	private TextView emptyText;
	
	private Context context;
	private ListView listView;
	TextView loadingText;
	ProgressBar progressBar;
	private NearbyStoreAdapter adapter;

	/**
	 * Must be called before setStores or onCreateView, which both use the adapter.
	 */
	public NearbyStoresFragment init(Context context) {
		this.context = context;
		adapter = new NearbyStoreAdapter(context);
		return this;
	}

	public void showList() {
		if (loadingText != null) {
			loadingText.setVisibility(View.GONE);
		}

		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}

		if (listView != null) {
			listView.setVisibility(View.VISIBLE);
		}

		adapter.notifyDataSetChanged();
	}
	
	
	public void setStores(final List<DistanceStore> stores) {
		// Sorts the caller's list in place by DistanceStore's natural ordering before the adapter
		// receives it.
		Collections.sort(stores);
		adapter.setStores(stores);
		
		// if there are no stores, update the label to let the user know
		
		if (stores.size() == 0) {
			noStores = true;
		} else {
			noStores = false;
		}
		
		// Posted to the UI thread because setStores may be called from another thread.
		Runnable showNoStores = new Runnable() {

			@Override
			public void run() {
				// With no root view yet, nothing is changed here, and onCreateView applies
				// noStores later.
				if(rootView != null && noStores) {
					listView.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
					
					TextView storesLabel = (TextView) rootView.findViewById(R.id.nearbyStoresLabel);
					storesLabel.setText(getResources().getString(R.string.no_stores));
				} else if (rootView != null) {
					emptyText.setVisibility(View.GONE);
					((TextView) rootView.findViewById(R.id.nearbyStoresLabel)).setText(getResources().getString(R.string.nearby_stores));
				}
			}
			
		};
		
		// While detached there is no activity to post to, so only the flag and adapter are
		// updated.
		if(isAdded()) {
			getActivity().runOnUiThread(showNoStores);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Views are found once and kept. Later calls reuse them and only re-apply the empty state
		// below.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_nearby_stores, container, false);
			listView = (ListView) rootView.findViewById(android.R.id.list);
			listView.setAdapter(adapter);
			progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
			loadingText = (TextView) rootView.findViewById(R.id.Loading);
			emptyText = (TextView) rootView.findViewById(R.id.no_nearby_stores);
			emptyText.setVisibility(noStores ? View.VISIBLE : View.GONE);
		}
		
		// Repeated on every call so a reused view reflects the latest setStores result.
		if (noStores) {
			listView.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			
			TextView storesLabel = (TextView) rootView.findViewById(R.id.nearbyStoresLabel);
			storesLabel.setText(getResources().getString(R.string.no_stores));
		} else {
			emptyText.setVisibility(View.GONE);
			((TextView) rootView.findViewById(R.id.nearbyStoresLabel)).setText(getResources().getString(R.string.nearby_stores));
		}
		
		return rootView;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Opens StoreDetailsActivity with the tapped record under the "Store" extra.
		StoreRecord store = (StoreRecord) adapter.getItem(position);

		Intent intent = new Intent(context, StoreDetailsActivity.class);
		intent.putExtra("Store", store);

		startActivity(intent);
	}
}
