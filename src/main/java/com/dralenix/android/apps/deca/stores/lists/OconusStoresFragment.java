/*
 * Shows stores in sections, one per country name, and leaves out stores whose code has no name in
 * the lookup. init stores the context, builds the adapter and loads the code-to-name map from two
 * paired resource arrays. groupStores uses that map, so it depends on init having run. The root
 * view is built once and shown straight away through showList. A tapped row opens the store
 * details screen for that record.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Store list fragment that groups stores under one section per country name.
 * Stores whose country code has no known name are left out.
 */
public class OconusStoresFragment extends ListFragment {
	/**
	 * Fixed id assigned to the root view, shared by every instance as a static field.
	 */
	private static int rootId = 3;
	private View rootView;
	
	protected Context context;
	protected ListView listView;
	protected TextView loadingText;
	protected ProgressBar progressBar;
	protected StoreGroupAdapter storeAdapter;

	/**
	 * Maps a two-letter country code to a display name; filled only by loadCountryNames.
	 */
	private HashMap<String, String> countryNames;
	
	/**
	 * The two arrays are paired by index. The loop runs over the names array, so the abbreviation
	 * array must be at least as long. If a code repeats, the later name wins.
	 */
	private void loadCountryNames(){
		String[] iso_country_names = context.getResources().getStringArray(R.array.iso_country_names_array);
		String[] iso_country_2_alpha_abbr = context.getResources().getStringArray(R.array.iso_country_2alpha_abbr_array);
		
		countryNames = new HashMap<String, String>();
		
		for(int i = 0; i < iso_country_names.length; i++){
			countryNames.put(iso_country_2_alpha_abbr[i], iso_country_names[i]);
		}
	}
	
	/**
	 * The context is set before loadCountryNames, which reads the resource arrays through it.
	 */
	public OconusStoresFragment init(Context context) {
		this.context = context;
		storeAdapter = new StoreGroupAdapter(context);
		loadCountryNames();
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

	public void groupStores(List<? extends StoreRecord> oconusStores) {
		ArrayList<String> uniqueCountryNames = new ArrayList<String>();
		SparseArray<Set<StoreRecord>> groups = new SparseArray<Set<StoreRecord>>();

		for (int i = 0; i < oconusStores.size(); i++) {
			StoreRecord store = oconusStores.get(i);
			// A null name means the code is missing from the map, so that store gets no section.
			String countryName = countryNames.get(store.getCountryCode());
			
			if(countryName != null){
				if (!uniqueCountryNames.contains(countryName)) {
					uniqueCountryNames.add(countryName);
	
					Set<StoreRecord> group = new HashSet<StoreRecord>();
					group.add(store);
	
					// New groups are keyed by groups.size(), so key i matches position i in
					// uniqueCountryNames.
					groups.put(groups.size(), group);
	
				} else {
					int index = uniqueCountryNames.indexOf(countryName);
					Set<StoreRecord> group = groups.get(index);
					group.add(store);
	
					groups.put(index, group);
				}
			}
		}

		// Sections are added in reverse of first appearance. If countries first appear in the
		// order Germany, Japan, Italy, the sections come out as Italy, Japan, Germany.
		for (int i = groups.size() - 1; i >= 0; i--) {
			ArrayList<StoreRecord> list = new ArrayList<StoreRecord>(groups.get(i));
			
			// The first record's code always maps back to this group's name, since records are
			// grouped by that looked-up name.
			String countryName = countryNames.get(list.get(0).getCountryCode());
			storeAdapter.addSection(countryName,  new StoreListAdapter(context.getApplicationContext(), list));
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Only the first call builds the view, and it calls showList at once, which hides the
		// loading views even if groupStores has not run. Later calls return the cached view
		// untouched.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_oconus_stores, container, false);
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

			showList();
		}

		return rootView;
	}

	@Override
	public void onListItemClick (ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Sends the tapped record to StoreDetailsActivity under the "Store" extra.
		StoreRecord store = (StoreRecord) storeAdapter.getItem(position);
		
		Intent intent = new Intent(context, StoreDetailsActivity.class);
		intent.putExtra("Store", store);
		
		startActivity(intent);
	}
}
