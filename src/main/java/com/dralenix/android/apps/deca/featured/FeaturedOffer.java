/*
 * Carries one featured promotion's eight string properties between components as a Parcelable or
 * Serializable value. An instance is filled either by copying from a parsed featured Offer or by
 * reading back a parcel. writeToParcel and the Parcel constructor exchange a single String array.
 * Both sides must therefore agree on the same eight slots in the same order. Offer2 later reads
 * the image, link, click type and category fields to build a promotion tile.
 */
package com.dralenix.android.apps.deca.featured;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralenix.android.apps.deca.xml.featured.Offer;

import java.io.Serializable;

/**
 * Represents a featured offer item
 *
 */
public class FeaturedOffer implements Parcelable, Serializable {
	/**
	 * Android uses this creator to rebuild instances from a parcel. It delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<FeaturedOffer> CREATOR = new Parcelable.Creator<FeaturedOffer>() {
		public FeaturedOffer createFromParcel(Parcel in) {
			return new FeaturedOffer(in);
		}
		
		public FeaturedOffer[] newArray(int size) {
			return new FeaturedOffer[size];
		}
	};

	/**
	 * Every field is a plain string as received. The dates are not parsed anywhere in this class.
	 */
	private String startDate, endDate, image, mobileImage, androidMobileImage, link, clickType, category;
	
	/**
	 * Copies each field through its setter. A null offer throws NullPointerException before any
	 * field is set.
	 */
	public FeaturedOffer(Offer offer) {
		this.setStartDate(offer.getStartDate());
		this.setEndDate(offer.getEndDate());
		this.setImage(offer.getImage());
		this.setMobileImage(offer.getMobileImage());
		this.setAndroidMobileImage(offer.getAndroidMobileImage());
		this.setLink(offer.getLink());
		this.setClickType(offer.getClickType());
		this.setCategory(offer.getCategory());
		
	}

	public FeaturedOffer() {
		
	}
	
	/**
	 * Slot indices must stay aligned with the array order in writeToParcel. Adding a field means
	 * growing both arrays and appending at the same index.
	 */
	public FeaturedOffer(Parcel parcel) {
		String[] props = new String[8];
		parcel.readStringArray(props);
		startDate = props[0];
		endDate = props[1];
		image = props[2];
		mobileImage = props[3];
		androidMobileImage = props[4];
		link = props[5];
		clickType = props[6];
		category = props[7];
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		// The order here defines the parcel layout read back by the Parcel constructor: startDate
		// at 0 through category at 7.
		String[] props = {startDate, endDate, image, mobileImage, androidMobileImage, link, clickType, category};
		dest.writeStringArray(props);
	}
	
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getClickType() {
		return clickType;
	}

	public void setClickType(String clickType) {
		this.clickType = clickType;
	}

	public String getImage() {
		return image;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getMobileImage() {
		return mobileImage;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getAndroidMobileImage() {
		return androidMobileImage;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLink() {
		return link;
	}

	public void setMobileImage(String mobileImage) {
		this.mobileImage = mobileImage;
	}

	public void setAndroidMobileImage(String androidMobileImage) {
		this.androidMobileImage = androidMobileImage;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
