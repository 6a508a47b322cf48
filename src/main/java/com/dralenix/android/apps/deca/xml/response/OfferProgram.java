/*
 * Same shape as OfferIncentiveClipType: a Description, an Id and the node's text, read and
 * replaced by reference with no checks or defaults.
 */
package com.dralenix.android.apps.deca.xml.response;

public class OfferProgram {
	private Description description;

	private Id id;

	private String text;

	public Description getDescription() {
		return description;
	}

	public Id getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public void setDescription(Description description) {
		this.description = description;
	}

	public void setId(Id id) {
		this.id = id;
	}

	public void setText(String text) {
		this.text = text;
	}

}
