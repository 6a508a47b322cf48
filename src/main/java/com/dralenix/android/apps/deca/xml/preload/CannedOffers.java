package com.dralenix.android.apps.deca.xml.preload;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Wrapper for the list of preloaded offers in a response.
 */
@Root(name = "response")
public class CannedOffers {

    /**
     * Inline list: each CannedOffer is a "resource" element placed directly under "response".
     */
    @ElementList(inline = true)
    private List<CannedOffer> offers;

    public List<CannedOffer> getOffers() {
        return offers;
    }
}
