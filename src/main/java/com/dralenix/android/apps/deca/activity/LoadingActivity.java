/*
 * Gathers the offer data the main screen needs, then starts MainActivity with it and finishes.
 * When the application reports that authorization is needed, it first sends an authorization
 * request whose success queues all four data requests. Otherwise it takes offers, categories, sort
 * order and featured offers from the application's cache, fetches only what is missing, and
 * fetches the clipped amount every time. Each queued data request raises pendingRequests and each
 * success lowers it; the success that brings it to zero calls startMainActivity. Any failure shows
 * a dialog whose button finishes the activity instead.
 */
package com.dralenix.android.apps.deca.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;
import com.dralenix.android.apps.deca.model.coupon.Offer2;
import com.dralenix.android.apps.deca.model.coupon.Price;
import com.dralenix.android.apps.deca.featured.FeaturedOffer;
import com.dralenix.android.apps.deca.state.Note;
import com.dralenix.android.apps.deca.state.SessionState;
import com.dralenix.android.apps.deca.request.NetworkManager;
import com.dralenix.android.apps.deca.request.XmlRequest2;
import com.dralenix.android.apps.deca.xml.featured.FeaturedOffers;
import com.dralenix.android.apps.deca.xml.response.Resource;
import com.dralenix.android.apps.deca.xml.sort.Offer;
import com.dralenix.android.apps.deca.xml.sort.PromotionalOffers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class LoadingActivity extends Activity {

	/**
	 * Holds this activity so the anonymous listeners can build dialogs and intents with it.
	 */
	private Context context;
	/**
	 * True only on the authorize path, so that startMainActivity records the login as successful;
	 * loadCachedData sets it back to false.
	 */
	private boolean authorizing = false;

	/**
	 * Filled from the cache or from responses; startMainActivity and buildOfferList read all five,
	 * so each must be set before the counter reaches zero.
	 */
	ArrayList<Offer2> offers;
	ArrayList<String> categories;
	HashMap<String, Integer> categoryCounts;
	ArrayList<FeaturedOffer> featuredOffers;
	ArrayList<String> sortedOfferIds;

	/**
	 * Queued data requests still waiting for success. The authorization request is not counted, so
	 * the counter is zero while it is in flight, and the four data requests are counted only once
	 * its listener queues them.
	 */
	private int pendingRequests = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		// These start as empty lists, but loadCachedData replaces them with the cached values,
		// which may be null.
		offers = new ArrayList<Offer2>();
		categories = new ArrayList<String>();
		context = this;

		if (CommissaryRewardsApplication.getInstance().needsAuthorization()) {
			authorize();
		} else {
			loadCachedData();
		}
	}

	private void authorize() {
		RequestQueue queue = NetworkManager.getInstance().getRequestQueue();

		// Marks this run as a fresh login so startMainActivity saves it.
		authorizing = true;

		// On success all four data requests are issued from the listener. AuthFailureError gets
		// its own dialog here; any other error the one the data requests show.
		queue.add(new XmlRequest2(Request.Method.GET, "Authorization Request",
				CommissaryRewardsApplication.getInstance().getCustomerUrl(),
				new Response.Listener<Note>() {
					@Override
					public void onResponse(Note response) {

						// Request Available Offers data
						requestAvailableOffers(CommissaryRewardsApplication.getInstance().getAvailableOffersUrl());

						// Request Sorted Offers
						requestSortedOffers(CommissaryRewardsApplication.getInstance().getPromotionalOffersUrl());

						// Request Featured Offers
						requestFeaturedOffers(CommissaryRewardsApplication.getInstance().getFeaturedOffersUrl());

						// Request Clipped Amount
						requestClippedAmount(CommissaryRewardsApplication.getInstance().getSelectedOffersUrl());
					}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof AuthFailureError) {
					// No dialog is shown once the activity is finishing.
					if (!isFinishing()) {
						new AlertDialog.Builder(context)
						.setTitle(getResources().getString(R.string.login_failed))
						.setMessage(getResources().getString(R.string.login_no_longer_valid))
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Drops the stored user and opens the landing page in place of
								// this activity.
								dialog.cancel();
								CommissaryRewardsApplication.getInstance().clearUser();
								startActivity(new Intent(context, LandingPageActivity.class));
								finish();
							}
						})
						.show();
					}
				} else {
					showErrorDialog(error);
				}
			}
		}));
	}

	/**
	 * Chooses the title and message by error type. No connection gives the guest-browsing text, an
	 * auth failure gives the login text, and anything else keeps the fixed defaults. The OK button
	 * clears the stored user and finishes the activity.
	 */
	private void showErrorDialog(VolleyError error) {

		String title = "Error";
		String message = "We were unable to retrieve offers, try again later.";

		if (error instanceof NoConnectionError) {
			title = getResources().getString(R.string.no_internet);
			message = getResources().getString(R.string.you_may_browse_as_guest);
		} else if (error instanceof AuthFailureError) {
			title = getResources().getString(R.string.login_failed);
			message = getResources().getString(R.string.login_no_longer_valid);
		}

		if (!isFinishing()) {
			new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					CommissaryRewardsApplication.getInstance().clearUser();
					finish();
				}
			})
			.create()
			.show();
		}
	}

	private void loadCachedData() {

		// This run uses the cache, so startMainActivity will not save a login.
		authorizing = false;

		CommissaryRewardsApplication application = CommissaryRewardsApplication.getInstance();

		// Use data cached in CommissaryRewardsApplication
		offers = application.loadAvailableOffers();
		categories = application.getCategories();
		categoryCounts = application.getCategoryOffers();

		// Available offers are refetched if any one of offers, categories or counts is missing.
		if (offers == null || categories == null || categoryCounts == null) {
			requestAvailableOffers(CommissaryRewardsApplication.getInstance().getAvailableOffersUrl());
		}

		sortedOfferIds = application.loadOfferSort();
		if (sortedOfferIds == null) {
			requestSortedOffers(CommissaryRewardsApplication.getInstance().getPromotionalOffersUrl());
		}

		featuredOffers = application.loadPromotions();
		if (featuredOffers == null) {
			requestFeaturedOffers(CommissaryRewardsApplication.getInstance().getFeaturedOffersUrl());
		}

		// Requested on every run, so there is always at least one counted request whose success
		// can reach startMainActivity.
		requestClippedAmount(CommissaryRewardsApplication.getInstance().getSelectedOffersUrl());
	}

	/**
	 * Needs categoryCounts, featuredOffers and sortedOfferIds to be non-null. Offers go in a
	 * nested Bundle under OFFERS, in buildOfferList order. Category counts are copied key by key
	 * into a Bundle, and only the number of featured offers is passed on.
	 */
	private void startMainActivity() {
		if (authorizing) {
			CommissaryRewardsApplication.getInstance().saveSuccessfulLogin();
		}

		Intent intent = new Intent(this, MainActivity.class);
		Bundle offersBundle = new Bundle();
		offersBundle.putParcelableArrayList("OFFERS", buildOfferList());
		intent.putExtra("OFFERS", offersBundle);
		intent.putExtra("CATEGORIES", categories);

		Bundle categoryBundle = new Bundle();
		for (String category : categoryCounts.keySet()) {
			categoryBundle.putInt(category, categoryCounts.get(category));
		}
		intent.putExtra("CATEGORY_OFFERCOUNT", categoryBundle);

		intent.putExtra("FEATURED_OFFERCOUNT", featuredOffers.size());

		startActivity(intent);
		finish();
	}

	/**
	 * On success the response's counts replace categoryCounts and their keys are appended to
	 * categories. Each Resource is wrapped as an Offer2 and appended to offers. All three are
	 * saved to the application cache before the counter is lowered.
	 */
	private void requestAvailableOffers(String url) {
		RequestQueue queue = NetworkManager.getInstance().getRequestQueue();

		queue.add(new XmlRequest2(Request.Method.GET, "Available Offers", url, new Response.Listener<SessionState>() {
			@Override
			public void onResponse(SessionState response) {

				categoryCounts = response.getCounts();
				Set<String> keys = response.getCounts().keySet();

				if (categories == null) {
					categories = new ArrayList<String>();
				}
				categories.addAll(keys);

				if (offers == null) {
					offers = new ArrayList<>();
				}

				for (Resource resourceOffer : response.getOffers()) {
					offers.add(new Offer2(resourceOffer));
				}

				// Cache offer data in the Application class
				CommissaryRewardsApplication.getInstance().saveAvailableOffers(offers);
				CommissaryRewardsApplication.getInstance().saveCategories(categories);
				CommissaryRewardsApplication.getInstance().saveCategoryOffers(categoryCounts);

				pendingRequests--;
				if (pendingRequests == 0) {
					startMainActivity();
				}
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showErrorDialog(error);
			}
		}));

		// Counted after queueing, as in every request method here. An error never lowers the
		// counter; its dialog ends the activity instead.
		pendingRequests++;
	}

	/**
	 * Featured offers come first, wrapped as Offer2. Then, for each sorted id in turn, comes the
	 * first offer whose MdotId equals it, marked as a promo offer. Last come the remaining offers
	 * in their original order. Example: featured F1 and F2, sorted ids [b, a] and offers [a, b, c]
	 * give F1, F2, b, a, then the rest of offers. Returns null when offers is null.
	 */
	private ArrayList<Offer2> buildOfferList() {
		ArrayList<Offer2> allOffers = null;

		// Sort list according to order of individually featured offers.
		if (offers != null) {
			allOffers = new ArrayList<>();

			// First add featured offers to allOffers
			for (int i = 0; i < featuredOffers.size(); i++) {
				allOffers.add(new Offer2(featuredOffers.get(i)));
			}

			// Second add sorted offers to allOffers
			for (int i = 0; i < sortedOfferIds.size(); i++) {
				for (int j = 0; j < offers.size(); j++) {
					Offer2 offer = offers.get(j);
					// An id with no matching offer adds nothing, and the break keeps it to one
					// offer per id.
					if (offer.getMdotId().equals(sortedOfferIds.get(i))) {
						offer.setPromoOffer(true);
						allOffers.add(offer);
						break;
					}
				}
			}

			// Add left-over unsorted offers to end of main offers list
			offers.removeAll(allOffers);
			allOffers.addAll(offers);
		}

		return allOffers;
	}

	private void requestClippedAmount(String url) {
		RequestQueue queue = NetworkManager.getInstance().getRequestQueue();

		queue.add(new XmlRequest2(Request.Method.GET, "Clipped Coupons Amount", url, new Response.Listener<Price>() {
			@Override
			public void onResponse(Price response) {
				// The Price response is passed to the application's removeOffers before the
				// request is counted as done.
				CommissaryRewardsApplication.getInstance().removeOffers(response);

				pendingRequests--;
				if (pendingRequests == 0) {
					startMainActivity();
				}
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showErrorDialog(error);
			}
		}));

		pendingRequests++;
	}

	private void requestSortedOffers(String url) {
		RequestQueue queue = NetworkManager.getInstance().getRequestQueue();

		queue.add(new XmlRequest2(Request.Method.GET, "Offer Sort", url, PromotionalOffers.class,
				new Response.Listener<PromotionalOffers>() {
			@Override
			public void onResponse(PromotionalOffers response) {
				// Built afresh on each response, replacing any cached order.
				sortedOfferIds = new ArrayList<>();

				for (int i = 0; i < response.getOffers().size(); i++) {
					Offer offer = response.getOffers().get(i);
					SimpleDateFormat dateFormat = new SimpleDateFormat ("MM/dd/yyyy HH:mm");
					Date startDate;
					Date endDate;
					try {
						// Start and end dates come from the response's general section, not from
						// the offer, so for a given response every id is kept or every id is
						// dropped. The comparison is strict at both ends. A date that fails to
						// parse as MM/dd/yyyy HH:mm drops the id without any message.
						startDate = dateFormat.parse(response.getGeneral().getStartDate().getValue());
						endDate = dateFormat.parse(response.getGeneral().getEndDate().getValue());
						if (new Date().after(startDate) && new Date().before(endDate)) {
							sortedOfferIds.add(offer.getId());
						}
					} catch (ParseException e) {
					}
				}

				CommissaryRewardsApplication.getInstance().saveOfferSort(sortedOfferIds);

				pendingRequests--;
				if (pendingRequests == 0) {
					startMainActivity();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showErrorDialog(error);
			}
		}));

		pendingRequests++;
	}

	private void requestFeaturedOffers(String url) {
		RequestQueue queue = NetworkManager.getInstance().getRequestQueue();

		queue.add(new XmlRequest2(Request.Method.GET, "Featured Offers", url, FeaturedOffers.class,
				new Response.Listener<FeaturedOffers>() {
			@Override
			public void onResponse(FeaturedOffers response) {
				// Keeps only offers that are neither not yet live nor expired. The filtered list
				// is cached, and its size is what MainActivity receives.
				featuredOffers = new ArrayList<>();

				for (int i = 0; i < response.getOffers().size(); i++) {
					com.dralenix.android.apps.deca.xml.featured.Offer offer = response.getOffers().get(i);
					if (!offer.isNotYetLive() && !offer.isExpired()) {
						featuredOffers.add(new FeaturedOffer(offer));
					}
				}

				CommissaryRewardsApplication.getInstance().savePromotions(featuredOffers);

				pendingRequests--;
				if (pendingRequests == 0) {
					startMainActivity();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showErrorDialog(error);
			}
		}));

		pendingRequests++;
	}
}
