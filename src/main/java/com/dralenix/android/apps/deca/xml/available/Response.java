package com.dralenix.android.apps.deca.xml.available;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 *  Container for the xml response holding the customer and its offers
*/
@Root
public class Response {

    /**
     * Customer[1]
     */
    @Element(name = "Customer", required = true)
    private Customer customer;

    /**
     * {@link customer}
     */
    public Customer getCustomer() {
        // The element must be named Customer with exactly that case; if it is missing, parsing
        // fails rather than this returning null.
        return customer;
    }
}
