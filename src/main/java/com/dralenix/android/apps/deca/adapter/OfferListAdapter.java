/*
 * Base adapter holding the offer list that subclasses draw in getView. It can order offers with
 * promotions and promo offers ahead of regular ones. It filters by search terms through
 * OfferFilter: a snapshot in originalOffers, guarded by lock, is searched on the filter's worker
 * thread, and the matches replace offers on the UI thread. The snapshot is taken by backupOffers
 * or by the first filtering. Offers added later are not searched until backupOffers runs again.
 */
package com.dralenix.android.apps.deca.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.android.volley.toolbox.ImageLoader;
import com.dralenix.android.apps.deca.model.coupon.Offer2;
import com.dralenix.android.apps.deca.request.image.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OfferListAdapter extends BaseAdapter implements Filterable
{
	/**
	 * The list currently shown. publishResults replaces it with a new list, so a list obtained
	 * earlier from getOffers stops being the shown one.
	 */
	protected ArrayList<Offer2> offers;
	protected ArrayList<Offer2> originalOffers;
	protected LayoutInflater inflater;
	protected Context context;

	protected final Object lock = new Object();

	protected ImageLoader imageLoader;

	protected OfferFilter filter;

	public OfferListAdapter(Context context)
	{
		this.context = context;

		imageLoader = ImageLoaderProvider.getInstance().getImageLoader();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		offers = new ArrayList<Offer2>();
	}

	public ArrayList<Offer2> getOffers()
	{
		return offers;
	}

	/**
	 * Neither add method notifies the list view.
	 */
	public void addOffer(Offer2 offer)
	{
		this.offers.add(offer);
	}

	public void filterOffers(CharSequence filter)
	{
		getFilter().filter(filter);
	}

	public void addOffers(ArrayList<Offer2> offers)
	{
		if (offers != null)
		{
			this.offers.addAll(offers);
		}
	}

	/**
	 * Splits offers into promotions, promo offers and the rest, then rebuilds the list in that
	 * order, dropping promotions when showPromo is false. Only regular offers are sorted; the
	 * other two groups keep their order.
	 */
	public void sortOffers(boolean showPromo)
	{
		ArrayList<Offer2> promotions = new ArrayList<Offer2>();
		ArrayList<Offer2> promoOffers = new ArrayList<Offer2>();
		ArrayList<Offer2> regOffers = new ArrayList<Offer2>();

		for (int i = 0; i < offers.size(); i++)
		{
			if (offers.get(i).isPromotion())
			{
				promotions.add(offers.get(i));
			}
			else if (offers.get(i).isPromoOffer())
			{
				promoOffers.add(offers.get(i));
			}
			else if (!offers.get(i).isPromotion())
			{
				regOffers.add(offers.get(i));
			}
		}

		offers.clear();

		Collections.sort(regOffers, new Comparator<Offer2>()
		{
			// Sorts by clip start date, newest first, by comparing the strings in reverse; an
			// offer with no date sorts before one with a date. Equal dates fall back to the mdot
			// ids as integers, ascending, so 9 precedes 12, and a present id goes before a missing
			// one. Ids must parse as int, or the sort throws NumberFormatException.
			public int compareOffers(Offer2 o1, Offer2 o2)
			{
				int value = 1;

				String date1 = o1.getClipStartDate();
				String date2 = o2.getClipStartDate();

				String mdotId1 = o1.getMdotId();
				String mdotId2 = o2.getMdotId();

				if (date1 != null && date2 != null)
				{
					int dateCompare = date2.compareTo(date1);

					if (dateCompare == 0)
					{
						if (mdotId1 != null && mdotId2 != null)
						{
							value = Integer.valueOf(Integer.parseInt(mdotId1)).compareTo(Integer.parseInt(mdotId2));
						}
						else if (mdotId1 != null)
						{
							value = -1;
						}
						else if (mdotId2 == null)
						{
							value = 0;
						}
					}
					else
					{
						value = dateCompare;
					}
				}
				else if (date1 == null)
				{
					value = (date2 == null) ? 0 : -1;
				}

				return value;
			}

			@Override
			public int compare(Offer2 o1, Offer2 o2)
			{
				return compareOffers(o1, o2);
			}
		});

		if (showPromo)
		{
			offers.addAll(promotions);
		}

		offers.addAll(promoOffers);
		offers.addAll(regOffers);
	}

	public void clearOffers()
	{
		offers.clear();
	}

	/**
	 * Orders by Offer2's own compareTo.
	 */
	public void sortNaturally()
	{
		Collections.sort(offers);
	}

	/**
	 * Copies the current offers as the base list that later filters search.
	 */
	public void backupOffers()
	{
		synchronized (lock)
		{
			originalOffers = new ArrayList<Offer2>(offers);
		}
	}

	@Override
	public int getCount()
	{
		return offers.size();
	}

	@Override
	public Filter getFilter()
	{
		if (filter == null)
		{
			filter = new OfferFilter();
		}

		return filter;
	}

	@Override
	public Object getItem(int position)
	{
		return offers.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The base draws nothing; subclasses supply the rows.
		return null;
	}

	private class OfferFilter extends Filter
	{
		/**
		 * Promotions never match. The constraint is split on spaces, and any single non-empty term
		 * that occurs in the lowercased brand, category or description is enough. For example, "soap
		 * lotion" keeps offers that mention either word. Brand, category and description must be
		 * non-null. The contains check keeps an offer from being added twice.
		 */
		private void matchOffer(Offer2 offer, String constraint, ArrayList<Offer2> matches)
		{
			if (!offer.isPromotion())
			{
				String brand = offer.getBrand().toLowerCase();
				String category = offer.getCategory().toLowerCase();
				String description = offer.getDescription().toLowerCase();
				String[] terms = constraint.split(" ");

				for (int i = 0; i < terms.length; i++)
				{
					if (terms[i].length() > 0 && (brand.contains(terms[i]) || category.contains(terms[i])
							|| description.contains(terms[i])))
					{
						if (!matches.contains(offer))
						{
							matches.add(offer);
						}
					}
				}
			}
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults results = new FilterResults();

			// If backupOffers was never called, the current offers become the base list on first
			// use.
			if (originalOffers == null)
			{
				synchronized (lock)
				{
					originalOffers = new ArrayList<Offer2>(offers);
				}
			}

			// An empty constraint restores the whole base list, promotions included, though
			// sortOffers(false) in publishResults drops them again.
			if (constraint == null || constraint.length() == 0)
			{
				// No filter given, so return the whole list
				ArrayList<Offer2> list = null;

				synchronized (lock)
				{
					list = new ArrayList<Offer2>(originalOffers);
				}

				results.values = list;
				results.count = list.size();
			}
			else
			{
				// Lowercased to match the lowercased brand, category and description, making the
				// search case-insensitive.
				String filterString = constraint.toString().toLowerCase();

				ArrayList<Offer2> list = null;

				synchronized (lock)
				{
					list = new ArrayList<Offer2>(originalOffers);
				}

				int count = list.size();

				ArrayList<Offer2> newValues = new ArrayList<Offer2>();

				for (int i = 0; i < count; i++)
				{
					Offer2 offer = list.get(i);

					matchOffer(offer, filterString, newValues);
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// noinspection unchecked
			offers = (ArrayList<Offer2>) results.values;

			// Runs on the newly assigned filtered list, so results are regrouped and sorted and
			// promotions are left out.
			sortOffers(false);

			// An empty result invalidates the data set instead of only reporting a change.
			if (results.count > 0)
			{
				notifyDataSetChanged();
			}
			else
			{
				notifyDataSetInvalidated();
			}
		}
	}
}
