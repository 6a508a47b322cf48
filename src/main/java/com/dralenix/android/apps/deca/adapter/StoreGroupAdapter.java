package com.dralenix.android.apps.deca.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralenix.android.apps.deca.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sectioned store list: each section is a heading row followed by the rows of its StoreListAdapter.
 * For example, sections CA (2 stores) and TX (1 store) give rows CA, store, store, TX, store.
 */
public class StoreGroupAdapter extends BaseAdapter
{
	private static final int TYPE_HEADING = 0;
	private static final int TYPE_STORE = 1;

	private List<String> titles = new ArrayList<String>();
	private List<StoreListAdapter> sections = new ArrayList<StoreListAdapter>();
	private LayoutInflater inflater;

	public StoreGroupAdapter(Context context)
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Appends a section after the existing ones. The list is not refreshed here.
	 */
	public void addSection(String title, StoreListAdapter adapter)
	{
		titles.add(title);
		sections.add(adapter);
	}

	@Override
	public int getCount()
	{
		int count = 0;
		for (StoreListAdapter section : sections)
		{
			count += section.getCount() + 1;
		}
		return count;
	}

	/**
	 * Finds the row: { section index, store index in that section, or -1 for its heading }.
	 */
	private int[] locate(int position)
	{
		for (int i = 0; i < sections.size(); i++)
		{
			int size = sections.get(i).getCount();
			if (position <= size)
			{
				return new int[] { i, position - 1 };
			}
			position -= size + 1;
		}
		return null;
	}

	/**
	 * The section title for a heading row, the store (a StoreRecord) for a store row.
	 */
	@Override
	public Object getItem(int position)
	{
		int[] row = locate(position);
		return row[1] < 0 ? titles.get(row[0]) : sections.get(row[0]).getItem(row[1]);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		return locate(position)[1] < 0 ? TYPE_HEADING : TYPE_STORE;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return getItemViewType(position) == TYPE_STORE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int[] row = locate(position);

		if (row[1] >= 0)
		{
			return sections.get(row[0]).getView(row[1], convertView, parent);
		}

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.store_section_header, parent, false);
		}
		((TextView) convertView.findViewById(R.id.storeSectionTitle)).setText(titles.get(row[0]));
		return convertView;
	}
}
