/*
 * Draws clippable offer rows and promotion rows over OfferListAdapter's offer list. Tapping an
 * unclipped offer's button sends an XML clip request through Volley. The callbacks update the
 * button, mark the offer, and report to MainActivity through onClipStarted and onClipFinished.
 * Promotion rows hide the button and brand and, when tapped, open a link or select a matching
 * category. context must be a MainActivity. Rows are recycled through an OfferHolder tag, so each
 * branch of getView resets what the other branch changes.
 */
package com.dralenix.android.apps.deca.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.activity.MainActivity;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;
import com.dralenix.android.apps.deca.counter.CountedItem;
import com.dralenix.android.apps.deca.model.coupon.Offer2;
import com.dralenix.android.apps.deca.request.NetworkManager;
import com.dralenix.android.apps.deca.request.XmlRequest;
import com.dralenix.android.apps.deca.xml.clip.ClipCouponResponse;
import com.dralenix.android.apps.deca.xml.clip.Customer;
import com.dralenix.android.apps.deca.xml.clip.CustomerDesiredOffers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

public class ClippableOfferAdapter extends OfferListAdapter
{
	/**
	 * Created in the constructor, so posted work runs on the looper of the thread that built the
	 * adapter.
	 */
	private Handler handler;
	/**
	 * Static, so each new adapter overwrites it for all instances; it converts dp sizes into
	 * pixels for promotion rows.
	 */
	private static float density;

	/**
	 * Taken from the most recently inflated image view and reapplied to offer rows. Promotion rows
	 * swap in their own params, and a recycled row would otherwise keep them. One instance is
	 * shared by every row it is applied to.
	 */
	private RelativeLayout.LayoutParams layoutParams;

	public ClippableOfferAdapter(Context context)
	{
		super(context);

		handler = new Handler();
		density = context.getResources().getDisplayMetrics().density;
	}

	private void showTimeoutDialog()
	{
		// context must be an Activity. No dialog is shown once it is finishing.
		if (!((Activity) context).isFinishing())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle(context.getResources().getString(R.string.request_timed_out))
					.setMessage(context.getString(R.string.clip_timed_out))
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.cancel();
								}
							});

			builder.show();
		}
	}

	/**
	 * The button is disabled until a response arrives. The XML body carries the loyalty id, the
	 * retailer and the offer's mdot id. context must be a MainActivity.
	 */
	public void clipOffer(final Offer2 offer, final Button clipButton)
	{
		final Resources resources = context.getResources();

		clipButton.setEnabled(false);

		RequestQueue requestQueue = NetworkManager.getInstance().getRequestQueue();
		CommissaryRewardsApplication application = CommissaryRewardsApplication.getInstance();

		String serviceUrl = application.getClipCouponUrl();

		Customer customer = new Customer();

		// The Format supplies the XML declaration written ahead of the serialized Customer
		// element.
		Serializer serializer = new Persister(new Format("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>"));

		customer.setCustomerTargetIDType(resources.getString(
				R.string.deca_loyalty_id_type_description));
		customer.setCustomerTargetID(application.getLoyaltyId());
		customer.setCustomerRetailer(resources.getString(R.string.customer_retailer));
		CustomerDesiredOffers desiredOffers=new CustomerDesiredOffers();
		desiredOffers.setOfferMDotID(offer.getMdotId());
		customer.setCustomerDesiredOffers(desiredOffers);
		// The serialized Customer is collected here and passed to the XmlRequest as its body.
		ByteArrayOutputStream requestBody = new ByteArrayOutputStream();
		try
		{
			serializer.write(customer, requestBody);
		}
		catch (Exception e)
		{
			Log.e("ERROR", e.getMessage());
		}

		XmlRequest
				clipRequest = new XmlRequest<ClipCouponResponse>(serviceUrl, ClipCouponResponse.class,
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// Timeout errors show the timeout dialog. Every error re-enables the
						// button so the clip can be retried.
						if (error instanceof TimeoutError)
						{
							showTimeoutDialog();
						}
						((MainActivity) context).onClipFinished(offer);
						clipButton.setEnabled(true);
					}
				},
				new Response.Listener<ClipCouponResponse>()
				{
					@Override
					public void onResponse(ClipCouponResponse response)
					{
						if (response.isSuccessful())
						{
							// Clipping is successful
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									// Volley delivers responses on the main thread, so posting
									// defers the removal until this callback has returned.
									CommissaryRewardsApplication.getInstance().removeOffer(offer);
								}
							});

							// The button stays disabled from clipOffer and its text shrinks from
							// 22 to 16. This matches what getView draws for an offer already
							// marked clipped.
							clipButton.setText(resources.getString(R.string.clipped));
							clipButton.setTextSize(16f);

							// Marked so that later getView calls draw this row as clipped, even
							// after it is recycled.
							offer.markClipped();

							((MainActivity) context).onClipFinished(offer);
						}
						else
						{
							// Refused: the clip has ended all the same, and may be tried again.
							((MainActivity) context).onClipFinished(offer);
							clipButton.setEnabled(true);
						}
					}
				}, requestBody);

		((MainActivity) context).onClipStarted();

		// onClipStarted is called before the request is queued, so it pairs with the
		// onClipFinished that either listener calls.
		requestQueue.add(clipRequest);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Offer2 offer = offers.get(position);

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item_offer, parent, false);

			TextView brandTextView = (TextView) convertView.findViewById(R.id.offerBrandTextView);
			Button clipButton = (Button) convertView.findViewById(R.id.offerClipButton);
			NetworkImageView imageView = (NetworkImageView) convertView.findViewById(R.id.offerImageView);

			layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

			convertView.setTag(new OfferHolder(brandTextView, clipButton, imageView));
		}

		final OfferHolder holder = (OfferHolder) convertView.getTag();

		// Offers and promotions share one row layout. Each branch undoes the other's changes to
		// visibility, layout params and listeners, because convertView may last have shown the
		// other kind.
		if (!offer.isPromotion())
		{
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The position comes from the clip button's tag, which is set below on every
					// bind.
					final int index = (Integer) ((OfferHolder) view.getTag()).clipButton.getTag();

					((MainActivity) context).openOfferPager(index);
				}
			});

			holder.brandTextView.setText(offer.getBrand());
			holder.brandTextView.setVisibility(View.VISIBLE);
			holder.imageView.setImageUrl(offer.getImageUrl(), imageLoader);
			holder.imageView.setLayoutParams(layoutParams);

			holder.clipButton.setVisibility(View.VISIBLE);
			holder.clipButton.setText(offer.getValue());
			holder.clipButton.setTag(position);

			if (!offer.isClipped())
			{
				final Button clipButton = holder.clipButton;

				// Re-enabled and resized explicitly, since a recycled row may have been drawn
				// clipped or left disabled by an earlier clip.
				clipButton.setEnabled(true);
				clipButton.setTextSize(22f);
				holder.clipButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View clipButton)
					{
						clipOffer(offer, (Button) clipButton);
					}
				});
			}
			else
			{
				// A clipped row keeps whatever click listener the button had, but a disabled
				// button does not receive clicks.
				holder.clipButton.setEnabled(false);
				holder.clipButton.setTextSize(16f);
				holder.clipButton.setText(context.getResources().getString(R.string.clipped));
			}
		}
		else
		{
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// "link" opens the offer's link and "category" selects the category of that
					// name. A null type, "none", or a missing link or category does nothing.
					String clickType = offer.getClickType();

					if (clickType != null && !clickType.equals("none"))
					{
						if (clickType.equals("link") && offer.getLink() != null)
						{
							((MainActivity) context).openPromotion(offer.getLink());
						}
						else if (clickType.equals("category") && offer.getCategory() != null)
						{
							MainActivity activity = (MainActivity) context;
							ArrayList<CountedItem> categories = activity
									.getCategoryAdapter().getCategories();

							// Looks up the category's position by name so the action bar's
							// selection and the filter agree; setting i to the size ends the loop
							// after the first match.
							for (int i = 0; i < categories.size(); i++)
							{
								CountedItem category = categories.get(i);

								if (category.getName().equals(offer.getCategory()))
								{
									activity.getActionBar().setSelectedNavigationItem(i);
									activity.filterByCategory(offer.getCategory());

									i = categories.size();
								}
							}
						}
					}
				}
			});

			Resources resources = context.getResources();

			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			// For example, at density 2.0 the margin is 16 px and the minimum image size is 200 by
			// 240 px.
			int margin = (int) (8f * density);

			imageParams.setMargins(margin, margin, margin, margin);
			holder.imageView.setLayoutParams(imageParams);
			holder.imageView.setMinimumWidth((int) (100f * density));
			holder.imageView.setMinimumHeight((int) (120f * density));

			// The offer's image url is the last of three values formatted into the promotion url
			// template, after the CDN and assets resources.
			holder.imageView.setImageUrl(String.format(resources.getString(R.string.promotion_image_url),
					resources.getString(R.string.cloudfront_url), resources.getString(R.string.deca_assets),offer.getImageUrl()), imageLoader);
			holder.clipButton.setVisibility(View.GONE);
			// Cleared so a recycled row keeps no clip listener for another offer.
			holder.clipButton.setOnClickListener(null);
			holder.brandTextView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds a row's brand text, clip button and network image so recycled rows skip findViewById.
	 */
	private static class OfferHolder
	{
		public TextView brandTextView;
		public final Button clipButton;
		public NetworkImageView imageView;

		public OfferHolder(TextView brandTextView, Button clipButton, NetworkImageView imageView)
		{
			this.brandTextView = brandTextView;
			this.clipButton = clipButton;
			this.imageView = imageView;
		}
	}
}
