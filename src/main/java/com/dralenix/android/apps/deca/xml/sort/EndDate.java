/*
 * Simple XML binding that reads an end date from the element's value attribute.
 */
package com.dralenix.android.apps.deca.xml.sort;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class EndDate {

	@Attribute(name="value")
	private String value;
	
	public String getValue(){
		return value;
	}
	
}
