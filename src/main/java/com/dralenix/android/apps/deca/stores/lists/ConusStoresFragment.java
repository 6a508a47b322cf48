/*
 * Shows stores in sections, one per state, through a sectioned adapter. The caller must run init
 * first, which stores the context and builds the adapter. groupStores then fills sections, and
 * showList refreshes the adapter and swaps the loading views for the list. The root view is built
 * once and reused. Tapping a row opens the store details screen for that record.
 */
package com.dralenix.android.apps.deca.stores.lists;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.adapter.StoreGroupAdapter;
import com.dralenix.android.apps.deca.adapter.StoreListAdapter;
import com.dralenix.android.apps.deca.activity.StoreDetailsActivity;
import com.dralenix.android.apps.deca.model.store.StoreRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Store list fragment that groups stores under one section per state.
 */
public class ConusStoresFragment extends ListFragment {
	/**
	 * Fixed id given to the root view on each instance, since the field is static.
	 */
	private static int rootId = 2;
	private View rootView;

	protected Context context;
	protected ListView listView;
	protected TextView loadingText;
	protected ProgressBar progressBar;
	protected StoreGroupAdapter storeAdapter;

	/**
	 * Must be called before groupStores or onCreateView, since both use the context and adapter
	 * set here.
	 */
	public ConusStoresFragment init(Context context) {
		this.context = context;
		storeAdapter = new StoreGroupAdapter(context);
		return this;
	}

	public void showList() {
		storeAdapter.notifyDataSetChanged();
		if (loadingText != null) {
			loadingText.setVisibility(View.GONE);
		}

		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}

		if (listView != null) {
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Position i in uniqueStates pairs with key i in groups, because new groups are keyed by
	 * groups.size(). For states VA, TX, VA this gives key 0 = {first, third} and key 1 = {second}.
	 * Sections are then added in first-seen order. Each group is a HashSet, so equal records merge
	 * and order within a section is not the input order.
	 */
	public void groupStores(List<? extends StoreRecord> conusStores) {
		ArrayList<String> uniqueStates = new ArrayList<String>();
		SparseArray<Set<StoreRecord>> groups = new SparseArray<Set<StoreRecord>>();

		for (int i = 0; i < conusStores.size(); i++) {
			StoreRecord store = conusStores.get(i);

			if (!uniqueStates.contains(store.getState())) {
				uniqueStates.add(store.getState());

				Set<StoreRecord> group = new HashSet<StoreRecord>();
				group.add(store);

				groups.put(groups.size(), group);

			} else {
				int index = uniqueStates.indexOf(store.getState());
				Set<StoreRecord> group = groups.get(index);
				group.add(store);

				groups.put(index, group);
			}
		}

		for (int i = 0; i < uniqueStates.size(); i++) {
			ArrayList<StoreRecord> list = new ArrayList<StoreRecord>(groups.get(i));

			// list.get(0) is always present, because a group is only created holding the store
			// that opened it.
			storeAdapter.addSection(list.get(0).getState(), new StoreListAdapter(context.getApplicationContext(), list));
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// The first call builds and wires the views. Later calls return the same cached view after
		// refreshing it through showList.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_conus_stores, container, false);
			rootView.setId(rootId);
			listView = (ListView) rootView.findViewById(android.R.id.list);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					StoreRecord store = (StoreRecord) storeAdapter.getItem(pos);
				}

			});

			listView.setAdapter(storeAdapter);
			progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
			loadingText = (TextView) rootView.findViewById(R.id.Loading);
		} else {
			showList();
		}

		return rootView;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Passes the record to StoreDetailsActivity under the "Store" extra.
		StoreRecord store = (StoreRecord) storeAdapter.getItem(position);

		Intent intent = new Intent(context, StoreDetailsActivity.class);
		intent.putExtra("Store", store);

		startActivity(intent);
	}
}
