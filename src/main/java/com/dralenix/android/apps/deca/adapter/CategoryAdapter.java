/*
 * Supplies rows for a drop-down of CountedItem categories: getView draws the closed item and
 * getDropDownView draws each entry of the open list. In the open list the first two positions are
 * drawn centred and without a subtitle, and position 0 shows the total set by setAllCount. Later
 * positions show a subtitle. The category list is held by reference, so changes made through
 * addCategory or getCategories appear only after the adapter is notified.
 */
package com.dralenix.android.apps.deca.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.counter.CountedItem;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter
{
	private LayoutInflater inflater;

	private ArrayList<CountedItem> categories;

	/**
	 * Scratch references reassigned on every getView and getDropDownView call; they point at
	 * whichever row was drawn last.
	 */
	private TextView titleView;
	private ImageView iconView;
	private TextView subtitleView;

	private int selectedPosition = -1;
	private int allCount = 0;

	private Context context;

	public CategoryAdapter(Context context, ArrayList<CountedItem> categories)
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.categories = categories;
		this.context = context;
	}

	public ArrayList<CountedItem> getCategories()
	{
		return categories;
	}

	public void setSelectedPosition(int position)
	{
		selectedPosition = position;

		notifyDataSetChanged();
	}

	/**
	 * Does nothing when the adapter was built with a null list, and does not call
	 * notifyDataSetChanged itself.
	 */
	public void addCategory(CountedItem category)
	{
		if (categories != null)
		{
			categories.add(category);
		}
	}

	/**
	 * Only stored; position 0 picks it up the next time it is drawn.
	 */
	public void setAllCount(int allCount)
	{
		this.allCount = allCount;
	}

	@Override
	public int getCount()
	{
		return categories.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		CountedItem category = categories.get(position);

		if (convertView == null)
		{
			// Inflated with no parent, unlike the row in getView.
			convertView = inflater.inflate(R.layout.list_item_category, null);

			titleView = (TextView) convertView.findViewById(R.id.txtTitle);
			iconView = (ImageView) convertView.findViewById(R.id.imgIcon);
			subtitleView = (TextView) convertView.findViewById(R.id.txtSubTitle);

			convertView.setTag(new CategoryHolder(titleView, subtitleView, iconView));
		}

		CategoryHolder holder = null;

		// A row without a CategoryHolder tag, such as one inflated by getView, is returned without
		// being filled.
		if (convertView != null && convertView.getTag() instanceof CategoryHolder)
		{
			holder = (CategoryHolder) convertView.getTag();
		}

		if (category != null && holder != null)
		{
			holder.titleView.setText(category.getName());
			holder.iconView.setImageResource(category.getCount());

			// Each branch sets gravity, padding and subtitle visibility explicitly because a
			// recycled row may have been drawn by another branch. Position 0 replaces the name set
			// above with the "all" string resource formatted with allCount, for example a count of
			// 42.
			if (position == 0)
			{
				holder.titleView.setGravity(Gravity.CENTER);
				holder.titleView.setPadding(10, 0, 0, 0);
				holder.titleView.setText(String.format(context.getResources().getString(R.string.all),
						allCount));
				holder.subtitleView.setVisibility(View.GONE);
			}
			else if (position == 1)
			{
				holder.titleView.setGravity(Gravity.CENTER);
				holder.titleView.setPadding(10, 0, 0, 0);
				holder.subtitleView.setVisibility(View.GONE);
			}
			else
			{
				holder.titleView.setGravity(Gravity.TOP | Gravity.START);
				holder.titleView.setPadding(0, 0, 0, 0);
				holder.subtitleView.setVisibility(View.VISIBLE);
				holder.subtitleView.setText(String.format(
						context.getResources().getString(R.string.offers), category.getIndex()));
			}
		}

		return convertView;
	}

	@Override
	public Object getItem(int position)
	{
		return categories.get(position);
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
			convertView = inflater.inflate(R.layout.list_item_category, parent, false);
		}

		CountedItem category = categories.get(position);

		iconView = (ImageView) convertView.findViewById(R.id.imgIcon);
		titleView = (TextView) convertView.findViewById(R.id.txtTitle);

		// The closed view is always white 20sp text with no icon on a transparent background,
		// showing only the category name whatever the position.
		titleView.setTextSize(20f);
		titleView.setTextColor(Color.WHITE);

		iconView.setVisibility(View.GONE);
		titleView.setText(category.getName());

		convertView.setBackgroundColor(Color.TRANSPARENT);

		return convertView;
	}

	private static class CategoryHolder
	{
		public final TextView titleView;
		public final TextView subtitleView;
		public final ImageView iconView;

		public CategoryHolder(TextView titleView, TextView subtitleView, ImageView iconView)
		{
			this.titleView = titleView;
			this.subtitleView = subtitleView;
			this.iconView = iconView;
		}
	}
}
