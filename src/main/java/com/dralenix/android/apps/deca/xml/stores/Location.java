/*
 * Mutable bean pairing a location's two store-number objects and its store detail with a text
 * value; every field starts null and changes only through its own setter.
 */
package com.dralenix.android.apps.deca.xml.stores;

public class Location {
	private String text;

	/**
	 * Each child is a typed wrapper object, and its getter returns whatever was last set, or null
	 * if nothing was.
	 */
	private DralenixStoreNumber inmarstorenumber;
	private RetailerStoreNumber retailerstorenumber;
	private StoreDetail storedetail;
	
	public DralenixStoreNumber getInmarstorenumber(){
		return inmarstorenumber;
	}

	public void setInmarstorenumber(DralenixStoreNumber inmarstorenumber){
		this.inmarstorenumber = inmarstorenumber;
	}

	public RetailerStoreNumber getRetailerstorenumber(){
		return retailerstorenumber;
	}

	public void setRetailerstorenumber(RetailerStoreNumber retailerstorenumber){
		this.retailerstorenumber = retailerstorenumber;
	}

	public StoreDetail getStoredetail(){
		return storedetail;
	}

	public void setStoredetail(StoreDetail storedetail){
		this.storedetail = storedetail;
	}

	public void setText(String text){
		this.text = text;
	}

	public String getText(){
		return this.text;
	}
}
