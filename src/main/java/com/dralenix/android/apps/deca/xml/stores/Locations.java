/*
 * Mutable holder of a Location list and a text value; setLocationList keeps the caller's list
 * itself, so later changes to it show through getLocationList.
 */
package com.dralenix.android.apps.deca.xml.stores;

import java.util.List;

public class Locations {
	private String text;

	private List<Location> locationList;

	public List<Location> getLocationList() {
		return locationList;
	}

	public void setLocationList(List<Location> locationList) {
		this.locationList = locationList;
	}

	public void setText(String text){
		this.text = text;
	}

	public String getText(){
		return this.text;
	}
}
