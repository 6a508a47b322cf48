/*
 * Plain data holder for a customer record in the response model, keeping one field per child node,
 * each typed by its own class, plus the node's own text. No annotations, constructor or defaults
 * are present, so every field stays null until its setter runs, and each getter hands back the
 * stored reference with no copy or check.
 */
package com.dralenix.android.apps.deca.xml.response;

public class Customer {
	/**
	 * Wraps the list of offer resources the customer can redeem, along with that node's own text.
	 */
	private AvailableOffers availableoffers;

	private CustomerAlternateID customeralternateid;

	private CustomerCity customercity;

	private CustomerCountry customercountry;

	private CustomerCreationSource customercreationsource;

	private CustomerEmail customeremail;

	private CustomerJoinDate customerjoindate;

	private CustomerLogin customerlogin;

	/**
	 * Held as its own CustomerMDotID type rather than a String, as are all the other single-value
	 * fields here.
	 */
	private CustomerMDotID customermdotid;

	private CustomerName customername;

	/**
	 * Nested option block; CustomerOptions pairs each option with a separate timestamp object.
	 */
	private CustomerOptions customeroptions;

	/**
	 * The two phone slots have distinct types, CustomerPhone1 and CustomerPhone2, so a value of
	 * one cannot be assigned to the other.
	 */
	private CustomerPhone1 customerphone1;

	private CustomerPhone2 customerphone2;

	private CustomerPin customerpin;

	private CustomerPostalCode customerpostalcode;

	private CustomerRetailer customerretailer;

	private CustomerState customerstate;

	/**
	 * street1 and street2 likewise have distinct types, so passing them to the wrong setter fails
	 * at compile time.
	 */
	private CustomerStreet1 customerstreet1;

	private CustomerStreet2 customerstreet2;

	private CustomerTargetID customertargetid;

	private CustomerTargetIDType customertargetidtype;

	/**
	 * Selected offers node, held separately from availableoffers; nothing here links or syncs the
	 * two.
	 */
	private SelectedOffers selectedoffers;

	/**
	 * Character content of the customer node itself, apart from the typed children above.
	 */
	private String text;

	/**
	 * Returns null when no available offers were set, so callers must check before reading its
	 * resource list.
	 */
	public AvailableOffers getAvailableoffers() {
		return availableoffers;
	}

	public CustomerAlternateID getCustomeralternateid() {
		return customeralternateid;
	}

	public CustomerCity getCustomercity() {
		return customercity;
	}

	public CustomerCountry getCustomercountry() {
		return customercountry;
	}

	public CustomerCreationSource getCustomercreationsource() {
		return customercreationsource;
	}

	public CustomerEmail getCustomeremail() {
		return customeremail;
	}

	public CustomerJoinDate getCustomerjoindate() {
		return customerjoindate;
	}

	public CustomerLogin getCustomerlogin() {
		return customerlogin;
	}

	public CustomerMDotID getCustomermdotid() {
		return customermdotid;
	}

	public CustomerName getCustomername() {
		return customername;
	}

	/**
	 * Returns the nested options object itself, so changes made through its setters show up on
	 * this customer too.
	 */
	public CustomerOptions getCustomeroptions() {
		return customeroptions;
	}

	public CustomerPhone1 getCustomerphone1() {
		return customerphone1;
	}

	public CustomerPhone2 getCustomerphone2() {
		return customerphone2;
	}

	public CustomerPin getCustomerpin() {
		return customerpin;
	}

	public CustomerPostalCode getCustomerpostalcode() {
		return customerpostalcode;
	}

	public CustomerRetailer getCustomerretailer() {
		return customerretailer;
	}

	public CustomerState getCustomerstate() {
		return customerstate;
	}

	public CustomerStreet1 getCustomerstreet1() {
		return customerstreet1;
	}

	public CustomerStreet2 getCustomerstreet2() {
		return customerstreet2;
	}

	public CustomerTargetID getCustomertargetid() {
		return customertargetid;
	}

	public CustomerTargetIDType getCustomertargetidtype() {
		return customertargetidtype;
	}

	public SelectedOffers getSelectedoffers() {
		return selectedoffers;
	}

	/**
	 * Returns the raw stored text with no trimming.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Replaces the reference outright; passing null clears it, and the caller's object is shared,
	 * not copied.
	 */
	public void setAvailableoffers(AvailableOffers availableoffers) {
		this.availableoffers = availableoffers;
	}

	public void setCustomeralternateid(CustomerAlternateID customeralternateid) {
		this.customeralternateid = customeralternateid;
	}

	public void setCustomercity(CustomerCity customercity) {
		this.customercity = customercity;
	}

	public void setCustomercountry(CustomerCountry customercountry) {
		this.customercountry = customercountry;
	}

	public void setCustomercreationsource(CustomerCreationSource customercreationsource) {
		this.customercreationsource = customercreationsource;
	}

	public void setCustomeremail(CustomerEmail customeremail) {
		this.customeremail = customeremail;
	}

	public void setCustomerjoindate(CustomerJoinDate customerjoindate) {
		this.customerjoindate = customerjoindate;
	}

	public void setCustomerlogin(CustomerLogin customerlogin) {
		this.customerlogin = customerlogin;
	}

	public void setCustomermdotid(CustomerMDotID customermdotid) {
		this.customermdotid = customermdotid;
	}

	public void setCustomername(CustomerName customername) {
		this.customername = customername;
	}

	public void setCustomeroptions(CustomerOptions customeroptions) {
		this.customeroptions = customeroptions;
	}

	public void setCustomerphone1(CustomerPhone1 customerphone1) {
		this.customerphone1 = customerphone1;
	}

	public void setCustomerphone2(CustomerPhone2 customerphone2) {
		this.customerphone2 = customerphone2;
	}

	public void setCustomerpin(CustomerPin customerpin) {
		this.customerpin = customerpin;
	}

	public void setCustomerpostalcode(CustomerPostalCode customerpostalcode) {
		this.customerpostalcode = customerpostalcode;
	}

	public void setCustomerretailer(CustomerRetailer customerretailer) {
		this.customerretailer = customerretailer;
	}

	public void setCustomerstate(CustomerState customerstate) {
		this.customerstate = customerstate;
	}

	public void setCustomerstreet1(CustomerStreet1 customerstreet1) {
		this.customerstreet1 = customerstreet1;
	}

	public void setCustomerstreet2(CustomerStreet2 customerstreet2) {
		this.customerstreet2 = customerstreet2;
	}

	public void setCustomertargetid(CustomerTargetID customertargetid) {
		this.customertargetid = customertargetid;
	}

	public void setCustomertargetidtype(CustomerTargetIDType customertargetidtype) {
		this.customertargetidtype = customertargetidtype;
	}

	/**
	 * Same replace-by-reference rule as every setter here; no check ties selected offers to those
	 * in availableoffers.
	 */
	public void setSelectedoffers(SelectedOffers selectedoffers) {
		this.selectedoffers = selectedoffers;
	}

	public void setText(String text) {
		this.text = text;
	}

}
