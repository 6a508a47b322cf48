/*
 * Holds the resource node of a clip reply, mapping return_code onto returnCode; both children are
 * required, so a resource missing either one fails to parse.
 */
package com.dralenix.android.apps.deca.xml.clip;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "resource")
public class Resource {

	@Element(name = "return_code")
	private String returnCode;

	@Element
	private String offerMDotID;

	public String getOfferMDotID() {
		return offerMDotID;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setOfferMDotID(String offerMDotID) {
		this.offerMDotID = offerMDotID;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

}
