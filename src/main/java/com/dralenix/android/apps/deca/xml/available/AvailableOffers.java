/*
 * Holds the offers inside a Customer's availableOffers element as a list of Resource, mapped
 * inline so each offer appears directly, with no wrapper element around the list.
 */
package com.dralenix.android.apps.deca.xml.available;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/** 
 * { Response.customer.availableOffers } pieces
 */
@Element
public class AvailableOffers {

    /** 
     * offer[0..n]
     */
    @ElementList(required = false, inline = true)
    private List<Resource> resourceList = new ArrayList<Resource>();

    /** 
     * { Response.customer.availableOffers }.{ Resource } 
     */
    public List<Resource> getOffers() {
	// Returns the live field, not a copy, so caller edits change this object; it starts empty
	// rather than null.
	return resourceList;
    }
}
