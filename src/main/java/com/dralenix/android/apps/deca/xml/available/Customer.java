/*
 * Maps the customer part of a Response, which Response reads from a required element named
 * Customer, into annotated fields that the Simple XML framework fills directly rather than through
 * the setters. Most values stay raw strings with no parsing or checks. Three nested types add
 * structure: AvailableOffers and SelectedOffers each wrap a list of Resource offers, and
 * CustomerOptions groups option values with their timestamps. Only customerEmail, customerLogin
 * and customerMDotID are marked required, so every other getter can return null when its element
 * is absent. Getters and setters are plain field reads and writes with no validation.
 */
package com.dralenix.android.apps.deca.xml.available;

import org.simpleframework.xml.Element;

/** 
 * { Response.customer } pieces 
 */
@Element
public class Customer {

    /** 
     * availableOffers[0..1] 
     */
    @Element(required = false)
    private AvailableOffers availableOffers;

    /** 
     * customerAlternateID[0..1] 
     */
    @Element(required = false)
    private String customerAlternateID;

    /** 
     * customerCity[0..1] 
     */
    @Element(required = false)
    private String customerCity;

    /** 
     * customerCountry[0..1] 
     */
    @Element(required = false)
    private String customerCountry;

    /** 
     * customerCreationSource[0..1] 
     */
    @Element(required = false)
    private String customerCreationSource;

    /** 
     * customerEmail[1] 
     */
    @Element(required = true)
    private String customerEmail;

    /** 
     * customerJoinDate[0..1] 
     */
    @Element(required = false)
    private String customerJoinDate;

    /** 
     * customerLogin[1] 
     */
    @Element(required = true)
    private String customerLogin;

    /** 
     * customerMDotID[1] 
     */
    @Element(required = true)
    private String customerMDotID;

    /** 
     * customerName[0..1] 
     */
    @Element(required = false)
    private String customerName;

    /** 
     * customerOptions[0..1] 
     */
    @Element(required = false)
    private CustomerOptions customerOptions;

    /** 
     * customerPhone1[0..1] 
     */
    @Element(required = false)
    private String customerPhone1;

    /** 
     * customerPhone2[0..1] 
     */
    @Element(required = false)
    private String customerPhone2;

    /** 
     * customerPin[0..1] 
     */
    @Element(required = false)
    private String customerPin;

    /** 
     * customerPostalCode[0..1] 
     */
    @Element(required = false)
    private String customerPostalCode;

    /** 
     * customerRetailer[0..1] 
     */
    @Element(required = false)
    private String customerRetailer;

    /** 
     * customerState[0..1] 
     */
    @Element(required = false)
    private String customerState;

    /** 
     * customerStreet1[0..1] 
     */
    @Element(required = false)
    private String customerStreet1;

    /** 
     * customerStreet2[0..1] 
     */
    @Element(required = false)
    private String customerStreet2;

    /** 
     * customerTargetID[0..1] 
     */
    @Element(required = false)
    private String customerTargetID;

    /** 
     * customerTargetIDType[0..1] 
     */
    @Element(required = false)
    private String customerTargetIDType;

    /** 
     * selectedOffers[0..1] 
     */
    @Element(required = false)
    private SelectedOffers selectedOffers;

    /** 
     * { Response.customer.availableOffers } 
     */
    public AvailableOffers getAvailableOffers() {
        // Null when the availableOffers element is absent; when present, its offers list can still
        // be empty.
        return availableOffers;
    }

    /** 
     * { Response.customer.customerAlternateID } 
     */
    public String getCustomerAlternateID() {
        // Optional element, so null is a normal result; kept as unparsed text.
        return customerAlternateID;
    }

    /** 
     * { Response.customer.customerCity } 
     */
    public String getCustomerCity() {
        // Optional; null when the response omits it.
        return customerCity;
    }

    /** 
     * { Response.customer.customerCountry } 
     */
    public String getCustomerCountry() {
        // Optional; returned as the raw element text.
        return customerCountry;
    }

    /** 
     * { Response.customer.customerCreationSource } 
     */
    public String getCustomerCreationSource() {
        // Optional; null when absent, with no fixed set of values checked here.
        return customerCreationSource;
    }

    /** 
     * { Response.customer.customerEmail } 
     */
    public String getCustomerEmail() {
        // Marked required, so parsing a Response fails rather than leaving this unset when the
        // element is missing.
        return customerEmail;
    }

    /** 
     * { Response.customer.customerJoinDate } 
     */
    public String getCustomerJoinDate() {
        // Optional; the date stays a string, with no date format applied in this class.
        return customerJoinDate;
    }

    /** 
     * { Response.customer.customerLogin } 
     */
    public String getCustomerLogin() {
        // Required like customerEmail; if the element is missing, parsing of the whole Response
        // fails.
        return customerLogin;
    }

    /** 
     * { Response.customer.customerMDotID } 
     */
    public String getCustomerMDotID() {
        // The third required string; returned exactly as read.
        return customerMDotID;
    }

    /** 
     * { Response.customer.customerName } 
     */
    public String getCustomerName() {
        // Optional; null when absent.
        return customerName;
    }

    /** 
     * { Response.customer.customerOptions } 
     */
    public CustomerOptions getCustomerOptions() {
        // Null when customerOptions is absent, so check before reading its fields.
        return customerOptions;
    }

    /** 
     * { Response.customer.customerPhone1 } 
     */
    public String getCustomerPhone1() {
        // Optional; phone text kept as read, with no format check.
        return customerPhone1;
    }

    /** 
     * { Response.customer.customerPhone2 } 
     */
    public String getCustomerPhone2() {
        // Optional and independent of customerPhone1; either may be set without the other.
        return customerPhone2;
    }

    /** 
     * { Response.customer.customerPin } 
     */
    public String getCustomerPin() {
        // Optional; held as a string, so leading zeros are kept.
        return customerPin;
    }

    /** 
     * { Response.customer.customerPostalCode } 
     */
    public String getCustomerPostalCode() {
        // Optional; a string, so leading zeros are kept and no format is checked.
        return customerPostalCode;
    }

    /** 
     * { Response.customer.customerRetailer } 
     */
    public String getCustomerRetailer() {
        // Optional; null when absent.
        return customerRetailer;
    }

    /** 
     * { Response.customer.customerState } 
     */
    public String getCustomerState() {
        // Optional; raw text with no checks.
        return customerState;
    }

    /** 
     * { Response.customer.customerStreet1 } 
     */
    public String getCustomerStreet1() {
        // Optional; null when absent.
        return customerStreet1;
    }

    /** 
     * { Response.customer.customerStreet2 } 
     */
    public String getCustomerStreet2() {
        // Optional and independent of customerStreet1.
        return customerStreet2;
    }

    /** 
     * { Response.customer.customerTargetID } 
     */
    public String getCustomerTargetID() {
        // Optional; the identifier is returned as read.
        return customerTargetID;
    }

    /** 
     * { Response.customer.customerTargetIDType } 
     */
    public String getCustomerTargetIDType() {
        // Optional and not tied to customerTargetID; either may be present alone.
        return customerTargetIDType;
    }

    /** 
     * { Response.customer.selectedOffers } 
     */
    public SelectedOffers getSelectedOffers() {
        // Null when the selectedOffers element is absent; its offers list can be empty even when
        // present.
        return selectedOffers;
    }

    /** 
     * { Response.customer.availableOffers } 
     */
    public void setAvailableOffers(AvailableOffers availableOffers) {
         // Keeps the given object itself, not a copy; null removes the available offers section.
         this.availableOffers = availableOffers;
    }

    /** 
     * { Response.customer.customerAlternateID } 
     */
    public void setCustomerAlternateID(String customerAlternateID) {
        // Plain assignment; null matches an absent element.
        this.customerAlternateID = customerAlternateID;
    }

    /** 
     * { Response.customer.customerCity } 
     */
    public void setCustomerCity(String customerCity) {
        // Plain assignment with no validation.
        this.customerCity = customerCity;
    }

    /** 
     * { Response.customer.customerCountry } 
     */
    public void setCustomerCountry(String customerCountry) {
        // Any text is accepted; nothing checks it against a set of countries.
        this.customerCountry = customerCountry;
    }

    /** 
     * { Response.customer.customerCreationSource } 
     */
    public void setCustomerCreationSource(String customerCreationSource) {
        // Plain assignment; null clears it.
        this.customerCreationSource = customerCreationSource;
    }

    /** 
     * { Response.customer.customerEmail } 
     */
    public void setCustomerEmail(String customerEmail) {
        // No check here: the field's required mark is not enforced by this setter, so null is
        // accepted.
        this.customerEmail = customerEmail;
    }

    /** 
     * { Response.customer.customerJoinDate } 
     */
    public void setCustomerJoinDate(String customerJoinDate) {
        // Stores the date text unchecked.
        this.customerJoinDate = customerJoinDate;
    }

    /** 
     * { Response.customer.customerLogin } 
     */
    public void setCustomerLogin(String customerLogin) {
        // Accepts null; the required mark is not checked by this setter.
        this.customerLogin = customerLogin;
    }

    /** 
     * { Response.customer.customerMDotID } 
     */
    public void setCustomerMDotID(String customerMDotID) {
        // Accepts null; the required mark is not checked by this setter.
        this.customerMDotID = customerMDotID;
    }

    /** 
     * { Response.customer.customerName } 
     */
    public void setCustomerName(String customerName) {
        // Plain assignment; null clears it.
        this.customerName = customerName;
    }

    /** 
     * { Response.customer.customerOptions } 
     */
    public void setCustomerOptions(CustomerOptions customerOptions) {
        // Keeps the given reference, so later edits to that object show through here.
        this.customerOptions = customerOptions;
    }

    /** 
     * { Response.customer.customerPhone1 } 
     */
    public void setCustomerPhone1(String customerPhone1) {
        // Stores the phone text unchecked.
        this.customerPhone1 = customerPhone1;
    }

    /** 
     * { Response.customer.customerPhone2 } 
     */
    public void setCustomerPhone2(String customerPhone2) {
        // Stores the phone text unchecked.
        this.customerPhone2 = customerPhone2;
    }

    /** 
     * { Response.customer.customerPin } 
     */
    public void setCustomerPin(String customerPin) {
        // Plain assignment with no validation.
        this.customerPin = customerPin;
    }

    /** 
     * { Response.customer.customerPostalCode } 
     */
    public void setCustomerPostalCode(String customerPostalCode) {
        // Stores the postal code text unchecked.
        this.customerPostalCode = customerPostalCode;
    }

    /** 
     * { Response.customer.customerRetailer } 
     */
    public void setCustomerRetailer(String customerRetailer) {
        // Plain assignment; null clears it.
        this.customerRetailer = customerRetailer;
    }

    /** 
     * { Response.customer.customerState } 
     */
    public void setCustomerState(String customerState) {
        // Plain assignment with no validation.
        this.customerState = customerState;
    }

    /** 
     * { Response.customer.customerStreet1 } 
     */
    public void setCustomerStreet1(String customerStreet1) {
        // Plain assignment; null clears it.
        this.customerStreet1 = customerStreet1;
    }

    /** 
     * { Response.customer.customerStreet2 } 
     */
    public void setCustomerStreet2(String customerStreet2) {
        // Plain assignment; null clears it.
        this.customerStreet2 = customerStreet2;
    }

    /** 
     * { Response.customer.customerTargetID } 
     */
    public void setCustomerTargetID(String customerTargetID) {
        // Does not update customerTargetIDType along with it.
        this.customerTargetID = customerTargetID;
    }

    /** 
     * { Response.customer.customerTargetIDType } 
     */
    public void setCustomerTargetIDType(String customerTargetIDType) {
        // Does not update customerTargetID along with it.
        this.customerTargetIDType = customerTargetIDType;
    }

    /** 
     * { Response.customer.selectedOffers } 
     */
    public void setSelectedOffers(SelectedOffers selectedOffers) {
        // Keeps the given object itself; null removes the selected offers section.
        this.selectedOffers = selectedOffers;
    }
}
