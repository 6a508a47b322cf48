/*
 * Shared base for the coupon tabs, which shows a list of offers in place of a loading indicator.
 * The adapter is created in onAttach. onCreateView then inflates the tab layout, adds a footer
 * sized to the screen and connects the adapter to the list. Subclasses push data through
 * showCoupons, and showContent only reveals the list. A tap on a row is passed to the host
 * activity as a position.
 */
package com.dralenix.android.apps.deca.coupons.tabs;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.activity.MyCouponsActivity;
import com.dralenix.android.apps.deca.model.coupon.Offer2;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list fragment for the coupon tabs. Each subclass feeds it one kind of coupon.
 */
public class CouponListFragment extends ListFragment {
	protected ListView listView;
	protected ProgressBar progressBar;
	protected TextView loadingText;

	/**
	 * Created in onAttach, so it is null before attach; every accessor except getCoupons checks
	 * for that.
	 */
	protected com.dralenix.android.apps.deca.adapter.CouponAdapter couponAdapter;

	private void addHoverFooter(LayoutInflater inflater, ViewGroup container, View parent) {

		// Adds the hover layout as a list footer, a seventh of the screen high.

		Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int height = size.y;

		View hoverView = inflater.inflate(R.layout.coupon_count_hover, container, false);
		// The parameters come from inflating against the container, so the footer's sizing starts
		// from the layout's own values.
		ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) hoverView.getLayoutParams();

		// Integer division truncates, so a screen 1920 px high gives a footer of 274 px.
		layoutParams.height = height / 7;

		// The parameters are wrapped in the list's own type because a ListView child needs
		// AbsListView parameters.
		hoverView.setLayoutParams(new AbsListView.LayoutParams(layoutParams));
		// Adding the footer with no data and isSelectable false keeps it from being clicked or
		// selected.
		listView.addFooterView(hoverView, null, false);
	}

	/**
	 * Falls back to "$0.00" both before attach and when the adapter reports no savings value.
	 */
	public String getTotalAmount() {
		if (couponAdapter == null)
			return "$0.00";
		return (couponAdapter.getTotalSavings() != null) ? couponAdapter.getTotalSavings() : "$0.00";
	}
	
	protected void showCoupons(List<? extends Offer2>coupons) {
	    if(loadingText != null) {
			loadingText.setVisibility(View.GONE);
		}

		if(progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}

		if(listView != null) {
			listView.setVisibility(View.VISIBLE);
		}
		
		// Coupons are added only to an empty adapter, so repeated calls do not duplicate rows, and
		// a later non-empty list is ignored.
		if(couponAdapter != null && couponAdapter.getCount() == 0) {
			couponAdapter.addCoupons(coupons);
			couponAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 *	@return the number of coupons in the list
	 */
	public int getCouponCount () {
		return (couponAdapter == null)
		    	? 0
				: couponAdapter.getCount();
	}

	/**
	 * Hides the loading views and shows the list, if the fragment is attached.
	 */
	public void showContent(){
		// Skipped while detached, since the views may not belong to a live activity then.
		if(isAdded()) {
			if(loadingText != null) {
				loadingText.setVisibility(View.GONE);
			}
			
			if(progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			
			if(listView != null) {
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 *	@return A list of the coupons that this list view is currently holding.
	 */
	public ArrayList<? extends Offer2>getCoupons(){
		// Precondition: onAttach has run, because the adapter is only created there.
		return couponAdapter.getCoupons();
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);

		// A new adapter is made on each attach, ahead of onCreateView, which binds it to the list.
		couponAdapter = new com.dralenix.android.apps.deca.adapter.CouponAdapter(getActivity());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_coupons_tab, container, false);

		listView = (ListView) rootView.findViewById(android.R.id.list);

		// The footer is added before setAdapter, an order that older ListView versions require.
		addHoverFooter(inflater, container, listView);

		listView.setAdapter(couponAdapter);

		progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);

		loadingText = (TextView)rootView.findViewById(R.id.Loading);

		// If coupons were already loaded before this view was built, the loading state is skipped
		// and the list is shown at once.
		if(couponAdapter.getCount() != 0){
			loadingText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}

		return rootView;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id){
		// The row position goes straight to the host, which must be a MyCouponsActivity or the
		// cast fails.
		super.onListItemClick(l, v, position, id);
		((MyCouponsActivity)getActivity()).openOfferPager(position);
	}
}
