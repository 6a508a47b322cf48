package com.dralenix.android.apps.deca.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.dralenix.android.apps.deca.model.store.DistanceStore;
import com.dralenix.android.apps.deca.model.store.StoreRecord;
import com.dralenix.android.apps.deca.stores.lists.ConusStoresFragment;
import com.dralenix.android.apps.deca.stores.lists.NearbyStoresFragment;
import com.dralenix.android.apps.deca.stores.lists.OconusStoresFragment;

import java.util.List;

/**
 * The three store tabs: nearby, US and overseas. Each page is created once with the adapter.
 * The setters only keep the lists, since they are called off the UI thread; refreshTabs hands
 * them to the pages and must run on the UI thread.
 */
public class StoreTabsPagerAdapter extends FragmentPagerAdapter
{
	private NearbyStoresFragment nearbyPage;

	private ConusStoresFragment usPage;

	private OconusStoresFragment otherPage;

	private List<DistanceStore> nearbyStores;

	private List<? extends StoreRecord> usStores;

	private List<? extends StoreRecord> otherStores;

	public StoreTabsPagerAdapter(FragmentManager manager, Context context)
	{
		super(manager);

		nearbyPage = new NearbyStoresFragment().init(context);
		usPage = new ConusStoresFragment().init(context);
		otherPage = new OconusStoresFragment().init(context);
	}

	@Override
	public Fragment getItem(int index)
	{
		Fragment page = null;

		switch (index)
		{
			case 0:
				page = nearbyPage;
				break;
			case 1:
				page = usPage;
				break;
			case 2:
				page = otherPage;
				break;
		}

		return page;
	}

	@Override
	public int getCount()
	{
		// Must equal the number of cases handled in getItem(int).
		return 3;
	}

	public void setNearbyStores(List<DistanceStore> stores)
	{
		nearbyStores = stores;
	}

	public void setUsStores(List<? extends StoreRecord> stores)
	{
		usStores = stores;
	}

	public void setOtherStores(List<? extends StoreRecord> stores)
	{
		otherStores = stores;
	}

	public void refreshTabs()
	{
		nearbyPage.setStores(nearbyStores);
		usPage.groupStores(usStores);
		otherPage.groupStores(otherStores);

		nearbyPage.showList();
		usPage.showList();
		otherPage.showList();
	}
}
