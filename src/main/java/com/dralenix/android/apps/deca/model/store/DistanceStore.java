/*
 * Store record that also carries a numeric distance, set after construction, so that lists of
 * records can be sorted with compareTo, which passes the other record to compareDistance. Records
 * are rebuilt from a Parcel through CREATOR, but distance is not among the parcelled fields, so it
 * reads back as 0.0.
 */
package com.dralenix.android.apps.deca.model.store;

import android.os.Parcel;
import android.os.Parcelable;

public class DistanceStore extends StoreRecord implements Comparable {

	private double distance;

	public static final Parcelable.Creator<DistanceStore> CREATOR = new Parcelable.Creator<DistanceStore>() {

		@Override
		public DistanceStore createFromParcel(Parcel in) {
			return new DistanceStore(in);
		}

		@Override
		public DistanceStore[] newArray(int size) {
			return new DistanceStore[size];
		}

	};

	public DistanceStore() {
	}

	/**
	 * Reads the store fields back from a Parcel written by writeToParcel.
	 * 
	 * @param in
	 *            The parcel to read from.
	 */
	public DistanceStore(Parcel in) {
		// Indices 0 to 11 must follow the order written by StoreRecord.writeToParcel, or every
		// field shifts.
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

	/**
	 * Smaller distance sorts first: with this at 2.5 and other at 4.0 the result is -1; equal
	 * values, or a NaN on either side, give 0.
	 */
	public int compareDistance(DistanceStore other) {
		int result = 0;
		if (other.distance > this.distance) {
			result = -1;
		} else if (other.distance < this.distance) {
			result = 1;
		}
		return result;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	@Override
	public int compareTo(Object other) {
		// Throws ClassCastException if other is not a DistanceStore.
		return this.compareDistance((DistanceStore) other);
	}

	public double getDistance() {
		return this.distance;
	}

}
