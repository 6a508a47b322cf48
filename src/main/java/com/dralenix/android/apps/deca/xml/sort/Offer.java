/*
 * Binds one offer element: a required id attribute plus optional link, rank, clickType and onClick
 * child texts, of which only the id has a getter.
 */
package com.dralenix.android.apps.deca.xml.sort;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (name="offer")
public class Offer {
	@Element (name="link", required=false)
	private String link;
	
	@Attribute(name="id")
	private String id;
	
	@Element (name="rank", required=false)
	private String rank;
	
	@Element (name="clickType", required=false)
	private String clickType;
	
	@Element (name="onClick", required=false)
	private String onClick;
	
	public String getId() {
		return id;
	}
	
	
	
}
