/*
 * Binds an element whose placement type is held in its value attribute.
 */
package com.dralenix.android.apps.deca.xml.sort;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class PlacementType {

	@Attribute(name="value")
	private String value;
	
}
