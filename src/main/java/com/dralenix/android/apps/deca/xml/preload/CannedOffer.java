package com.dralenix.android.apps.deca.xml.preload;

import com.dralenix.android.apps.deca.utility.StringHelper;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * xml structure of response for preload coupon request.
 * 
 */
@Root(name = "resource")
public class CannedOffer {

	/**
	 * Each offer is a "resource" element. Every child is required except offerExpirationDate,
	 * which stays null when absent.
	 */
	@Element
	private String offerBrand;

	@Element
	private String offerCode;

	/**
	 * Optional, so getOfferExpirationDate may return null.
	 */
	@Element(required = false)
	private String offerExpirationDate;

	@Element
	private String offerImageURL;

	@Element
	private String offerMDotID;

	@Element
	private String offerShortDescription;

	@Element
	private String offerType;

	@Element
	private String offerValue;

    /**
     * @return the offerBrand
     */
    public String getOfferBrand() {
        return offerBrand;
    }

    /**
     * @return the offerCode
     */
    public String getOfferCode() {
        return offerCode;
    }

    /**
     * @return the offerExpirationDate
     */
    public String getOfferExpirationDate() {
        return offerExpirationDate;
    }

    /**
     * @return the offerImageURL
     */
    public String getOfferImageURL() {
        return offerImageURL;
    }

    /**
     * @return the offerMDotID
     */
    public String getOfferMDotID() {
        return offerMDotID;
    }

    /**
     * @return the offerShortDescription
     */
    public String getOfferShortDescription() {
        return offerShortDescription;
    }

    /**
     * @return the offerType
     */
    public String getOfferType() {
        return offerType;
    }

    /**
     * @return the offerValue
     */
    public String getOfferValue() {
        // Unlike the other getters, this passes the stored text through StringHelper.normalize.
        // The result can differ from what was parsed or set.
        return StringHelper.normalize(offerValue);
    }

    /**
     * @param offerBrand
     *            the offerBrand to set
     */
    public void setOfferBrand(String offerBrand) {
        this.offerBrand = offerBrand;
    }

    /**
     * @param offerCode
     *            the offerCode to set
     */
    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

    /**
     * @param offerExpirationDate
     *            the offerExpirationDate to set
     */
    public void setOfferExpirationDate(String offerExpirationDate) {
        this.offerExpirationDate = offerExpirationDate;
    }

    /**
     * @param offerImageURL
     *            the offerImageURL to set
     */
    public void setOfferImageURL(String offerImageURL) {
        this.offerImageURL = offerImageURL;
    }

    /**
     * @param offerMDotID
     *            the offerMDotID to set
     */
    public void setOfferMDotID(String offerMDotID) {
        this.offerMDotID = offerMDotID;
    }

    /**
     * @param offerShortDescription
     *            the offerShortDescription to set
     */
    public void setOfferShortDescription(String offerShortDescription) {
        this.offerShortDescription = offerShortDescription;
    }

    /**
     * @param offerType
     *            the offerType to set
     */
    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    /**
     * @param offerValue
     *            the offerValue to set
     */
    public void setOfferValue(String offerValue) {
        // Stores the raw text; normalization happens only on read.
        this.offerValue = offerValue;
    }
}
