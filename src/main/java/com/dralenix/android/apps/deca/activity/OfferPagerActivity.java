/*
 * Pages through a list of offers passed in as parcelables, with one OfferDetailsFragment per
 * offer, and tracks coupon clips started from those fragments. The fragments report clip start,
 * success and failure through OnCouponClipListener. A counter of pending clips drives the progress
 * bar, and each success queues a GET request whose response updates the application's clipped
 * amount and the figure shown. Leaving by back or up returns result code 1337, carrying either the
 * clipped offers or the pending count. When the screen was opened from My Coupons, up instead
 * starts MyCouponsActivity again on the tab it came from.
 */
package com.dralenix.android.apps.deca.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;
import com.dralenix.android.apps.deca.model.coupon.Offer2;
import com.dralenix.android.apps.deca.model.coupon.Price;
import com.dralenix.android.apps.deca.offerdetails.OfferDetailsFragment;
import com.dralenix.android.apps.deca.request.NetworkManager;
import com.dralenix.android.apps.deca.request.XmlRequest2;
import com.dralenix.android.apps.deca.utility.StringHelper;

import java.util.ArrayList;

public class OfferPagerActivity extends FragmentActivity implements OfferDetailsFragment.OnCouponClipListener {

	private ViewPager pager;
	private OffersAdapter pagerAdapter;
	private ProgressBar progressBar;
	/**
	 * Read from the intent in onCreate. getItem and getCount read it directly, so it must be set
	 * before the adapter is attached.
	 */
	private ArrayList<Offer2> offers;
	/**
	 * Stays null until the first successful clip, so the CLIPPED_OFFERS extra can be null.
	 */
	private ArrayList<Offer2> clippedOffers;
	/**
	 * Incremented when a clip starts and decremented when the clip fails or its amount refresh
	 * ends.
	 */
	private int pendingRequests = 0;
	
	/**
	 * Decides both whether pages show buttons and what the up button does.
	 */
	private boolean fromMyCoupons = false;
	
	/**
	 * Stays -1 if the extra is missing; it is passed back to MyCouponsActivity as SELECTED_TAB.
	 */
	private int activeTab = -1;
	
	/**
	 * One detail page per offer. When opened from My Coupons, pages are built with showButtons
	 * false.
	 */
	private class OffersAdapter extends FragmentStatePagerAdapter {

		public OffersAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return OfferDetailsFragment.newInstance(offers.get(position), !fromMyCoupons);

		}

		@Override
		public int getCount() {
			return offers.size();
		}

	}

	/**
	 * A missing layout or TextView is skipped. A null or empty stored value leaves the current
	 * text unchanged.
	 */
	private void updateClippedAmount() {
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.clippedAmountLayout);
		
		if (null != layout) {
			
			TextView amount = (TextView) layout.findViewById(R.id.clippedAmountTextView);

			if (null != amount){
				
				String clippedAmount = CommissaryRewardsApplication.getInstance().getClippedCouponsValue();
				
				if (clippedAmount != null && !"".equals(clippedAmount)){
					amount.setText(StringHelper.normalize(clippedAmount));					
				}				
			}
		}
	}

	private void showProgress() {
		if (progressBar.getVisibility() != View.VISIBLE) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Decrements before testing, so each call must pair with one onClipStarted. For example, two
	 * clips raise the count to 2; one fails, leaving 1 with the bar still shown; the other's
	 * amount request finishes, reaching 0 and hiding the bar.
	 */
	private void hideProgress() {

		pendingRequests--;

		if (0 == pendingRequests) {
			progressBar.setVisibility(View.GONE);
		}

	}
	
	private void showTimeoutError(){
	      // Guards against showing a dialog on a finishing activity when the response arrives
	      // late.
	      if( !this.isFinishing()) {
	            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.request_timed_out))
	       		.setMessage(getString(R.string.try_again_later))
	                   .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	                       public void onClick(DialogInterface dialog, int which) {
	                            dialog.cancel();
	                       }})
	                   .show();   
	        }
	   }	

	@Override
	public void onClipStarted() {
		pendingRequests++;
		showProgress();
	}

	@Override
	public void onClipSucceeded(Offer2 offer) {

		if (clippedOffers == null) {
			clippedOffers = new ArrayList<Offer2>();
		}
		
		// remember clipped offers so they can be returned as the result
		clippedOffers.add(offer);
		
		// After a success the pending count is not lowered yet. The amount request's success and
		// error listeners each call hideProgress once, so the bar stays up until the refresh ends.
		NetworkManager.getInstance().getRequestQueue().add(new XmlRequest2<Price>(Request.Method.GET, "Clipped Coupons Amount", CommissaryRewardsApplication.getInstance()
				.getSelectedOffersUrl(), new Response.Listener<Price>() {

			public void onResponse(Price amountClipped) {

				// The application is given the returned Price before the shown amount is read back
				// from it.
				CommissaryRewardsApplication.getInstance().removeOffers(amountClipped);
				hideProgress();
				updateClippedAmount();

			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgress();
				if (error instanceof TimeoutError){
					showTimeoutError();
				}
			}
		}));
	}

	@Override
	public void onClipFailed() {

		hideProgress();
	}

	public void logout() {

		Intent intent = new Intent(this, LoginActivity.class);

		CommissaryRewardsApplication.getInstance().clearUser();

		startActivity(intent);

		finish();

	}

	@Override  
    public void onBackPressed() {
		// Both branches use result code 1337 and finish. The clipped offers are returned only when
		// no clips are pending; otherwise only the count is returned.
		if (0 == pendingRequests) {
		  	Intent intent = new Intent();
            intent.putParcelableArrayListExtra("CLIPPED_OFFERS", clippedOffers);
            setResult(1337, intent);		
            finish();    
            }
         else {
        	 Intent intent = new Intent();
	         intent.putExtra("PENDING_REQUEST_COUNT", pendingRequests);
	         setResult(1337, intent);
	         finish();   
         }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        ActionBar actionBar = getActionBar();
		
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_offer_details);
		
		// Shows the stored amount before any clip happens on this screen.
		updateClippedAmount();
		

		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("OFFERS");
		
		// The caller must supply the outer "OFFERS" bundle; if it is missing, this line throws.
		offers = bundle.getParcelableArrayList("OFFERS");
		
		int selectedOffer = intent.getIntExtra("SELECTED_OFFER", 0);
		
		fromMyCoupons = intent.getBooleanExtra("com.dralenix.android.apps.deca.activity.OfferPagerActivity.FROM_MY_COUPONS", false);
		activeTab = intent.getIntExtra("com.dralenix.android.apps.deca.activity.OfferPagerActivity.ACTIVE_TAB", -1);

		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new OffersAdapter(getFragmentManager());
		pager.setAdapter(pagerAdapter);
		// The page is chosen after the adapter is set, so the requested position exists.
		pager.setCurrentItem(selectedOffer);

		// progressBar is only looked up here, so the progress methods depend on onCreate having
		// finished.
		progressBar = (ProgressBar) findViewById(R.id.couponsProgressBar);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
						
			if(fromMyCoupons) {

				// This starts a new MyCouponsActivity rather than returning a result. Its onCreate
				// cancels every queued request, including any clip-amount refreshes still pending
				// here.
				Intent intent = new Intent(this, MyCouponsActivity.class);	
				intent.putExtra("MyCouponsActivity.SELECTED_TAB", activeTab);
				startActivity(intent);
				finish();
				
			} else {
				
				// back out if no clips are pending
				if (0 == pendingRequests) {
					
				   Intent intent = new Intent();
			       intent.putParcelableArrayListExtra("CLIPPED_OFFERS", clippedOffers);
			       setResult(1337, intent);
	               finish(); 	                   
				}

				// otherwise, report the number of pending requests
				else {				
					Intent intent = new Intent();
			        intent.putExtra("PENDING_REQUEST_COUNT", pendingRequests);
			        setResult(1337, intent);
	                finish(); 
				}
				
			}
			
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
