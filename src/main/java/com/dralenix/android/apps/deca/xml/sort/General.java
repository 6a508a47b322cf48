/*
 * Binds the general element's start date, end date and placement type children; all three default
 * to required, so a missing one fails deserialization.
 */
package com.dralenix.android.apps.deca.xml.sort;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (name="general")
public class General {

	@Element (name="startDate")
	private StartDate startDate;
	
	@Element (name="endDate")
	private EndDate endDate;
	@Element (name="placementType")
	private PlacementType placementType;
	
	public EndDate getEndDate(){
		return endDate;
	}
	
	public StartDate getStartDate(){
		return startDate;
	}
	
}
