package com.dralenix.android.apps.deca.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.model.store.StoreRecord;

import java.util.List;

/**
 * Lists stores by name and city, one row per store.
 */
public class StoreListAdapter extends BaseAdapter
{
	private List<StoreRecord> stores;
	private LayoutInflater inflater;
	private Context context;

	public StoreListAdapter(Context context, List<StoreRecord> stores)
	{
		this.context = context;
		this.stores = stores;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			convertView = inflater.inflate(R.layout.store_list_item, parent, false);
		}

		StoreRecord store = stores.get(position);

		((TextView) convertView.findViewById(R.id.storeName)).setText(store.getName());
		((TextView) convertView.findViewById(R.id.storeCity)).setText(
				context.getString(R.string.store_city_state, store.getCity(), store.getState()));

		return convertView;
	}
}
