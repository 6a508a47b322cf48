/*
 * Concrete store record that adds nothing to StoreRecord beyond a CREATOR. Through CREATOR, a
 * Parcel written by writeToParcel becomes a SimpleStore again.
 */
package com.dralenix.android.apps.deca.model.store;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleStore extends StoreRecord {

	public static final Parcelable.Creator<SimpleStore> CREATOR = new Parcelable.Creator<SimpleStore>() {

		@Override
		public SimpleStore createFromParcel(Parcel in) {
			return new SimpleStore(in);
		}

		@Override
		public SimpleStore[] newArray(int size) {
			return new SimpleStore[size];
		}

	};

	public SimpleStore() {
	}

	/**
	 * Reads the store fields back from a Parcel written by writeToParcel.
	 * 
	 * @param in
	 *            The parcel to read from.
	 */
	public SimpleStore(Parcel in) {
		// Each index maps to one setter in the same order that writeToParcel lists the getters;
		// reordering either side corrupts the fields.
		String data[] = new String[12];
		in.readStringArray(data);
		this.setName(data[0]);
		this.setAddress1(data[1]);
		this.setAddress2(data[2]);
		this.setCity(data[3]);
		this.setState(data[4]);
		this.setPostalCode(data[5]);
		this.setPostalExtension(data[6]);
		this.setCountryId(data[7]);
		this.setCountryCode(data[8]);
		this.setPhone(data[9]);
		this.setLatitude(data[10]);
		this.setLongitude(data[11]);
	}

}
