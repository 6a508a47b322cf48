/*
 * Root of the featured-offers feed, holding a required general block and a required offers block;
 * getOffers reaches through the Offers wrapper and returns its inner list of Offer entries.
 */
package com.dralenix.android.apps.deca.xml.featured;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "featuredOffers")
public class FeaturedOffers {
    @Element(name="general")
    private General general;
    
    @Element(name="offers")
    private Offers offers;

    public List<Offer> getOffers() {
        return offers.getOffers();
    }
}
