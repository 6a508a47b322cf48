/*
 * Base for parcelable store records that hold twelve string fields: name, address, city, state,
 * postal code and extension, country id and code, phone, latitude and longitude. A record is
 * filled in one of two ways: from a parsed Location's StoreDetail, with each value passed through
 * StringHelper.clean, or from a Parcel by a subclass constructor. writeToParcel writes the fields
 * as one string array in a fixed order, and the subclass constructors read that array back by
 * index. The order here and the order there must therefore change together.
 */
package com.dralenix.android.apps.deca.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralenix.android.apps.deca.utility.StringHelper;
import com.dralenix.android.apps.deca.xml.stores.Location;
import com.dralenix.android.apps.deca.xml.stores.StoreDetail;

public abstract class StoreRecord implements Parcelable {
	
	/**
	 * The fields are package-private, so other classes in this package can reach them without the
	 * accessors; latitude and longitude are kept as strings.
	 */
	String name;
	String address1;
	String address2;
	String city;
	String state;
	String postalCode;
	String postalExtension;
	String countryId;
	String countryCode;
	String phone;
	String latitude;
	String longitude;
	
	public String getName() {
		return name;
	}
	
	/**
	 * Fills this object from the Location object.
	 * @param loc The location object to build a store instance from.
	 */
	public void fillFromLocation(Location loc) {
		// If getStoredetail returns null, the next line throws a NullPointerException before any
		// field is set.
		StoreDetail sd = loc.getStoredetail();
		this.setName(StringHelper.clean(sd.getName()));
		this.setAddress1(StringHelper.clean(sd.getAddress1()));
		this.setAddress2(StringHelper.clean(sd.getAddress2()));
		this.setCity(StringHelper.clean(sd.getCity()));
		this.setState(StringHelper.clean(sd.getState()));
		this.setPostalCode(StringHelper.clean(sd.getPostalcode()));
		this.setPostalExtension(StringHelper.clean(sd.getPostalextension()));
		this.setCountryId(StringHelper.clean(sd.getCountryid()));
		this.setCountryCode(StringHelper.clean(sd.getCountrycode()));
		this.setPhone(StringHelper.clean(sd.getPhone1()));
		this.setLatitude(StringHelper.clean(sd.getLatitude()));
		this.setLongitude(StringHelper.clean(sd.getLongitude()));
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getAddress1() {
		return address1;
	}
	
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	
	public String getAddress2() {
		return address2;
	}
	
	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	
	public String getCity() {
		return city;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	/**
	 * Returns 0 because the parcel holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	
	public String getPostalExtension() {
		return postalExtension;
	}
	
	public void setPostalExtension(String postalExtension) {
		this.postalExtension = postalExtension;
	}
	
	public String getCountryId() {
		return countryId;
	}
	
	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}
	
	public String getCountryCode() {
		return countryCode;
	}
	
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getLatitude() {
		return latitude;
	}
	
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	public String getLongitude() {
		return longitude;
	}
	
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// This order defines the parcel layout, with name at index 0 through longitude at index
		// 11; null fields are written as null entries in the array.
		dest.writeStringArray(new String[] {
			this.getName(),
			this.getAddress1(),
			this.getAddress2(),
			this.getCity(),
			this.getState(),
			this.getPostalCode(),
			this.getPostalExtension(),
			this.getCountryId(),
			this.getCountryCode(),
			this.getPhone(),
			this.getLatitude(),
			this.getLongitude(),
		});
	}
}
