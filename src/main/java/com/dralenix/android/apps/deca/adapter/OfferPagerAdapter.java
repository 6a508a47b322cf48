package com.dralenix.android.apps.deca.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.dralenix.android.apps.deca.coupons.tabs.ActiveCouponsFragment;
import com.dralenix.android.apps.deca.coupons.tabs.CouponListFragment;
import com.dralenix.android.apps.deca.coupons.tabs.ExpiredCouponsFragment;
import com.dralenix.android.apps.deca.coupons.tabs.SavedCouponsFragment;
import com.dralenix.android.apps.deca.model.coupon.BasicOffer;
import com.dralenix.android.apps.deca.model.coupon.ClippedOffer;
import com.dralenix.android.apps.deca.model.coupon.PromoOffer;

import java.util.List;

/**
 * Three fixed pages. Each is created once with the adapter and returned on every request.
 */
public class OfferPagerAdapter extends FragmentPagerAdapter
{
	private SavedCouponsFragment firstPage = new SavedCouponsFragment();

	private ExpiredCouponsFragment secondPage = new ExpiredCouponsFragment();

	private ActiveCouponsFragment thirdPage = new ActiveCouponsFragment();

	public OfferPagerAdapter(FragmentManager manager)
	{
		super(manager);

	}

	@Override
	public Fragment getItem(int index)
	{
		CouponListFragment page = null;

		switch (index)
		{
			case 0:
				page = firstPage;
				break;
			case 1:
				page = secondPage;
				break;

			case 2:
				page = thirdPage;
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

	/**
	 * The setters follow the tabs, not the page classes: clipped coupons go to the saved page,
	 * used coupons to the expired page and expired coupons to the active page.
	 */
	public void setClippedCoupons(List<PromoOffer> offers)
	{
		firstPage.setCoupons(offers);
	}

	public void setUsedCoupons(List<BasicOffer> coupons)
	{
		secondPage.setCoupons(coupons);
	}

	public void setExpiredCoupons(List<ClippedOffer> coupons)
	{
		thirdPage.setCoupons(coupons);
	}
}
