/*
 * Plain data holder for a customer's option settings, where each option sits next to a companion
 * field ending in _timestamp with its own type, plus the node's text. Accessors only read or
 * replace references, so an option and its timestamp are set by separate calls and nothing keeps
 * them in step.
 */
package com.dralenix.android.apps.deca.xml.response;

public class CustomerOptions {
	/**
	 * Email opt-in value; its time lives in customeremailoptin_timestamp, which must be set on its
	 * own.
	 */
	private CustomerEmailOptIn customeremailoptin;

	private CustomerEmailOptIn_timestamp customeremailoptin_timestamp;

	private CustomerForcePasswordChange customerforcepasswordchange;

	private CustomerForcePasswordChange_timestamp customerforcepasswordchange_timestamp;

	/**
	 * Offers-per-page setting held as its own object, not a number, so no range is checked here.
	 */
	private CustomerOffersPerWebPage customeroffersperwebpage;

	private CustomerOffersPerWebPage_timestamp customeroffersperwebpage_timestamp;

	private CustomerSMSOptIn customersmsoptin;

	private CustomerSMSOptIn_timestamp customersmsoptin_timestamp;

	/**
	 * Character content of the options node itself, apart from the typed children.
	 */
	private String text;

	public CustomerEmailOptIn getCustomeremailoptin() {
		return customeremailoptin;
	}

	public CustomerEmailOptIn_timestamp getCustomeremailoptin_timestamp() {
		return customeremailoptin_timestamp;
	}

	public CustomerForcePasswordChange getCustomerforcepasswordchange() {
		return customerforcepasswordchange;
	}

	public CustomerForcePasswordChange_timestamp getCustomerforcepasswordchange_timestamp() {
		return customerforcepasswordchange_timestamp;
	}

	public CustomerOffersPerWebPage getCustomeroffersperwebpage() {
		return customeroffersperwebpage;
	}

	public CustomerOffersPerWebPage_timestamp getCustomeroffersperwebpage_timestamp() {
		return customeroffersperwebpage_timestamp;
	}

	public CustomerSMSOptIn getCustomersmsoptin() {
		return customersmsoptin;
	}

	public CustomerSMSOptIn_timestamp getCustomersmsoptin_timestamp() {
		return customersmsoptin_timestamp;
	}

	public String getText() {
		return text;
	}

	/**
	 * Setting a new opt-in value leaves the matching timestamp untouched; call
	 * setCustomeremailoptin_timestamp as well if both should change.
	 */
	public void setCustomeremailoptin(CustomerEmailOptIn customeremailoptin) {
		this.customeremailoptin = customeremailoptin;
	}

	public void setCustomeremailoptin_timestamp(CustomerEmailOptIn_timestamp customeremailoptin_timestamp) {
		this.customeremailoptin_timestamp = customeremailoptin_timestamp;
	}

	public void setCustomerforcepasswordchange(CustomerForcePasswordChange customerforcepasswordchange) {
		this.customerforcepasswordchange = customerforcepasswordchange;
	}

	public void setCustomerforcepasswordchange_timestamp(CustomerForcePasswordChange_timestamp customerforcepasswordchange_timestamp) {
		this.customerforcepasswordchange_timestamp = customerforcepasswordchange_timestamp;
	}

	public void setCustomeroffersperwebpage(CustomerOffersPerWebPage customeroffersperwebpage) {
		this.customeroffersperwebpage = customeroffersperwebpage;
	}

	public void setCustomeroffersperwebpage_timestamp(CustomerOffersPerWebPage_timestamp customeroffersperwebpage_timestamp) {
		this.customeroffersperwebpage_timestamp = customeroffersperwebpage_timestamp;
	}

	public void setCustomersmsoptin(CustomerSMSOptIn customersmsoptin) {
		this.customersmsoptin = customersmsoptin;
	}

	/**
	 * Like every setter here, stores the given reference as is; null clears the field.
	 */
	public void setCustomersmsoptin_timestamp(CustomerSMSOptIn_timestamp customersmsoptin_timestamp) {
		this.customersmsoptin_timestamp = customersmsoptin_timestamp;
	}

	public void setText(String text) {
		this.text = text;
	}

}
