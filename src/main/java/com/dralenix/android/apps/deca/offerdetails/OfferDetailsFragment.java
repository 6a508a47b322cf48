/*
 * Shows one offer's details and lets the user clip it or share it. newInstance packs the offer and
 * a button flag into the arguments, onCreate reads them back, and onCreateView picks a layout by
 * whether the offer is canned and wires the clip button to clipOffer. clipOffer serializes a
 * Customer to XML and posts it through the shared Volley queue. It reports start, success and
 * failure to the host activity, which onAttach requires to implement OnCouponClipListener. For
 * canned offers, clip and share instead show a not-logged-in prompt whose yes button calls logout
 * on the host, cast to OfferPagerActivity.
 */
package com.dralenix.android.apps.deca.offerdetails;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.activity.OfferPagerActivity;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;
import com.dralenix.android.apps.deca.model.coupon.Offer2;
import com.dralenix.android.apps.deca.request.image.ImageLoaderProvider;
import com.dralenix.android.apps.deca.request.NetworkManager;
import com.dralenix.android.apps.deca.request.XmlRequest;
import com.dralenix.android.apps.deca.utility.ImageUtils;
import com.dralenix.android.apps.deca.xml.clip.ClipCouponResponse;
import com.dralenix.android.apps.deca.xml.clip.Customer;
import com.dralenix.android.apps.deca.xml.clip.CustomerDesiredOffers;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

public class OfferDetailsFragment extends Fragment {

	/**
	 * Read from the "offer" argument in onCreate; the view, expiry, clip and share code all read
	 * it.
	 */
	Offer2 offer;
	/**
	 * Taken from ImageLoaderProvider in onCreate and used only for the network image of non-canned
	 * offers.
	 */
	ImageLoader imageLoader;
	/**
	 * The host activity, assigned in onAttach; the notify and onOfferClipped methods call it
	 * directly.
	 */
	OnCouponClipListener listener;
    /**
     * When false, onCreateView hides the clip button entirely, whatever the clipped state.
     */
    boolean showButtons;

    /**
     * Instantiates a new instance of this class.
     * 
     * @param offer
     *            An offer to show details of.
     * @return A new instance of this class
     */
    public static OfferDetailsFragment newInstance(Offer2 offer, boolean showButtons) {
        OfferDetailsFragment fragment = new OfferDetailsFragment();

        // The keys "offer" and "buttons" must match the ones onCreate reads back.
        Bundle args = new Bundle();
        args.putParcelable("offer", offer);
        args.putBoolean("buttons", showButtons);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * For a non-canned offer, clipOffer calls onClipStarted before queuing the request.
     * onClipSucceeded comes only after the offer is marked clipped. onClipFailed fires both on a
     * network error and on a response that is not successful.
     */
    public interface OnCouponClipListener {
        public void onClipStarted();

        public void onClipSucceeded(Offer2 offer);

        public void onClipFailed();
    }

    /**
     * -999 is the sentinel from getDaysUntilExpiry for a missing or unparseable date, so the raw
     * expiration string is shown. Zero and above format days_until, so 3 becomes days_until filled
     * with "3", and 0 still counts as not expired. Negative values show the expired text.
     */
    private String getExpiryText(int daysUntilExpiry) {
        if (daysUntilExpiry == -999)
            return offer.getExpirationDate();
        else if (daysUntilExpiry > -1)
            return String.format(getResources().getString(R.string.days_until), Integer.toString(daysUntilExpiry));
        else
            return getResources().getString(R.string.expired);
    }

    private void updateExpiryViews(TextView dateLabel, TextView dateValue) {
        int daysUntilExpiry = getDaysUntilExpiry();
        Resources res = getResources();
        dateValue.setText(getExpiryText(daysUntilExpiry));

        // The sentinel swaps the label to expiration_date and leaves colours alone. Counts 0 to 9
        // turn dark red, so a canned offer at 9 is always red. Negative counts turn gray, and 10
        // or more keep the layout's default colour.
        if (daysUntilExpiry == -999)
            dateLabel.setText(getResources().getText(R.string.expiration_date));
        else if (daysUntilExpiry > -1 && daysUntilExpiry < 10)
            dateValue.setTextColor(res.getColor(R.color.DarkRed));
        else if (daysUntilExpiry < 0)
            dateValue.setTextColor(res.getColor(R.color.Gray));
    }

    /**
     * Returns -999 when the date is null, empty or fails to parse as yyyy-MM-dd; canned offers
     * skip parsing.
     */
    private int getDaysUntilExpiry() {
        int daysBetween = -999;

        if (offer.isCannedOffer()) {
            // canned offers always report a fixed number of days
            daysBetween = 9;
        } else {
            String dateStr = offer.getExpirationDate();
            if (dateStr != null && !"".equals(dateStr)) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date expiry;
                try {
                    expiry = formatter.parse(dateStr);
                } catch (ParseException e) {
                    return daysBetween;
                }

                Calendar expiryCal = Calendar.getInstance();
                expiryCal.setTime(expiry);
                Calendar now = Calendar.getInstance();
                // The parsed expiry is local midnight, and integer division truncates toward zero.
                // At 18:00 with expiry at tomorrow's midnight, 6 hours divided by a day gives 0.
                // With expiry at today's midnight, -18 hours also gives 0, so "expired" appears
                // only once a full day has passed.
                daysBetween = (int) ((expiryCal.getTimeInMillis() - now.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
            }
        }

        return daysBetween;
    }

    private void showTimeoutDialog() {
        // These dialogs run from asynchronous Volley callbacks, so the fragment may have lost its
        // activity by then. A detached or finishing activity means no dialog is built.
        final Activity activity = getActivity();

        if (activity == null || activity.isFinishing())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(activity.getResources().getString(R.string.request_timed_out))
                .setMessage(activity.getString(R.string.clip_timed_out))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }

    private void showFailureDialog() {
        final Activity activity = getActivity();

        if (activity == null || activity.isFinishing())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(activity.getResources().getString(R.string.request_failed))
                .setMessage(activity.getString(R.string.logout_or_try_later))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }

	/**
	 * Shares an offer with other apps using an implicit Intent.
	 */
	public void shareOffer() {
        // Only non-canned offers are shared. Canned ones get the same not-logged-in prompt as
        // clipOffer.
        if (!offer.isCannedOffer()) {
    		Intent intent = new Intent(Intent.ACTION_SEND);
    		intent.setType("image/*");
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    		intent.putExtra(Intent.EXTRA_SUBJECT, "");
    		intent.putExtra(Intent.EXTRA_TEXT, offer.getShortDescription() 
    				+ "\n\n" + String.format(getResources().getString(R.string.visit_for_more_information), getResources().getString(R.string.production_url)));
    
    		// Inserting the bitmap into MediaStore yields a content URI to attach as EXTRA_STREAM.
    		// Any failure there is swallowed, so the chooser still opens with the text alone.
    		Response.Listener<Bitmap> imageListener = new Response.Listener<Bitmap>() {
    			@Override
    			public void onResponse(Bitmap bitmap) {
    				try {
    					String urlString = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "tmp", null);
    					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(urlString));
    				} catch (Exception e) {}
    				// The response arrives asynchronously, so isAdded guards against starting an
    				// activity from a detached fragment.
    				if (isAdded()) startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_how)));
    			}
    		};
    
    		Response.ErrorListener errorListener = new Response.ErrorListener() {
    			@Override
    			public void onErrorResponse(VolleyError error) {
    				if (isAdded()) startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_how)));
    			}
    		};
    
    		// Zero maximum width and height ask Volley for the image unscaled. Both listeners open
    		// the chooser, so sharing goes ahead whether or not the image loads.
    		ImageRequest imageRequest = new ImageRequest(offer.getImageUrl(), imageListener, 0, 0, null, errorListener);
    		NetworkManager.getInstance().getRequestQueue().add(imageRequest);
        } else {
            if (!getActivity().isFinishing())
            {
                    new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.not_logged_in))
                            .setMessage(getResources().getString(R.string.not_logged_in_msg))
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ((OfferPagerActivity)getActivity()).logout();
                                }
                            })
                            .setNegativeButton(R.string.no, null)
                            .setCancelable(true)
                    .create().show();
            }
        }
	}
	
    /**
     * Sends a request to the clipServer to clip an offer for this customer.
     */
    public void clipOffer(final View view) {
        // Called with the clicked view, which is the clip button itself, so findViewById matches
        // the view's own id and returns it.
        Button clipButton = (Button) view.findViewById(R.id.clipButton);
	
        if (!offer.isCannedOffer()) {
	        // Disabling first blocks duplicate clip requests. Both failure paths re-enable the
	        // button, while success leaves it disabled and relabelled.
	        clipButton.setEnabled(false);
	        
	        final Resources res = getResources();
	        RequestQueue requestQueue = NetworkManager.getInstance().getRequestQueue();
	        CommissaryRewardsApplication app = CommissaryRewardsApplication.getInstance();
	        String url = app.getClipCouponUrl();
	        Customer customer = new Customer();
	        // The Format string becomes the XML prolog written ahead of the serialized Customer.
	        Serializer serializer = new Persister(new Format("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>"));
	
	        // The customer is identified by the loyalty ID from the application and the type and
	        // retailer strings from resources. The desired offer is named by its MDot ID.
	        customer.setCustomerTargetIDType(res.getString(R.string.deca_loyalty_id_type_description));
	        customer.setCustomerTargetID(app.getLoyaltyId());
	        customer.setCustomerRetailer(res.getString(R.string.customer_retailer));
	        CustomerDesiredOffers desiredOffers = new CustomerDesiredOffers();
	        desiredOffers.setOfferMDotID(offer.getMdotId());
	        customer.setCustomerDesiredOffers(desiredOffers);
	        ByteArrayOutputStream payload = new ByteArrayOutputStream(); 
	
	        try {
	            // A serialization failure is only logged, and the request below is still built
	            // with whatever bytes the stream holds.
	            serializer.write(customer, payload); 
	        } catch (Exception ex) {
	            Log.e("ERROR", ex.getMessage()); 
	        }
	
	        XmlRequest<ClipCouponResponse> xmlRequest = 
	            new XmlRequest<ClipCouponResponse>(
	                url,
	                ClipCouponResponse.class,
	                new Response.ErrorListener() {
		                @Override
		                public void onErrorResponse(VolleyError error) {
		                    // A timeout shows the timeout dialog, other errors and unsuccessful
		                    // responses the failure dialog. The listener hears onClipFailed for each.
		                    OfferDetailsFragment.this.notifyClipFailed();
		                    // Volley reports a timeout as a TimeoutError, which gets its own
		                    // dialog text; every other error shares the generic failure dialog.
		                    if (error instanceof TimeoutError) 
		                        OfferDetailsFragment.this.showTimeoutDialog();
		                    else {
		                        OfferDetailsFragment.this.showFailureDialog();
		                    }
		
		                    Button clipButton = (Button) view.findViewById(R.id.clipButton);
		                    clipButton.setEnabled(true);
		                }
	                },
	                new Response.Listener<ClipCouponResponse>() {
		                @Override
		                public void onResponse(ClipCouponResponse response) {
		                    // A successful response relabels the button, which clipOffer already
		                    // disabled, and hands the offer to onOfferClipped.
		                    if (response.isSuccessful()) {
		                        Button clipButton = (Button) view.findViewById(R.id.clipButton);
		                        clipButton.setText(res.getString(R.string.clipped));
		                        OfferDetailsFragment.this.onOfferClipped(offer);
		                    } else {
		                        Button clipButton = (Button) view.findViewById(R.id.clipButton);
		                        clipButton.setEnabled(true);
		                        OfferDetailsFragment.this.notifyClipFailed();
		                        OfferDetailsFragment.this.showFailureDialog();
		                    }
		                }
		            },
		            payload
            );
	        
	        // onClipStarted is delivered before queuing, so it always comes before either
	        // callback.
	        notifyClipStarted();
	        requestQueue.add(xmlRequest);
	    } else {
	        final Activity activity = getActivity();
	        if (activity != null && !activity.isFinishing()) {
                new AlertDialog.Builder(activity)
                    .setTitle(getResources().getString(R.string.not_logged_in))
                    .setMessage(getResources().getString(R.string.not_logged_in_msg))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        	((OfferPagerActivity)getActivity()).logout();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .setCancelable(true)
                    .create().show();
	        }
	    }
    }

    /**
     * Marks the offer object itself as clipped before telling the listener, so a listener that
     * checks isClipped sees the new state.
     */
    public void onOfferClipped(Offer2 offer) {
        offer.markClipped();
        listener.onClipSucceeded(offer);
    }

    public void notifyClipStarted() {
        listener.onClipStarted();
    }

    public void notifyClipFailed() {
        listener.onClipFailed();
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

        try
        {
			// Failing the cast replaces the exception with one naming the activity, so a host
			// without the interface fails at attach time rather than at the first clip.
			listener = (OnCouponClipListener)activity;
		}
        catch (ClassCastException e)
        {
			throw new ClassCastException(activity.toString()
					+ " must implement OnCouponClippedListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		offer = getArguments().getParcelable("offer");
        this.showButtons = getArguments().getBoolean("buttons");
		imageLoader = ImageLoaderProvider.getInstance().getImageLoader();
        // Needed for onCreateOptionsMenu to be called, which adds the share action.
        setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    inflater.inflate(R.menu.coupon_details_actions, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root;

        // The two layouts hold different image view types under the same id. The cast below must
        // follow the same canned check: ImageView with a locally loaded drawable for canned
        // offers, NetworkImageView for the rest.
        if (offer.isCannedOffer())
            root = inflater.inflate(R.layout.fragment_canned_offer_details, container, false);
        else
            root = inflater.inflate(R.layout.fragment_offer_details, container, false);

		((TextView) root.findViewById(R.id.offerDetailsValueTextView)).setText(offer.getValue());
		((TextView) root.findViewById(R.id.offerDetailsShortDescriptionTextView)).setText((offer.isCannedOffer() ? "SAMPLE - " : "") + offer.getDescription());
		// Sets the expiry text and colour, and for an unknown day count swaps the label, through
		// getDaysUntilExpiry.
		updateExpiryViews((TextView) root.findViewById(R.id.offerExpiryDateLabel), (TextView) root.findViewById(R.id.offerExpiryDate));
		((TextView) root.findViewById(R.id.validClippingPeriodTextView)).setText(String.format(getResources().getString(R.string.valid_clipping_dates), offer.getClipStartDate(), offer.getClipEndDate()));
		((TextView) root.findViewById(R.id.offerMinPurchaseTextView)).setText(offer.getQuantity());
		((TextView) root.findViewById(R.id.offerDetailsBrandTextView)).setText(offer.getBrand());
		Button clipButton = (Button) root.findViewById(R.id.clipButton);

        if (offer.isCannedOffer())
            ((ImageView) root.findViewById(R.id.offerDetailsImageView)).setImageDrawable(ImageUtils.loadDrawable(getActivity(), offer.getImageUrl()));
        else
            ((NetworkImageView) root.findViewById(R.id.offerDetailsImageView)).setImageUrl(offer.getImageUrl(), imageLoader);
		
		// With buttons shown, an already-clipped offer gets a disabled "clipped" button, and only
		// unclipped offers get a click listener.
		if (!showButtons)
            clipButton.setVisibility(View.GONE);
		else if (offer.isClipped()) {
			clipButton.setEnabled(false);
			clipButton.setText(getResources().getString(R.string.clipped));
		} else {
			clipButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clipOffer(view);
				}
			});
		}
		
		return root;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

	    switch (item.getItemId()) {
		    // Sharing is started, but the item is still passed to super, and its result is what
		    // gets returned.
		    case R.id.menu_item_share:
		    	shareOffer();
		    	handled = super.onOptionsItemSelected(item);
		    	break;
	
		    default:
		    	handled = super.onOptionsItemSelected(item);
		    	break;
	    }
	    
	    return handled;
	}
}
