/*
 * Maps one offer element. The same type fills both the AvailableOffers and SelectedOffers lists,
 * so a change here affects both. Seven elements are marked required: offerBrand, offerDescription,
 * offerExpirationDate, offerImageURL, offerMDotID, offerShortDescription and offerValue. All
 * others may be absent and then read as null. Dates, counts and amounts are kept as raw strings.
 * offerValidatingUPCs is the only list and sits in its own wrapper element, and
 * offerIncentiveClipType and offerProgram are nested objects. Accessors are plain field reads and
 * writes with no validation.
 */
package com.dralenix.android.apps.deca.xml.available;

import com.dralenix.android.apps.deca.xml.response.OfferIncentiveClipType;
import com.dralenix.android.apps.deca.xml.response.OfferProgram;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/** 
 * { Response.customer.availableOffers / selectedOffers }.offer[0..n] pieces 
 */
@Element
public class Resource {

    /** 
     * offerActiveDate[0..1] 
     */
    @Element(required = false)
    private String offerActiveDate;

    /** 
     * offerAdditionalNotes[0..1] 
     */
    @Element(required = false)
    private String offerAdditionalNotes;

    /** 
     * offerBrand[1] 
     */
    @Element(required = true)
    private String offerBrand;

    /** 
     * offerBuyQuantity[0..1] 
     */
    @Element(required = false)
    private String offerBuyQuantity;

    /** 
     * offerCategory[0..1] 
     */
    @Element(required = false)
    private String offerCategory;

    /** 
     * offerClipEndDate[0..1] 
     */
    @Element(required = false)
    private String offerClipEndDate;

    /** 
     * offerClipStartDate[0..1] 
     */
    @Element(required = false)
    private String offerClipStartDate;

    /** 
     * offerClipStatus[0..1] 
     */
    @Element(required = false)
    private String offerClipStatus;

    /** 
     * offerCode[0..1] 
     */
    @Element(required = false)
    private String offerCode;

    /** 
     * offerCustomerServiceFlag[0..1] 
     */
    @Element(required = false)
    private String offerCustomerServiceFlag;

    /** 
     * offerDateSelected[0..1] 
     */
    @Element(required = false)
    private String offerDateSelected;

    /** 
     * offerDaysToRedeem[0..1] 
     */
    @Element(required = false)
    private String offerDaysToRedeem;

    /** 
     * offerDescription[1] 
     */
    @Element(required = true)
    private String offerDescription;

    /** 
     * offerDiscoveryTypeID[0..1] 
     */
    @Element(required = false)
    private String offerDiscoveryTypeID;

    /** 
     * offerDynamicDate[0..1] 
     */
    @Element(required = false)
    private String offerDynamicDate;

    /** 
     * offerExpirationDate[1] 
     */
    @Element(required = true)
    private String offerExpirationDate;

    /** 
     * offerFreeIndicator[0..1] 
     */
    @Element(required = false)
    private String offerFreeIndicator;

    /** 
     * offerFundingSource[0..1] 
     */
    @Element(required = false)
    private String offerFundingSource;

    /** 
     * offerFundingTypeID[0..1] 
     */
    @Element(required = false)
    private String offerFundingTypeID;

    /** 
     * offerGS1CoPrefix[0..1] 
     */
    @Element(required = false)
    private String offerGS1CoPrefix;

    /** 
     * offerImageFile[0..1] 
     */
    @Element(required = false)
    private String offerImageFile;

    /** 
     * offerImageURL[1] 
     */
    @Element(required = true)
    private String offerImageURL;

    /** 
     * offerIncentiveClipType[0..1] 
     */
    @Element(required = false)
    private OfferIncentiveClipType offerIncentiveClipType;

    /** 
     * offerIssuer[0..1] 
     */
    @Element(required = false)
    private String offerIssuer;

    /** 
     * offerIssuerAbbreviation[0..1] 
     */
    @Element(required = false)
    private String offerIssuerAbbreviation;

    /** 
     * offerIssuerCode[0..1] 
     */
    @Element(required = false)
    private String offerIssuerCode;

    /** 
     * offerKeywords[0..1] 
     */
    @Element(required = false)
    private String offerKeywords;

    /** 
     * offerMDotID[1] 
     */
    @Element(required = true)
    private String offerMDotID;

    /** 
     * offerMaxClipCount[0..1] 
     */
    @Element(required = false)
    private String offerMaxClipCount;

    /** 
     * offerMaxConsumerRedeemCount[0..1] 
     */
    @Element(required = false)
    private String offerMaxConsumerRedeemCount;

    /** 
     * offerMaxFreeValue[0..1] 
     */
    @Element(required = false)
    private String offerMaxFreeValue;

    /** 
     * offerMaxRedeemCount[0..1] 
     */
    @Element(required = false)
    private String offerMaxRedeemCount;

    /** 
     * offerMaxValue[0..1] 
     */
    @Element(required = false)
    private String offerMaxValue;

    /** 
     * offerPrimaryMediaPropertyTypeID[0..1] 
     */
    @Element(required = false)
    private String offerPrimaryMediaPropertyTypeID;

    /** 
     * offerProgram[0..1] 
     */
    @Element(required = false)
    private OfferProgram offerProgram;

    /** 
     * offerPurchaseOrderNumber[0..1] 
     */
    @Element(required = false)
    private String offerPurchaseOrderNumber;

    /** 
     * offerSeries[0..1] 
     */
    @Element(required = false)
    private String offerSeries;

    /** 
     * offerShortDescription[1] 
     */
    @Element(required = true)
    private String offerShortDescription;

    /** 
     * offerSortValue[0..1] 
     */
    @Element(required = false)
    private String offerSortValue;

    /** 
     * offerStatus[0..1] 
     */
    @Element(required = false)
    private String offerStatus;

    /** 
     * offerTerms[0..1] 
     */
    @Element(required = false)
    private String offerTerms;

    /** 
     * offerType[0..1] 
     */
    @Element(required = false)
    private String offerType;

    /** 
     * offerUPCCode[0..1] 
     */
    @Element(required = false)
    private String offerUPCCode;

    /** 
     * offerValidatingUPCs[0..n] 
     */
    @ElementList(required = false)
    private List<String> offerValidatingUPCs;

    /** 
     * offerValue[1] 
     */
    @Element(required = true)
    private String offerValue;

    /** 
     * offerValueCode[0..1] 
     */
    @Element(required = false)
    private String offerValueCode;

    /** 
     * offerValueType[0..1] 
     */
    @Element(required = false)
    private String offerValueType;

    /** 
     * {@link offerActiveDate} 
     */
    public String getOfferActiveDate() {
        // Optional; a date kept as unparsed text, null when absent.
        return offerActiveDate;
    }

    /** 
     * {@link offerAdditionalNotes} 
     */
    public String getOfferAdditionalNotes() {
        // Optional free text; null when the offer omits it.
        return offerAdditionalNotes;
    }

    /** 
     * {@link offerBrand} 
     */
    public String getOfferBrand() {
        // Required, so parsing fails if an offer lacks this element.
        return offerBrand;
    }

    /** 
     * {@link offerBuyQuantity} 
     */
    public String getOfferBuyQuantity() {
        // Optional; a quantity held as a string, so callers must parse it.
        return offerBuyQuantity;
    }

    /** 
     * {@link offerCategory} 
     */
    public String getOfferCategory() {
        // Optional; null when absent.
        return offerCategory;
    }

    /** 
     * {@link offerClipEndDate} 
     */
    public String getOfferClipEndDate() {
        // Optional date string, with no format enforced here.
        return offerClipEndDate;
    }

    /** 
     * {@link offerClipStartDate} 
     */
    public String getOfferClipStartDate() {
        // Optional date string; nothing checks its order against offerClipEndDate.
        return offerClipStartDate;
    }

    /** 
     * {@link offerClipStatus} 
     */
    public String getOfferClipStatus() {
        // Optional; the status text is returned exactly as read.
        return offerClipStatus;
    }

    /** 
     * {@link offerCode} 
     */
    public String getOfferCode() {
        // Optional; null when absent.
        return offerCode;
    }

    /** 
     * {@link offerCustomerServiceFlag} 
     */
    public String getOfferCustomerServiceFlag() {
        // Optional flag kept as a string rather than a boolean.
        return offerCustomerServiceFlag;
    }

    /** 
     * {@link offerDateSelected} 
     */
    public String getOfferDateSelected() {
        // Optional; date text, null when absent.
        return offerDateSelected;
    }

    /** 
     * {@link offerDaysToRedeem} 
     */
    public String getOfferDaysToRedeem() {
        // Optional count held as a string; parse it before doing arithmetic.
        return offerDaysToRedeem;
    }

    /** 
     * {@link offerDescription} 
     */
    public String getOfferDescription() {
        // Required, so a successful parse means this element was present.
        return offerDescription;
    }

    /** 
     * {@link offerDiscoveryTypeID} 
     */
    public String getOfferDiscoveryTypeID() {
        // Optional identifier string; null when absent.
        return offerDiscoveryTypeID;
    }

    /** 
     * {@link offerDynamicDate} 
     */
    public String getOfferDynamicDate() {
        // Optional date text, unparsed.
        return offerDynamicDate;
    }

    /** 
     * {@link offerExpirationDate} 
     */
    public String getOfferExpirationDate() {
        // Required date string; no date parsing or validation happens in this class.
        return offerExpirationDate;
    }

    /** 
     * {@link offerFreeIndicator} 
     */
    public String getOfferFreeIndicator() {
        // Optional indicator kept as raw text, not as a boolean.
        return offerFreeIndicator;
    }

    /** 
     * {@link offerFundingSource} 
     */
    public String getOfferFundingSource() {
        // Optional; null when absent.
        return offerFundingSource;
    }

    /** 
     * {@link offerFundingTypeID} 
     */
    public String getOfferFundingTypeID() {
        // Optional identifier string.
        return offerFundingTypeID;
    }

    /** 
     * {@link offerGS1CoPrefix} 
     */
    public String getOfferGS1CoPrefix() {
        // Optional prefix string, returned as read.
        return offerGS1CoPrefix;
    }

    /** 
     * {@link offerImageFile} 
     */
    public String getOfferImageFile() {
        // Optional, and separate from the required offerImageURL.
        return offerImageFile;
    }

    /** 
     * {@link offerImageURL} 
     */
    public String getOfferImageURL() {
        // Required, so every parsed offer carries this element.
        return offerImageURL;
    }

    /** 
     * {@link offerIncentiveClipType} 
     */
    public OfferIncentiveClipType getOfferIncentiveClipType() {
        // Nested optional object; null when the element is absent, so check before use.
        return offerIncentiveClipType;
    }

    /** 
     * {@link offerIssuer} 
     */
    public String getOfferIssuer() {
        // Optional; null when absent.
        return offerIssuer;
    }

    /** 
     * {@link offerIssuerAbbreviation} 
     */
    public String getOfferIssuerAbbreviation() {
        // Optional and independent of offerIssuer; either may be present without the other.
        return offerIssuerAbbreviation;
    }

    /** 
     * {@link offerIssuerCode} 
     */
    public String getOfferIssuerCode() {
        // Optional code string.
        return offerIssuerCode;
    }

    /** 
     * {@link offerKeywords} 
     */
    public String getOfferKeywords() {
        // Optional; one string, not split into separate keywords.
        return offerKeywords;
    }

    /** 
     * {@link offerMDotID} 
     */
    public String getOfferMDotID() {
        // Required identifier string; parsing fails without it.
        return offerMDotID;
    }

    /** 
     * {@link offerMaxClipCount} 
     */
    public String getOfferMaxClipCount() {
        // Optional count as a string; null when absent.
        return offerMaxClipCount;
    }

    /** 
     * {@link offerMaxConsumerRedeemCount} 
     */
    public String getOfferMaxConsumerRedeemCount() {
        // Optional count as a string.
        return offerMaxConsumerRedeemCount;
    }

    /** 
     * {@link offerMaxFreeValue} 
     */
    public String getOfferMaxFreeValue() {
        // Optional amount held as text, not as a number.
        return offerMaxFreeValue;
    }

    /** 
     * {@link offerMaxRedeemCount} 
     */
    public String getOfferMaxRedeemCount() {
        // Optional count as a string.
        return offerMaxRedeemCount;
    }

    /** 
     * {@link offerMaxValue} 
     */
    public String getOfferMaxValue() {
        // Optional amount held as text.
        return offerMaxValue;
    }

    /** 
     * {@link offerPrimaryMediaPropertyTypeID} 
     */
    public String getOfferPrimaryMediaPropertyTypeID() {
        // Optional identifier string.
        return offerPrimaryMediaPropertyTypeID;
    }

    /** 
     * {@link offerProgram} 
     */
    public OfferProgram getOfferProgram() {
        // Nested optional object; null when absent.
        return offerProgram;
    }

    /** 
     * {@link offerPurchaseOrderNumber} 
     */
    public String getOfferPurchaseOrderNumber() {
        // Optional; null when absent.
        return offerPurchaseOrderNumber;
    }

    /** 
     * {@link offerSeries} 
     */
    public String getOfferSeries() {
        // Optional; returned as read.
        return offerSeries;
    }

    /** 
     * {@link offerShortDescription} 
     */
    public String getOfferShortDescription() {
        // Required; parsing fails if the element is missing.
        return offerShortDescription;
    }

    /** 
     * {@link offerSortValue} 
     */
    public String getOfferSortValue() {
        // Kept as a string, so comparing two values compares text: "10" sorts before "9".
        return offerSortValue;
    }

    /** 
     * {@link offerStatus} 
     */
    public String getOfferStatus() {
        // Optional status text.
        return offerStatus;
    }

    /** 
     * {@link offerTerms} 
     */
    public String getOfferTerms() {
        // Optional; the terms text is returned as read.
        return offerTerms;
    }

    /** 
     * {@link offerType} 
     */
    public String getOfferType() {
        // Optional; null when absent.
        return offerType;
    }

    /** 
     * {@link offerUPCCode} 
     */
    public String getOfferUPCCode() {
        // Optional single code, separate from the offerValidatingUPCs list.
        return offerUPCCode;
    }

    /** 
     * {@link offerValidatingUPCs} 
     */
    public List<String> getOfferValidatingUPCs() {
        // Has no initializer, so it is null until set, unlike the offer lists in AvailableOffers
        // and SelectedOffers; returns the live list, not a copy.
        return offerValidatingUPCs;
    }

    /** 
     * {@link offerValue} 
     */
    public String getOfferValue() {
        // Required; a string, so callers parse any amount themselves.
        return offerValue;
    }

    /** 
     * {@link offerValueCode} 
     */
    public String getOfferValueCode() {
        // Optional code string.
        return offerValueCode;
    }

    /** 
     * {@link offerValueType} 
     */
    public String getOfferValueType() {
        // Optional; null when absent.
        return offerValueType;
    }

    /** 
     * {@link offerActiveDate} 
     */
    public void setOfferActiveDate(String offerActiveDate) {
        // Stores the value as given, with no date format check.
        this.offerActiveDate = offerActiveDate;
    }

    /** 
     * {@link offerAdditionalNotes} 
     */
    public void setOfferAdditionalNotes(String offerAdditionalNotes) {
        // Plain assignment; null clears the note.
        this.offerAdditionalNotes = offerAdditionalNotes;
    }

    /** 
     * {@link offerBrand} 
     */
    public void setOfferBrand(String offerBrand) {
        // Accepts null; the required mark is not checked by this setter.
        this.offerBrand = offerBrand;
    }

    /** 
     * {@link offerBuyQuantity} 
     */
    public void setOfferBuyQuantity(String offerBuyQuantity) {
        // Stores the text unparsed, so a non-numeric value is accepted.
        this.offerBuyQuantity = offerBuyQuantity;
    }

    /** 
     * {@link offerCategory} 
     */
    public void setOfferCategory(String offerCategory) {
        // Plain assignment with no validation.
        this.offerCategory = offerCategory;
    }

    /** 
     * {@link offerClipEndDate} 
     */
    public void setOfferClipEndDate(String offerClipEndDate) {
        // Stores the date text unchecked.
        this.offerClipEndDate = offerClipEndDate;
    }

    /** 
     * {@link offerClipStartDate} 
     */
    public void setOfferClipStartDate(String offerClipStartDate) {
        // Stores the date text unchecked.
        this.offerClipStartDate = offerClipStartDate;
    }

    /** 
     * {@link offerClipStatus} 
     */
    public void setOfferClipStatus(String offerClipStatus) {
        // Plain assignment; any text is accepted.
        this.offerClipStatus = offerClipStatus;
    }

    /** 
     * {@link offerCode} 
     */
    public void setOfferCode(String offerCode) {
        // Plain assignment; null clears it.
        this.offerCode = offerCode;
    }

    /** 
     * {@link offerCustomerServiceFlag} 
     */
    public void setOfferCustomerServiceFlag(String offerCustomerServiceFlag) {
        // Any string is accepted, not only flag-like values.
        this.offerCustomerServiceFlag = offerCustomerServiceFlag;
    }

    /** 
     * {@link offerDateSelected} 
     */
    public void setOfferDateSelected(String offerDateSelected) {
        // Stores the date text unchecked.
        this.offerDateSelected = offerDateSelected;
    }

    /** 
     * {@link offerDaysToRedeem} 
     */
    public void setOfferDaysToRedeem(String offerDaysToRedeem) {
        // Stores the text with no numeric check.
        this.offerDaysToRedeem = offerDaysToRedeem;
    }

    /** 
     * {@link offerDescription} 
     */
    public void setOfferDescription(String offerDescription) {
        // Accepts null; the required mark is not checked by this setter.
        this.offerDescription = offerDescription;
    }

    /** 
     * {@link offerDiscoveryTypeID} 
     */
    public void setOfferDiscoveryTypeID(String offerDiscoveryTypeID) {
        // Plain assignment with no validation.
        this.offerDiscoveryTypeID = offerDiscoveryTypeID;
    }

    /** 
     * {@link offerDynamicDate} 
     */
    public void setOfferDynamicDate(String offerDynamicDate) {
        // Stores the date text unchecked.
        this.offerDynamicDate = offerDynamicDate;
    }

    /** 
     * {@link offerExpirationDate} 
     */
    public void setOfferExpirationDate(String offerExpirationDate) {
        // Accepts null and any date text; the required mark is not checked by this setter.
        this.offerExpirationDate = offerExpirationDate;
    }

    /** 
     * {@link offerFreeIndicator} 
     */
    public void setOfferFreeIndicator(String offerFreeIndicator) {
        // Any string is accepted.
        this.offerFreeIndicator = offerFreeIndicator;
    }

    /** 
     * {@link offerFundingSource} 
     */
    public void setOfferFundingSource(String offerFundingSource) {
        // Plain assignment; null clears it.
        this.offerFundingSource = offerFundingSource;
    }

    /** 
     * {@link offerFundingTypeID} 
     */
    public void setOfferFundingTypeID(String offerFundingTypeID) {
        // Plain assignment with no validation.
        this.offerFundingTypeID = offerFundingTypeID;
    }

    /** 
     * {@link offerGS1CoPrefix} 
     */
    public void setOfferGS1CoPrefix(String offerGS1CoPrefix) {
        // Stores the prefix text unchecked.
        this.offerGS1CoPrefix = offerGS1CoPrefix;
    }

    /** 
     * {@link offerImageFile} 
     */
    public void setOfferImageFile(String offerImageFile) {
        // Plain assignment; does not affect offerImageURL.
        this.offerImageFile = offerImageFile;
    }

    /** 
     * {@link offerImageURL} 
     */
    public void setOfferImageURL(String offerImageURL) {
        // Accepts null and any URL text; the required mark is not checked by this setter.
        this.offerImageURL = offerImageURL;
    }

    /** 
     * {@link offerIncentiveClipType} 
     */
    public void setOfferIncentiveClipType(OfferIncentiveClipType offerIncentiveClipType) {
        // Keeps the given reference, so later changes to that object show through here.
        this.offerIncentiveClipType = offerIncentiveClipType;
    }

    /** 
     * {@link offerIssuer} 
     */
    public void setOfferIssuer(String offerIssuer) {
        // Plain assignment; null clears it.
        this.offerIssuer = offerIssuer;
    }

    /** 
     * {@link offerIssuerAbbreviation} 
     */
    public void setOfferIssuerAbbreviation(String offerIssuerAbbreviation) {
        // Set independently of offerIssuer.
        this.offerIssuerAbbreviation = offerIssuerAbbreviation;
    }

    /** 
     * {@link offerIssuerCode} 
     */
    public void setOfferIssuerCode(String offerIssuerCode) {
        // Plain assignment with no validation.
        this.offerIssuerCode = offerIssuerCode;
    }

    /** 
     * {@link offerKeywords} 
     */
    public void setOfferKeywords(String offerKeywords) {
        // Stores the whole keyword text as one string.
        this.offerKeywords = offerKeywords;
    }

    /** 
     * {@link offerMDotID} 
     */
    public void setOfferMDotID(String offerMDotID) {
        // Accepts null; the required mark is not checked by this setter.
        this.offerMDotID = offerMDotID;
    }

    /** 
     * {@link offerMaxClipCount} 
     */
    public void setOfferMaxClipCount(String offerMaxClipCount) {
        // Stores the text with no numeric check.
        this.offerMaxClipCount = offerMaxClipCount;
    }

    /** 
     * {@link offerMaxConsumerRedeemCount} 
     */
    public void setOfferMaxConsumerRedeemCount(String offerMaxConsumerRedeemCount) {
        // Stores the text with no numeric check.
        this.offerMaxConsumerRedeemCount = offerMaxConsumerRedeemCount;
    }

    /** 
     * {@link offerMaxFreeValue} 
     */
    public void setOfferMaxFreeValue(String offerMaxFreeValue) {
        // Stores the amount as text, unchecked.
        this.offerMaxFreeValue = offerMaxFreeValue;
    }

    /** 
     * {@link offerMaxRedeemCount} 
     */
    public void setOfferMaxRedeemCount(String offerMaxRedeemCount) {
        // Stores the text with no numeric check.
        this.offerMaxRedeemCount = offerMaxRedeemCount;
    }

    /** 
     * {@link offerMaxValue} 
     */
    public void setOfferMaxValue(String offerMaxValue) {
        // Stores the amount as text, unchecked.
        this.offerMaxValue = offerMaxValue;
    }

    /** 
     * {@link offerPrimaryMediaPropertyTypeID} 
     */
    public void setOfferPrimaryMediaPropertyTypeID(String offerPrimaryMediaPropertyTypeID) {
        // Plain assignment with no validation.
        this.offerPrimaryMediaPropertyTypeID = offerPrimaryMediaPropertyTypeID;
    }

    /** 
     * {@link offerProgram} 
     */
    public void setOfferProgram(OfferProgram offerProgram) {
        // Keeps the given reference rather than a copy.
        this.offerProgram = offerProgram;
    }

    /** 
     * {@link offerPurchaseOrderNumber} 
     */
    public void setOfferPurchaseOrderNumber(String offerPurchaseOrderNumber) {
        // Plain assignment; null clears it.
        this.offerPurchaseOrderNumber = offerPurchaseOrderNumber;
    }

    /** 
     * {@link offerSeries} 
     */
    public void setOfferSeries(String offerSeries) {
        // Plain assignment with no validation.
        this.offerSeries = offerSeries;
    }

    /** 
     * {@link offerShortDescription} 
     */
    public void setOfferShortDescription(String offerShortDescription) {
        // Accepts null; the required mark is not checked by this setter.
        this.offerShortDescription = offerShortDescription;
    }

    /** 
     * {@link offerSortValue} 
     */
    public void setOfferSortValue(String offerSortValue) {
        // Stores text, so any ordering by this value stays textual.
        this.offerSortValue = offerSortValue;
    }

    /** 
     * {@link offerStatus} 
     */
    public void setOfferStatus(String offerStatus) {
        // Plain assignment; any text is accepted.
        this.offerStatus = offerStatus;
    }

    /** 
     * {@link offerTerms} 
     */
    public void setOfferTerms(String offerTerms) {
        // Plain assignment; null clears it.
        this.offerTerms = offerTerms;
    }

    /** 
     * {@link offerType} 
     */
    public void setOfferType(String offerType) {
        // Plain assignment with no validation.
        this.offerType = offerType;
    }

    /** 
     * {@link offerUPCCode} 
     */
    public void setOfferUPCCode(String offerUPCCode) {
        // Stores one code and does not touch offerValidatingUPCs.
        this.offerUPCCode = offerUPCCode;
    }

    /** 
     * {@link offerValidatingUPCs} 
     */
    public void setOfferValidatingUPCs(List<String> offerValidatingUPCs) {
        // Keeps the caller's list itself, so later edits to that list change this offer.
        this.offerValidatingUPCs = offerValidatingUPCs;
    }

    /** 
     * {@link offerValue} 
     */
    public void setOfferValue(String offerValue) {
        // Accepts null and any amount text; the required mark is not checked by this setter.
        this.offerValue = offerValue;
    }

    /** 
     * {@link offerValueCode} 
     */
    public void setOfferValueCode(String offerValueCode) {
        // Plain assignment with no validation.
        this.offerValueCode = offerValueCode;
    }

    /** 
     * {@link offerValueType} 
     */
    public void setOfferValueType(String offerValueType) {
        // Plain assignment; null clears it.
        this.offerValueType = offerValueType;
    }
}
