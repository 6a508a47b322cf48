/*
 * Mutable bean collecting a store's detail parts (addresses, city, country code and id, fax,
 * coordinates, name, phones, postal code and extension, state) plus a text value. Each part is its
 * own wrapper type, read and written independently through a matching getter and setter pair. The
 * class enforces no rules across fields, so any combination of parts may be set.
 */
package com.dralenix.android.apps.deca.xml.stores;

public class StoreDetail {
	private String text;

	/**
	 * Every part defaults to null and the class never fills one itself, so a caller must
	 * null-check any part it reads.
	 */
	private Address1 address1;
	private Address2 address2;
	private City city;
	private CountryCode countrycode;
	private CountryID countryid;
	private Fax fax;
	/**
	 * Latitude and longitude are separate objects set independently, so one can be present without
	 * the other.
	 */
	private Latitude latitude;
	private Longitude longitude;
	private Name name;
	private Phone1 phone1;
	private Phone2 phone2;
	private PostalCode postalcode;
	private PostalExtension postalextension;
	private State state;

	public Address1 getAddress1(){
		return address1;
	}

	public void setAddress1(Address1 address1){
		this.address1 = address1;
	}

	public Address2 getAddress2(){
		return address2;
	}

	public void setAddress2(Address2 address2){
		this.address2 = address2;
	}

	public City getCity(){
		return city;
	}

	public void setCity(City city){
		this.city = city;
	}

	public CountryCode getCountrycode(){
		return countrycode;
	}

	public void setCountrycode(CountryCode countrycode){
		this.countrycode = countrycode;
	}

	public CountryID getCountryid(){
		return countryid;
	}

	public void setCountryid(CountryID countryid){
		this.countryid = countryid;
	}

	public Fax getFax(){
		return fax;
	}

	public void setFax(Fax fax){
		this.fax = fax;
	}

	public Latitude getLatitude(){
		return latitude;
	}

	public void setLatitude(Latitude latitude){
		this.latitude = latitude;
	}

	public Longitude getLongitude(){
		return longitude;
	}

	public void setLongitude(Longitude longitude){
		this.longitude = longitude;
	}

	public Name getName(){
		return name;
	}

	public void setName(Name name){
		this.name = name;
	}

	public Phone1 getPhone1(){
		return phone1;
	}

	public void setPhone1(Phone1 phone1){
		this.phone1 = phone1;
	}

	public Phone2 getPhone2(){
		return phone2;
	}

	public void setPhone2(Phone2 phone2){
		this.phone2 = phone2;
	}

	public PostalCode getPostalcode(){
		return postalcode;
	}

	public void setPostalcode(PostalCode postalcode){
		this.postalcode = postalcode;
	}

	public PostalExtension getPostalextension(){
		return postalextension;
	}

	public void setPostalextension(PostalExtension postalextension){
		this.postalextension = postalextension;
	}

	public State getState(){
		return state;
	}

	public void setState(State state){
		this.state = state;
	}

	public void setText(String text){
		this.text = text;
	}

	public String getText(){
		return this.text;
	}
}
