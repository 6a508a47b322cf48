/*
 * Offer2 built from a parsed Resource; adds no state or behavior.
 */
package com.dralenix.android.apps.deca.model.coupon;

import com.dralenix.android.apps.deca.xml.response.Resource;

public class ClippedOffer extends Offer2 {
	public ClippedOffer(Resource res) {
		super(res);
	}
}
