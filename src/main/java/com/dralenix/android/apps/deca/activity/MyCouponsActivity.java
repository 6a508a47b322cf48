/*
 * Shows the user's coupons in three tabs, using a ViewPager together with the ActionBar's tab
 * navigation. Each tab's list is fetched over the network while its cached SessionState is still
 * null. onCreate cancels every queued request, builds the pager and tabs, and loads the tab named
 * by the intent extra. Tab selection and page swipes keep the pager and action bar in step, and
 * every selection goes through loadTab. loadTab either queues a GET request or reuses the cached
 * state; either path wraps the resources into offer objects for the adapter and ends in
 * updateFooter, which reads the count and total from the current page's fragment.
 */
package com.dralenix.android.apps.deca.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.adapter.OfferPagerAdapter;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;
import com.dralenix.android.apps.deca.model.coupon.BasicOffer;
import com.dralenix.android.apps.deca.model.coupon.ClippedOffer;
import com.dralenix.android.apps.deca.model.coupon.Offer2;
import com.dralenix.android.apps.deca.model.coupon.PromoOffer;
import com.dralenix.android.apps.deca.state.SessionState;
import com.dralenix.android.apps.deca.coupons.tabs.CouponListFragment;
import com.dralenix.android.apps.deca.request.NetworkManager;
import com.dralenix.android.apps.deca.request.XmlRequest2;
import com.dralenix.android.apps.deca.xml.response.Resource;

import java.util.ArrayList;
import java.util.List;

public class MyCouponsActivity extends FragmentActivity implements ActionBar.TabListener {

	private ViewPager viewPager;
	private ActionBar actionBar;
	private OfferPagerAdapter adapter;
	/**
	 * Cache for tab 0, null until its fetch responds; a non-null value makes loadTab skip the
	 * network. usedCoupons and expiredCoupons do the same for tabs 1 and 2.
	 */
	private SessionState clippedCoupons;

	private SessionState usedCoupons;
	private SessionState expiredCoupons;
	/**
	 * Hidden by hideFooter while a fetch is pending and shown again by updateFooter.
	 */
	private LinearLayout footerLayout;

	/**
	 * Clipped resources become PromoOffer objects. If getSavedOffers returns null, an empty list
	 * is still passed to the adapter.
	 */
	private void applyClippedCoupons(SessionState clippedCoupons) {

		List<Resource> resources = clippedCoupons.getSavedOffers();

		List<PromoOffer> offers = new ArrayList<PromoOffer>();

		if (resources != null) {
			for (Resource resource : resources) {
				offers.add(new PromoOffer(resource));
			}
		}

		adapter.setClippedCoupons(offers);

	}

	/**
	 * Expired coupons are wrapped as ClippedOffer and handed to setExpiredCoupons.
	 */
	private void applyExpiredCoupons(SessionState expiredCoupons) {

		List<Resource> resources = expiredCoupons.getSavedOffers();

		List<ClippedOffer> offers = new ArrayList<ClippedOffer>();

		if (resources != null) {
			for (Resource resource : resources) {
				offers.add(new ClippedOffer(resource));
			}
		}

		adapter.setExpiredCoupons(offers);
	}

	/**
	 * Used coupons are wrapped as BasicOffer and handed to setUsedCoupons.
	 */
	private void applyUsedCoupons(SessionState usedCoupons) {

		List<Resource> resources = usedCoupons.getSavedOffers();

		List<BasicOffer> offers = new ArrayList<BasicOffer>();

		if (resources != null) {
			for (Resource resource : resources) {
				offers.add(new BasicOffer(resource));
			}
		}

		adapter.setUsedCoupons(offers);

	}

	private void hideFooter() {

		Animation anim = AnimationUtils.loadAnimation(getBaseContext(),
				android.R.anim.fade_out);
		// The fade lasts 90 ms, but visibility is set to GONE straight after the animation starts
		// rather than when it ends.
		anim.setDuration(90);
		footerLayout.startAnimation(anim);
		footerLayout.setVisibility(View.GONE);

	}

	/**
	 * Index 0 is clipped, 1 is used and 2 is expired, each with its own cache field, URL and apply
	 * method. The index is the tab and page position, so the order of R.array.my_coupons_tabs must
	 * match.
	 */
	private void loadTab(int index) {
		
		XmlRequest2 xmlRequest = null;
		CommissaryRewardsApplication application = CommissaryRewardsApplication.getInstance();

		switch (index) {

		case 0:

			if (clippedCoupons == null) {
				xmlRequest = new XmlRequest2<SessionState>(Request.Method.GET,
						"Clipped Coupons", application.getSelectedOffersUrl(),
						new Response.Listener<SessionState>() {
							@Override
							public void onResponse(SessionState coupons) {
								clippedCoupons = coupons;
								applyClippedCoupons(coupons);
								// The user may have switched tabs while the request was in flight,
								// so the footer is refreshed only if tab 0 is still the shown
								// page.
								if (viewPager.getCurrentItem() == 0) {
									updateFooter();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Only timeouts show a dialog. Any other error leaves the footer
								// hidden and the cache null, so the next selection of this tab
								// fetches again.
								if (error instanceof TimeoutError){
									showTimeoutError();
								}
							}
						});
			} else {
				applyClippedCoupons(clippedCoupons);
				updateFooter();
			}

			break;

		case 1:

			if (usedCoupons == null) {
				xmlRequest = new XmlRequest2<SessionState>(Request.Method.GET,
						"Used Coupons", application
								.getRedeemedOffersUrl(), new Response.Listener<SessionState>() {
							@Override
							public void onResponse(SessionState coupons) {
								usedCoupons = coupons;
								applyUsedCoupons(coupons);
								if (viewPager.getCurrentItem() == 1) {
									updateFooter();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (error instanceof TimeoutError){
									showTimeoutError();
								}
							}
						});
			} else {
				applyUsedCoupons(usedCoupons);
				updateFooter();
			}

			break;
		case 2:

			if (expiredCoupons == null) {
				xmlRequest = new XmlRequest2<SessionState>(Request.Method.GET,
						"Expired Coupons", application
								.getExpiredOffersUrl(), new Response.Listener<SessionState>() {
							@Override
							public void onResponse(SessionState coupons) {
								expiredCoupons = coupons;
								applyExpiredCoupons(coupons);
								if (viewPager.getCurrentItem() == 2) {
									updateFooter();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (error instanceof TimeoutError){
									showTimeoutError();
								}
							}
						});
			} else {
				applyExpiredCoupons(expiredCoupons);
				updateFooter();
			}

			break;

		}

		// A non-null request means a fetch was queued, and its listener refreshes the footer if its
		// tab is still shown.
		// Otherwise the footer is refreshed now, including for an index outside 0 to 2.
		if (xmlRequest != null) {
			// The footer is hidden before queueing, so the previous tab's figures are not shown
			// while this tab loads.
			hideFooter();
			NetworkManager.getInstance().getRequestQueue().add(xmlRequest);
		} else {
			updateFooter();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// cancel all pending requests
		NetworkManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {

			public boolean apply(Request<?> request) {
				return true;
			}

		});

		setContentView(R.layout.activity_my_coupons);
		setTitle(R.string.my_coupons);

		// Defaults to tab 0. OfferPagerActivity sends its ACTIVE_TAB here when it navigates up.
		int selectedTab = getIntent().getIntExtra("MyCouponsActivity.SELECTED_TAB",
				0);

		viewPager = (ViewPager) findViewById(R.id.my_coupons);
		footerLayout = (LinearLayout) findViewById(R.id.myCouponsFooter);

		actionBar = getActionBar();

		adapter = new OfferPagerAdapter(getFragmentManager());
		viewPager.setAdapter(adapter);

		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		for (String tab_name : getResources().getStringArray(
				R.array.my_coupons_tabs)) {
			actionBar.addTab(actionBar.newTab().setText(tab_name)
					.setTabListener(this));
		}

		// Swiping selects the matching action bar tab, which reaches onTabSelected and so loadTab.
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						actionBar.setSelectedNavigationItem(position);

					}

					@Override
					public void onPageScrolled(int position, float offset, int offsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}

				});

		// setSelectedNavigationItem only notifies the listener when the selection changes, so
		// loadTab is called directly to make sure the starting tab loads.
		viewPager.setCurrentItem(selectedTab);
		actionBar.setSelectedNavigationItem(selectedTab);
		loadTab(selectedTab);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Home finishes this activity instead of starting a parent screen.
		case android.R.id.home:
			finish();
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabReselected(android.app.ActionBar.Tab tab,
			FragmentTransaction ft) {


	}

	@Override
	public void onTabSelected(android.app.ActionBar.Tab tab, FragmentTransaction ft) {
		
		// The tab position is used both as the pager page and as the loadTab index.
		int selectedTabIndex = tab.getPosition();
		
		viewPager.setCurrentItem(selectedTabIndex);
		
		loadTab(selectedTabIndex);
	}

	@Override
	public void onTabUnselected(android.app.ActionBar.Tab tab, FragmentTransaction ft) {


	}

	
	/**
	 * Sets the count and total from the current page's fragment through format strings, fades the
	 * footer in if it was hidden, and then tells the fragment to show its content. Both TextViews
	 * are optional, but the fragment is not.
	 */
	private void updateFooter() {

		TextView numberOfCoupons = (TextView) footerLayout
				.findViewById(R.id.numberOfCouponsTextView);
		TextView couponsTotal = (TextView) footerLayout
				.findViewById(R.id.couponsTotalTextView);

		// The object at the current pager index is cast to CouponListFragment; anything else throws
		// here.
		CouponListFragment fragment = (CouponListFragment) adapter.getItem(viewPager
				.getCurrentItem());

		if (numberOfCoupons != null) {

			numberOfCoupons.setText(String.format(getResources().getString(
					R.string.number_coupons), fragment.getCouponCount()));
		}

		if (couponsTotal != null) {

			couponsTotal.setText(String.format(getResources().getString(
					R.string.coupons_total), fragment.getTotalAmount()));

		}

		// The fade runs only when the footer was GONE, so repeated refreshes do not replay it.
		if (View.GONE == footerLayout.getVisibility()) {

			footerLayout.startAnimation(AnimationUtils.loadAnimation(getBaseContext(),
					R.anim.fade_in));
			footerLayout.setVisibility(View.VISIBLE);

		}

		fragment.showContent();

	}
	
	/**
	 * Opens an OfferPagerActivity with the offers of the current tab.
	 * 
	 * @param selectedOffer position of the offer to show first
	 */
	public void openOfferPager(int selectedOffer) {
		
		Intent intent = new Intent(this, OfferPagerActivity.class);
		
		Bundle bundle = new Bundle();
		
		// The offers come from the currently shown page, so the tab the user is on decides what
		// the pager receives.
		CouponListFragment couponsFragment = (CouponListFragment) adapter.getItem(viewPager.getCurrentItem());
		ArrayList<? extends Offer2> offers = couponsFragment.getCoupons();
		
		// The list is nested in a Bundle under "OFFERS", and that Bundle is put under the same
		// key. OfferPagerActivity unwraps both levels.
		bundle.putParcelableArrayList("OFFERS", offers);
		
		intent.putExtra("OFFERS", bundle);
		intent.putExtra("SELECTED_OFFER", selectedOffer);
		
		// ACTIVE_TAB lets OfferPagerActivity reopen this screen on the same tab. FROM_MY_COUPONS
		// makes it build pages without buttons.
		intent.putExtra("com.dralenix.android.apps.deca.activity.OfferPagerActivity.ACTIVE_TAB", viewPager.getCurrentItem());
		intent.putExtra("com.dralenix.android.apps.deca.activity.OfferPagerActivity.FROM_MY_COUPONS", true);
		
		startActivityForResult(intent, 1);
	}
	
	private void showTimeoutError() {
		// A response can arrive after the user has left, so no dialog is built for a finishing
		// activity.
		if (!this.isFinishing()) {
			new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.request_timed_out))
					.setMessage(getString(R.string.try_again_later))
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
		}
	}
}
