/*
 * Holds one displayable coupon offer, built from one of three sources. A server Resource gives
 * cleaned text fields. A preloaded CannedOffer gives generated dates. A FeaturedOffer gives a
 * promotion tile with an image and a link. Four boolean flags record which path produced the offer
 * and whether it was clipped. writeToParcel and the Parcel constructor move all sixteen strings
 * and four flags through a Bundle, so the key names and array order must match on both sides.
 * compareTo delegates to comparePrice, which sorts higher monetary values first and breaks ties by
 * brand.
 */
package com.dralenix.android.apps.deca.model.coupon;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.dralenix.android.apps.deca.featured.FeaturedOffer;
import com.dralenix.android.apps.deca.utility.DateHelper;
import com.dralenix.android.apps.deca.utility.StringHelper;
import com.dralenix.android.apps.deca.xml.preload.CannedOffer;
import com.dralenix.android.apps.deca.xml.response.Resource;

import java.io.Serializable;
import java.util.Date;

public class Offer2 implements Parcelable,
		Serializable,
		Comparable {

	public static final Parcelable.Creator<Offer2> CREATOR = new Parcelable.Creator<Offer2>() {
		public Offer2 createFromParcel(Parcel in) {
			return new Offer2(in);
		}
		
		public Offer2[] newArray(int size) {
			return new Offer2[size];
		}
	};

	/**
	 * Values stay as strings; value is parsed only inside comparePrice. Fields a constructor does
	 * not set remain null.
	 */
	private String mdotId, brand, shortDescription, imageUrl, thumbnailUrl, description, terms, value, clipStartDate, expirationDate, clipEndDate, category, quantity, link, clickType,sortValue;
	/**
	 * Only the canned and featured constructors set canned and promotion to true. clipped changes
	 * afterwards only through markClipped, and promoOffer only through setPromoOffer.
	 */
	private boolean promotion, canned, clipped, promoOffer;
	/**
	 * Runs every field through StringHelper.clean. thumbnailUrl, link and clickType are not
	 * supplied by a Resource and stay null.
	 */
	public Offer2(Resource res) {
		this.setMdotId(StringHelper.clean(res.getOffermdotid()));
		this.setBrand(StringHelper.clean(res.getOfferbrand()));
		this.setShortDescription(StringHelper.clean(res.getOffershortdescription()));
		this.setDescription(StringHelper.clean(res.getOfferdescription()));
		this.setImageUrl(StringHelper.clean(res.getOfferimageurl()));
		this.setTerms(StringHelper.clean(res.getOfferterms()));
		this.setValue(StringHelper.clean(res.getOffervalue()));
		this.setExpirationDate(StringHelper.clean(res.getOfferexpirationdate()));
		this.setClipStartDate(StringHelper.clean(res.getOfferclipstartdate()));
		this.setClipEndDate(StringHelper.clean(res.getOfferclipenddate()));
		this.setCategory(StringHelper.clean(res.getOffercategory()));
		this.setQuantity(StringHelper.clean(res.getOfferbuyquantity()));
		this.setSortValue(StringHelper.clean(res.getOffersortvalue()));
		canned = false;
		promotion = false;
		clipped = false;
		promoOffer = false;

	}

	/**
	 * The expiration and clip start dates are today, and clip end is nine days later, all
	 * formatted MM-dd-yyyy. The description reuses the short description, and the thumbnail reuses
	 * the image URL.
	 */
	public Offer2(CannedOffer cannedOffer) {
        Date current = new Date();
		String today = DateFormat.format("MM-dd-yyyy",current).toString();
		String clipEnd = DateFormat.format("MM-dd-yyyy",DateHelper.addDays(current,9)).toString();
		
		this.setMdotId(cannedOffer.getOfferMDotID());
		this.setBrand(cannedOffer.getOfferBrand());
		this.setShortDescription(cannedOffer.getOfferShortDescription());
		this.setDescription(cannedOffer.getOfferShortDescription());
		this.setImageUrl(cannedOffer.getOfferImageURL());
		this.setTerms("");
		this.setValue(cannedOffer.getOfferValue());
		this.setExpirationDate(today);
		this.setClipStartDate(today);
		this.setClipEndDate(clipEnd);
		this.setCategory("");
		this.setQuantity("1");
		this.setThumbnailUrl(cannedOffer.getOfferImageURL());
		canned = true;
		promotion = false;
		clipped = false;
		promoOffer = false;
	}
	
	/**
	 * Text fields are set empty rather than null. value is left null, so comparePrice sorts these
	 * promotion tiles after every offer that has a value.
	 */
	public Offer2(FeaturedOffer featured) {
		this.setMdotId("");
		this.setBrand("");
		this.setShortDescription("");
		this.setDescription("");
		
		// Prefers the Android-specific image, then the mobile image, then the generic image. If
		// all three are null, imageUrl stays null.
		if(featured.getAndroidMobileImage() != null) {
			this.setImageUrl(featured.getAndroidMobileImage());
		} else if(featured.getMobileImage() != null) {
			this.setImageUrl(featured.getMobileImage());
		} else if(featured.getImage() != null) {
			this.setImageUrl(featured.getImage());
		}
		this.setLink(featured.getLink());
		this.setClickType(featured.getClickType());
		this.setCategory(featured.getCategory());
		promotion = true;
		canned = false;
		clipped = false;
		promoOffer = false;
	}

	public Offer2() {
		
	}
	
	/**
	 * Key names and the sixteen array slots must match writeToParcel exactly. A parcel written by
	 * another class would leave bundle or props null and throw here.
	 */
	public Offer2(Parcel parcel) {
		Bundle bundle = parcel.readBundle();
		
		String[] props = bundle.getStringArray("Properties");
		mdotId = props[0];
		brand = props[1];
		shortDescription = props[2];
		description = props[3];
		imageUrl = props[4];
		terms = props[5];
		value = props[6];
		expirationDate = props[7];
		clipStartDate = props[8];
		clipEndDate = props[9];
		category = props[10];
		quantity = props[11];
		thumbnailUrl = props[12];
		link = props[13];
		sortValue = props[14];
		clickType = props[15];
		
		promotion = bundle.getBoolean("IsPromotion");
		canned = bundle.getBoolean("IsCannedOffer");
		clipped = bundle.getBoolean("IsClipped");
		promoOffer = bundle.getBoolean("IsPromoOffer");
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void setPromoOffer(boolean promoOffer) {
		this.promoOffer = promoOffer;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsPromotion", promotion);
		bundle.putBoolean("IsCannedOffer", canned);
		bundle.putBoolean("IsClipped", clipped);
		bundle.putBoolean("IsPromoOffer", promoOffer);
		// Array order defines the slot indices read back by the Parcel constructor. sortValue sits
		// at 14 and clickType at 15.
		String[] props = {mdotId, brand, shortDescription, description, imageUrl, terms, value, expirationDate, clipStartDate, clipEndDate, category, quantity, thumbnailUrl, link, sortValue, clickType};
		
		bundle.putStringArray("Properties", props);
		
		bundle.writeToParcel(dest, flags);
	}
	
	/**
	 * Compares this offer to another by value, higher values first, then by brand
	 * @param other Offer2 to compare to
	 * @returns < 0 if this value is higher, > 0 if this value is lower or missing, 0 if both are
	 * missing, brand order if equal
	 */
	public int comparePrice(Offer2 other) {
		
		
		// Stays -1 when this offer has a value and the other does not, so valued offers come
		// first.
		int returnValue = -1;
		
		String otherValue = other.getValue();
		
		// A missing or empty own value sorts after any value, and equal to another missing one.
		if(value == null || "".equals(value)) {
			return (otherValue == null || "".equals(otherValue)) ? 0 : 1;
		}
		
		if(otherValue == null || "".equals(otherValue)) {
			return returnValue;
		}

		// Strips "$" and rounds to whole cents, so "$1.50" becomes 150. Any other non-numeric
		// text throws NumberFormatException.
		int thisValue = Math.round(Float.parseFloat(value.replace("$", "")) * 100);
		int otherCompare = Math.round(Float.parseFloat(otherValue.replace("$", "")) * 100);
		// A higher value returns -1 so it sorts first. For example, 150 against 99 gives -1, and
		// 99 against 150 gives 1.
		if (thisValue < otherCompare) {
			returnValue = 1;
		}
		if (thisValue > otherCompare) {
			returnValue = -1;
		}
		// On equal cents, brands are compared alphabetically. If either brand is null, the two
		// offers compare as equal.
		if (thisValue == otherCompare) {
			if (this.getBrand() != null && other.getBrand() != null) {
				returnValue = this.getBrand().compareTo(other.getBrand());
			} else {
				returnValue = 0;
			}
		}
		
		return returnValue;
	}

	public String getMdotId() {
		return mdotId;
	}

	public void setMdotId(String mdotId) {
		this.mdotId = mdotId;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	/**
	 * Compares this object to another, see comparePrice
	 */
	public int compareTo(Object obj) {
		return comparePrice((Offer2)obj);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getValue() {
		return value;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getClipStartDate() {
		return clipStartDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getClipEndDate() {
		return clipEndDate;
	}

	public void setClipStartDate(String clipStartDate) {
		this.clipStartDate = clipStartDate;
	}

	public String getCategory() {
		return category;
	}

	public void setClipEndDate(String clipEndDate) {
		this.clipEndDate = clipEndDate;
	}

	public String getClickType() {
		return clickType;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setClickType(String clickType) {
		this.clickType = clickType;
	}

	public String getLink() {
		return link;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public boolean isPromotion() {
		return promotion;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setLink(String link) {
		this.link = link;
	}
	
	public boolean isPromoOffer() {
		return promoOffer;
	}

	/**
	 * Sets the clipped flag and never clears it. The flag is carried across parcels under the key
	 * IsClipped.
	 */
	public void markClipped(){
		this.clipped = true;
	}
	
	public void setSortValue(String sortValue){
		this.sortValue = sortValue;
	}

	public boolean isClipped(){
		return clipped;
	}
	
	public boolean isCannedOffer(){
		return canned;
	}

}
