package com.dralenix.android.apps.deca.xml.response;

import java.util.List;

/**
 * Wraps the list of available offers a customer can redeem. Meant to be a data
 * class only.
 * 
 */
public class AvailableOffers {

	/**
	 * Stored and returned by reference; null until setResourceList is called.
	 */
	private List<Resource> resourceList;

	private String text;

	public List<Resource> getResourceList() {
		return resourceList;
	}

	public String getText() {
		return text;
	}

	public void setResourceList(List<Resource> resourceList) {
		this.resourceList = resourceList;
	}

	public void setText(String text) {
		this.text = text;
	}
}
