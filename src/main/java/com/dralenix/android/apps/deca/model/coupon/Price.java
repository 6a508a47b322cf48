/*
 * Pairs a numeric price with the ids of clipped offers that contributed to it. Ids are kept in
 * insertion order, and duplicates are allowed.
 */
package com.dralenix.android.apps.deca.model.coupon;

import com.dralenix.android.apps.deca.utility.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class Price {
	private double value;
	private List<String> clippedOfferIds;

	public Price() {
		clippedOfferIds = new ArrayList<String>();
	}

	public List<String> getClippedOfferIds() {
		return clippedOfferIds;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void addClippedOfferId(String offerId) {
		clippedOfferIds.add(offerId);
	}

	/**
	 * Double.toString gives text such as 2.5 or 10.0 before StringHelper.clean processes it.
	 */
	public String formatValue() {
		return StringHelper.clean(Double.toString(value));
	}
}
