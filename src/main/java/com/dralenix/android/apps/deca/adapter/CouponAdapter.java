/*
 * Lists coupons, showing each one's value, description, expiry date and image, and keeps the sum
 * of all their values as a formatted savings string. Coupons are only appended, through
 * addCoupons, which recomputes the total over the whole list each time. Canned coupons load their
 * image through ImageUtils; the others load through the shared Volley image loader.
 */
package com.dralenix.android.apps.deca.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.model.coupon.Offer2;
import com.dralenix.android.apps.deca.request.image.ImageLoaderProvider;
import com.dralenix.android.apps.deca.utility.ImageUtils;
import com.dralenix.android.apps.deca.utility.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter
{
	private ArrayList<Offer2> coupons;
	private LayoutInflater inflater;
	private Context context;

	private ImageLoader imageLoader;

	/**
	 * Null until addCoupons is first called.
	 */
	private String totalSavings;

	public CouponAdapter(Context context)
	{
		this.context = context;

		imageLoader = ImageLoaderProvider.getInstance().getImageLoader();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		coupons = new ArrayList<Offer2>();
	}

	public String getTotalSavings()
	{
		return totalSavings;
	}

	/**
	 * Appends the coupons, then sums the value of every coupon in the list, not only the new ones.
	 * Adding the same list twice counts it twice in both the list and the total. For example,
	 * values parsed as 1.00 and 0.50 give 1.5 for formatPrice. Does not notify the list view.
	 */
	public void addCoupons(List<? extends Offer2> coupons)
	{
		this.coupons.addAll(coupons);

		double totalPrice = 0;

		for (int i = 0; i < this.coupons.size(); i++)
		{
			totalPrice += StringHelper.parsePrice(this.coupons.get(i).getValue());
		}

		totalSavings = StringHelper.formatPrice(totalPrice);
	}

	public ArrayList<Offer2> getCoupons()
	{
		return coupons;
	}

	@Override
	public int getCount()
	{
		return coupons.size();
	}

	@Override
	public Object getItem(int position)
	{
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Offer2 coupon = coupons.get(position);

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item_coupon, parent, false);

			TextView savingsTextView = (TextView) convertView.findViewById(R.id.couponSavingsTextView);
			TextView descriptionTextView = (TextView) convertView.findViewById(R.id.couponDescriptionTextView);
			TextView expiryDateTextView = (TextView) convertView.findViewById(R.id.couponExpiryDateTextView);
			NetworkImageView imageView = (NetworkImageView) convertView.findViewById(R.id.imageView);

			convertView.setTag(new CouponHolder(savingsTextView, descriptionTextView, expiryDateTextView, imageView));
		}

		CouponHolder holder = null;

		// A recycled view without a CouponHolder tag is returned unchanged.
		if (convertView != null && convertView.getTag() instanceof CouponHolder)
		{
			holder = (CouponHolder) convertView.getTag();
		}

		if (coupon != null && holder != null)
		{
			holder.savingsView.setText(coupon.getValue());
			holder.descriptionView.setText(coupon.getDescription());
			holder.expiryDateView.setText(String.format(context.getResources().getString(R.string.expiry_date),
					coupon.getExpirationDate()));

			// Canned coupons take their image from ImageUtils.loadDrawable; the others fetch their
			// url through the Volley image loader.
			if (coupon.isCannedOffer())
			{
				holder.imageView.setImageDrawable(ImageUtils.loadDrawable(context, coupon.getImageUrl()));
			}
			else
			{
				holder.imageView.setImageUrl(coupon.getImageUrl(), imageLoader);
			}
		}

		return convertView;
	}

	private static class CouponHolder
	{
		public final TextView savingsView;
		public final TextView descriptionView;
		public final TextView expiryDateView;
		public final NetworkImageView imageView;

		public CouponHolder(TextView savingsView, TextView descriptionView, TextView expiryDateView,
				NetworkImageView imageView)
		{
			this.savingsView = savingsView;
			this.descriptionView = descriptionView;
			this.expiryDateView = expiryDateView;
			this.imageView = imageView;
		}
	}
}
