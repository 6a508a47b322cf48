/*
 * Maps a customer's options as four value elements, each paired with a matching _timestamp
 * element, all optional and all held as raw strings. Customer holds at most one instance. Nothing
 * here parses the values or timestamps or keeps a pair in step, so callers read and update both
 * members of a pair themselves.
 */
package com.dralenix.android.apps.deca.xml.available;

import org.simpleframework.xml.Element;

/** 
 * { Response.customer.customerOptions } pieces 
 */
@Element
public class CustomerOptions {

    /** 
     * customerEmailOptIn[0..1] 
     */
    @Element(required = false)
    private String customerEmailOptIn;

    /** 
     * customerEmailOptIn_timestamp[0..1] 
     */
    @Element(required = false)
    private String customerEmailOptIn_timestamp;

    /** 
     * customerForcePasswordChange[0..1] 
     */
    @Element(required = false)
    private String customerForcePasswordChange;

    /** 
     * customerForcePasswordChange_timestamp[0..1] 
     */
    @Element(required = false)
    private String customerForcePasswordChange_timestamp;

    /** 
     * customerOffersPerWebPage[0..1] 
     */
    @Element(required = false)
    private String customerOffersPerWebPage;

    /** 
     * customerOffersPerWebPage_timestamp[0..1] 
     */
    @Element(required = false)
    private String customerOffersPerWebPage_timestamp;

    /** 
     * customerSMSOptIn[0..1] 
     */
    @Element(required = false)
    private String customerSMSOptIn;

    /** 
     * customerSMSOptIn_timestamp[0..1] 
     */
    @Element(required = false)
    private String customerSMSOptIn_timestamp;

    /** 
     * { Response.customer.customerOptions.customerEmailOptIn } 
     */
    public String getCustomerEmailOptIn() {
        // Optional; the opt-in value is raw text, not converted to a boolean.
        return customerEmailOptIn;
    }

    /** 
     * { Response.customer.customerOptions.customerEmailOptIn_timestamp } 
     */
    public String getCustomerEmailOptIn_timestamp() {
        // The element name comes from the field name, underscore included, so renaming the field
        // changes which element is read.
        return customerEmailOptIn_timestamp;
    }

    /** 
     * { Response.customer.customerOptions.customerForcePasswordChange } 
     */
    public String getCustomerForcePasswordChange() {
        // Optional raw text; no boolean conversion.
        return customerForcePasswordChange;
    }

    /** 
     * { Response.customer.customerOptions.customerForcePasswordChange_timestamp } 
     */
    public String getCustomerForcePasswordChange_timestamp() {
        // Optional timestamp text paired with customerForcePasswordChange; neither requires the
        // other.
        return customerForcePasswordChange_timestamp;
    }

    /** 
     * { Response.customer.customerOptions.customerOffersPerWebPage } 
     */
    public String getCustomerOffersPerWebPage() {
        // Optional; a count held as a string, so callers must parse it before use.
        return customerOffersPerWebPage;
    }

    /** 
     * { Response.customer.customerOptions.customerOffersPerWebPage_timestamp } 
     */
    public String getCustomerOffersPerWebPage_timestamp() {
        // Optional timestamp text, unparsed.
        return customerOffersPerWebPage_timestamp;
    }

    /** 
     * { Response.customer.customerOptions.customerSMSOptIn } 
     */
    public String getCustomerSMSOptIn() {
        // Optional opt-in text, not converted to a boolean.
        return customerSMSOptIn;
    }

    /** 
     * { Response.customer.customerOptions.customerSMSOptIn_timestamp } 
     */
    public String getCustomerSMSOptIn_timestamp() {
        // Optional timestamp text; no format is enforced.
        return customerSMSOptIn_timestamp;
    }

    /** 
     * { Response.customer.customerOptions.customerEmailOptIn } 
     */
    public void setCustomerEmailOptIn(String customerEmailOptIn) {
        // Plain assignment; the paired timestamp is not updated along with it.
        this.customerEmailOptIn = customerEmailOptIn;
    }

    /** 
     * { Response.customer.customerOptions.customerEmailOptIn_timestamp } 
     */
    public void setCustomerEmailOptIn_timestamp(String customerEmailOptIn_timestamp) {
        // Stores the text unchecked and leaves the paired value alone.
        this.customerEmailOptIn_timestamp = customerEmailOptIn_timestamp;
    }

    /** 
     * { Response.customer.customerOptions.customerForcePasswordChange } 
     */
    public void setCustomerForcePasswordChange(String customerForcePasswordChange) {
        // Plain assignment; the paired timestamp is not updated along with it.
        this.customerForcePasswordChange = customerForcePasswordChange;
    }

    /** 
     * { Response.customer.customerOptions.customerForcePasswordChange_timestamp } 
     */
    public void setCustomerForcePasswordChange_timestamp(String customerForcePasswordChange_timestamp) {
        // Stores the text unchecked and leaves the paired value alone.
        this.customerForcePasswordChange_timestamp = customerForcePasswordChange_timestamp;
    }

    /** 
     * { Response.customer.customerOptions.customerOffersPerWebPage } 
     */
    public void setCustomerOffersPerWebPage(String customerOffersPerWebPage) {
        // Stores the count as text, so a non-numeric value is accepted.
        this.customerOffersPerWebPage = customerOffersPerWebPage;
    }

    /** 
     * { Response.customer.customerOptions.customerOffersPerWebPage_timestamp } 
     */
    public void setCustomerOffersPerWebPage_timestamp(String customerOffersPerWebPage_timestamp) {
        // Stores the text unchecked and leaves the paired value alone.
        this.customerOffersPerWebPage_timestamp = customerOffersPerWebPage_timestamp;
    }

    /** 
     * { Response.customer.customerOptions.customerSMSOptIn } 
     */
    public void setCustomerSMSOptIn(String customerSMSOptIn) {
        // Plain assignment; the paired timestamp is not updated along with it.
        this.customerSMSOptIn = customerSMSOptIn;
    }

    /** 
     * { Response.customer.customerOptions.customerSMSOptIn_timestamp } 
     */
    public void setCustomerSMSOptIn_timestamp(String customerSMSOptIn_timestamp) {
        // Stores the text unchecked and leaves the paired value alone.
        this.customerSMSOptIn_timestamp = customerSMSOptIn_timestamp;
    }
}
