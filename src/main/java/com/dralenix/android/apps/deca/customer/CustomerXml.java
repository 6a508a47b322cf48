/*
 * Builds an XML customer record for the customer with the mobile dot id given to the constructor.
 * The constructor stores nine strings, and toXml() assembles the document line by line. Every
 * value passes through escape() before it is written. The id element is always written. Every
 * other element is written only when its value is non-null and non-empty. accountId is kept for
 * its getter but is never written into the XML.
 */
package com.dralenix.android.apps.deca.customer;

import android.text.TextUtils;

public class CustomerXml {
	String mdotId;
	String accountId;
	String firstName;
	String lastName;
	String email;
	String phone;
	String city;
	String state;
	String postalCode;

	public CustomerXml(String mobileDotID,String accountId, String firstName, String lastName, String email, String phone,
			String city, String state, String postalCode) {
		this.mdotId = mobileDotID;
		this.accountId = accountId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.phone = phone;
		this.city = city;
		this.state = state;
		this.postalCode = postalCode;
	}

	// Escapes XML special characters; null stays null
	private static String escape(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	public String toXml() {
		String returnXml = "<?xml version='1.0' encoding='utf-8'?>\n<Customer>\n";
		// The id has no emptiness check, so a null id is concatenated as the literal text null.
		returnXml += "<customerMDotID>" + escape(this.mdotId) + "</customerMDotID>\n";

		// Each optional element below uses the same test, so a blank field produces no element at
		// all rather than an empty tag.
		if (email != null && email.length() > 0) {
			returnXml += "<customerEmail>" + escape(email) + "</customerEmail>\n";

		}

		if (phone != null && phone.length() > 0) {
			returnXml += "<customerPhone1>" + escape(phone) + "</customerPhone1>\n";

		}

		// The name element needs both parts to be present. They are joined with one space, so
		// "Ann" and "Lee" become Ann Lee. A missing last name drops the whole element.
		if (firstName != null && this.lastName != null
				&& this.lastName.length() > 0 && firstName.length() > 0) {
			returnXml += "<customerName>"
					+ escape(firstName.concat(" ".concat(this.lastName)))
					+ "</customerName>\n";

		}

		if (city != null && city.length() > 0) {
			returnXml += "<customerCity>" + escape(city) + "</customerCity>\n";
		}

		if (state != null && state.length() > 0) {
			returnXml += "<customerState>" + escape(state) + "</customerState>\n";
		}

		if (postalCode != null && postalCode.length() > 0) {
			returnXml += "<customerPostalCode>" + escape(postalCode)
					+ "</customerPostalCode>\n";
		}

		returnXml += "</Customer>";
		return returnXml;
	}

	public String getEmail() {
		return email;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPhone() {
		return phone;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getPostalCode() {
		return postalCode;
	}
	
	public String getMdotId(){
		return this.mdotId;
	}

}
