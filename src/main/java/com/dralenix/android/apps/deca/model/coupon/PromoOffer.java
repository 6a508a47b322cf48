package com.dralenix.android.apps.deca.model.coupon;

import com.dralenix.android.apps.deca.xml.response.Resource;

/**
 * Adds no state; the promoOffer flag starts false like any Offer2.
 */
public class PromoOffer extends Offer2 {
	public PromoOffer(Resource res) {
		super(res);
	}
}
