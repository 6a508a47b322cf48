package com.dralenix.android.apps.deca.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.model.store.DistanceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists nearby stores by name and city with their distance in miles, in the order given.
 */
public class NearbyStoreAdapter extends BaseAdapter
{
	private List<DistanceStore> stores = new ArrayList<DistanceStore>();
	private LayoutInflater inflater;
	private Context context;

	public NearbyStoreAdapter(Context context)
	{
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the caller's list; the list is not refreshed here.
	 */
	public void setStores(List<DistanceStore> stores)
	{
		this.stores = stores;
	}

	@Override
	public int getCount()
	{
		return stores.size();
	}

	@Override
	public Object getItem(int position)
	{
		return stores.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.nearby_store_item, parent, false);
		}

		DistanceStore store = stores.get(position);

		((TextView) convertView.findViewById(R.id.nearbyStoreName)).setText(store.getName());
		((TextView) convertView.findViewById(R.id.nearbyStoreCity)).setText(
				context.getString(R.string.store_city_state, store.getCity(), store.getState()));
		((TextView) convertView.findViewById(R.id.nearbyStoreDistance)).setText(
				context.getString(R.string.store_distance, store.getDistance()));

		return convertView;
	}
}
