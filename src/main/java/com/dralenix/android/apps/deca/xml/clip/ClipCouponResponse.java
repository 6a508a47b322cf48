/*
 * Reads the root response element of a clip-coupon reply with Simple XML and reduces it to a
 * success flag: isSuccessful walks from the Customer to its desired offers, then to the resource,
 * and checks the return code text.
 */
package com.dralenix.android.apps.deca.xml.clip;

import com.dralenix.android.apps.deca.xml.ReturnCode;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * xml structure of response for clip coupon request.
 * 
 */
@Root(name = "response")
public class ClipCouponResponse {

	@Element(name = "Customer")
	private Customer customer;

	public Customer getCustomer() {
		return customer;
	}

    /**
     * Returns false when the Customer or resource is absent or carries no return code; a code only
     * has to begin with ReturnCode.SUCCESSFUL, so longer codes with that prefix also pass.
     */
    public boolean isSuccessful() {
        boolean isSuccessful = false;

        Customer customer = getCustomer();

        if (customer != null) {

            CustomerDesiredOffers customerDesiredOffers = customer.getCustomerDesiredOffers();
            Resource resource = customerDesiredOffers.getResource();

            if (resource != null) {

                String returnCode = resource.getReturnCode();
                // only a return code starting with "Successful" counts as success
                if ((returnCode != null) && returnCode.startsWith(ReturnCode.SUCCESSFUL)) {
                    isSuccessful = true;
                }
            }
        }

        return isSuccessful;
    }

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

}
