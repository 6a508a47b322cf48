/*
 * Holds the Customer element of a clip-coupon reply; Simple XML fills each field from a child
 * element of the same name, and ClipCouponResponse reads the desired-offers node to decide
 * success.
 */
package com.dralenix.android.apps.deca.xml.clip;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Customer")
public class Customer {

	/**
	 * None of these four elements sets required, so each takes Simple XML's default of true and a
	 * reply missing any of them fails to parse rather than leaving the field null.
	 */
	@Element
	private CustomerDesiredOffers customerDesiredOffers;

	@Element
	private String customerRetailer;

	@Element
	private String customerTargetID;

	@Element
	private String customerTargetIDType;

	public CustomerDesiredOffers getCustomerDesiredOffers() {
		return customerDesiredOffers;
	}

	public String getCustomerRetailer() {
		return customerRetailer;
	}

	public String getCustomerTargetID() {
		return customerTargetID;
	}

	public String getCustomerTargetIDType() {
		return customerTargetIDType;
	}

	public void setCustomerDesiredOffers(CustomerDesiredOffers customerDesiredOffers) {
		this.customerDesiredOffers = customerDesiredOffers;
	}

	public void setCustomerRetailer(String customerRetailer) {
		this.customerRetailer = customerRetailer;
	}

	public void setCustomerTargetID(String customerTargetID) {
		this.customerTargetID = customerTargetID;
	}

	public void setCustomerTargetIDType(String customerTargetIDType) {
		this.customerTargetIDType = customerTargetIDType;
	}

}
