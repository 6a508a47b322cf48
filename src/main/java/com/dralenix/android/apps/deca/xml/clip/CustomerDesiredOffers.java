/*
 * Holds the desired-offers node of a clip reply, with both children optional.
 */
package com.dralenix.android.apps.deca.xml.clip;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CustomerDesiredOffers {

	/**
	 * Because this element is optional, a reply without it still parses and getResource returns
	 * null, which ClipCouponResponse.isSuccessful reports as failure.
	 */
	@Element(name = "resource", required = false)
	private Resource resource;

	@Element(required = false)
	private String offerMDotID;

	public String getOfferMDotID() {
		return offerMDotID;
	}

	public Resource getResource() {
		return resource;
	}

	public void setOfferMDotID(String offerMDotID) {
		this.offerMDotID = offerMDotID;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}
}
