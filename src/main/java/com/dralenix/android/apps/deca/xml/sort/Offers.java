/*
 * Wraps the offers element; inline=true reads each offer child straight into the list with no
 * extra wrapper element.
 */
package com.dralenix.android.apps.deca.xml.sort;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root (name="offers")
public class Offers {
	@ElementList (inline=true)
	private List<Offer> offers;

	public List<Offer> getOffers() {
		return offers;
	}
}
