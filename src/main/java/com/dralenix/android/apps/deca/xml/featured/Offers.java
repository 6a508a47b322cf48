/*
 * Holds the offers block; inline=true binds each offer child straight into the list, with no extra
 * wrapping element around the entries.
 */
package com.dralenix.android.apps.deca.xml.featured;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name ="offers")
public class Offers {

    @ElementList(inline=true)
    private List<Offer> offers;

    public List<Offer> getOffers() {
        return offers;
    }
}
