/*
 * Root binding for promotionalOffers, which requires both a general and an offers section;
 * getOffers skips the Offers wrapper and returns its list directly.
 */
package com.dralenix.android.apps.deca.xml.sort;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (name="promotionalOffers")
public class PromotionalOffers{
	
	@Element (name="general")
	private General general;
	@Element (name="offers")
	private Offers offers;
	
	public General getGeneral(){
		return general;
	}
	
	public List<Offer> getOffers(){
		return offers.getOffers();
	}
}
