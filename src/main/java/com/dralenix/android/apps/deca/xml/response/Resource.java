/*
 * Holds the data of one offer as a plain value object: a free `text` string plus one reference for
 * each offer attribute, each of its own wrapper type. There is no logic beyond storing and
 * returning these references. Whatever fills an instance must call the setters one by one, since
 * the class declares no constructor that takes values. Readers then pull each attribute back
 * through the matching getter. Fields can be set in any order and any number of times, and none of
 * them depends on another.
 */
package com.dralenix.android.apps.deca.xml.response;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every field
 * null. `equals` and `hashCode` are not overridden, so two instances holding the same references
 * still compare as different objects. There is no locking and no field is volatile. If one thread
 * writes and another reads, something outside this class must make the writes visible.
 */
public class Resource {

    /**
     * The raw text kept alongside the typed attributes. It is stored and returned as is and is
     * never derived from, or checked against, any other field.
     */
    private String text;
    /**
     * Each attribute is held by reference to its own type, and this class never looks inside those
     * objects. Any parsing, formatting or validation of a value is left to the attribute type or
     * to the caller.
     */
    private OfferActiveDate offeractivedate;
    private OfferAdditionalNotes offeradditionalnotes;
    private OfferBrand offerbrand;
    private OfferBuyQuantity offerbuyquantity;
    private OfferCategory offercategory;
    private OfferClipEndDate offerclipenddate;
    private OfferClipStartDate offerclipstartdate;
    private OfferClipStatus offerclipstatus;
    private OfferCode offercode;
    private OfferCustomerServiceFlag offercustomerserviceflag;
    private OfferDateSelected offerdateselected;

    /**
     * No rule links these fields to one another. For example, a clip start date later than the
     * clip end date is stored without complaint, and an expiration date is never compared with the
     * active date.
     */
    private OfferDaysToRedeem offerdaystoredeem;
    private OfferDescription offerdescription;
    private OfferDiscoveryTypeID offerdiscoverytypeid;
    private OfferDynamicDate offerdynamicdate;
    private OfferExpirationDate offerexpirationdate;
    private OfferFreeIndicator offerfreeindicator;
    private OfferFundingSource offerfundingsource;
    private OfferFundingTypeID offerfundingtypeid;
    private OfferGS1CoPrefix offergs1coprefix;
    private OfferImageFile offerimagefile;
    private OfferImageURL offerimageurl;
    private OfferIncentiveClipType offerincentivecliptype;
    private OfferIssuer offerissuer;
    private OfferIssuerAbbreviation offerissuerabbreviation;
    private OfferIssuerCode offerissuercode;
    private OfferKeywords offerkeywords;
    /**
     * The limit fields are not checked against each other either. A max clip count of 5 and a max
     * redeem count of 2 are both kept exactly as supplied, and so is a null for either.
     */
    private OfferMaxClipCount offermaxclipcount;
    private OfferMaxConsumerRedeemCount offermaxconsumerredeemcount;
    private OfferMaxFreeValue offermaxfreevalue;
    private OfferMaxRedeemCount offermaxredeemcount;
    private OfferMaxValue offermaxvalue;
    private OfferMDotID offermdotid;
    private OfferPrimaryMediaPropertyTypeID offerprimarymediapropertytypeid;
    private OfferProgram offerprogram;
    private OfferPurchaseOrderNumber offerpurchaseordernumber;
    private OfferSeries offerseries;
    private OfferShortDescription offershortdescription;
    private OfferSortValue offersortvalue;
    private OfferStatus offerstatus;
    private OfferTerms offerterms;
    private OfferType offertype;
    private OfferUPCCode offerupccode;
    private OfferValidatingUPCs offervalidatingupcs;
    private OfferValue offervalue;
    private OfferValueCode offervaluecode;
    private OfferValueType offervaluetype;
    /**
     * This is the one field spelled in camel case, and its accessors follow that spelling. The
     * redeemed date is therefore reached through `getOfferRedeemedDate`, while every other
     * attribute uses the run-together lower-case form such as `getOfferactivedate`.
     */
    private OfferRedeemedDate offerRedeemedDate;

    /**
     * Returns null until `setOfferRedeemedDate` has been called, or if null was last passed in.
     * Callers must check before using the result.
     */
    public OfferRedeemedDate getOfferRedeemedDate() {
		return offerRedeemedDate;
	}

	/**
	 * Like every getter here, this returns the stored reference itself, not a copy. Changing the
	 * state of the returned object changes what this Resource holds, and later getter calls will
	 * see the change.
	 */
	public OfferActiveDate getOfferactivedate() {
        return this.offeractivedate;
    }

    public OfferAdditionalNotes getOfferadditionalnotes() {
        return this.offeradditionalnotes;
    }

    public OfferBrand getOfferbrand() {
        return this.offerbrand;
    }

    public OfferBuyQuantity getOfferbuyquantity() {
        return this.offerbuyquantity;
    }

    public OfferCategory getOffercategory() {
        return this.offercategory;
    }

    public OfferClipEndDate getOfferclipenddate() {
        return this.offerclipenddate;
    }

    public OfferClipStartDate getOfferclipstartdate() {
        return this.offerclipstartdate;
    }

    public OfferClipStatus getOfferclipstatus() {
        return this.offerclipstatus;
    }

    public OfferCode getOffercode() {
        return this.offercode;
    }

    public OfferCustomerServiceFlag getOffercustomerserviceflag() {
        return this.offercustomerserviceflag;
    }

    public OfferDateSelected getOfferdateselected() {
        return this.offerdateselected;
    }

    public OfferDaysToRedeem getOfferdaystoredeem() {
        return this.offerdaystoredeem;
    }

    public OfferDescription getOfferdescription() {
        return this.offerdescription;
    }

    public OfferDiscoveryTypeID getOfferdiscoverytypeid() {
        return this.offerdiscoverytypeid;
    }

    public OfferDynamicDate getOfferdynamicdate() {
        return this.offerdynamicdate;
    }

    /**
     * Nothing here decides whether the offer has expired. A caller that needs that answer must
     * read the returned wrapper and do the date comparison itself.
     */
    public OfferExpirationDate getOfferexpirationdate() {
        return this.offerexpirationdate;
    }

    public OfferFreeIndicator getOfferfreeindicator() {
        return this.offerfreeindicator;
    }

    public OfferFundingSource getOfferfundingsource() {
        return this.offerfundingsource;
    }

    public OfferFundingTypeID getOfferfundingtypeid() {
        return this.offerfundingtypeid;
    }

    public OfferGS1CoPrefix getOffergs1coprefix() {
        return this.offergs1coprefix;
    }

    public OfferImageFile getOfferimagefile() {
        return this.offerimagefile;
    }

    /**
     * The URL wrapper is only handed back. Nothing is fetched, resolved or checked for form in
     * this class.
     */
    public OfferImageURL getOfferimageurl() {
        return this.offerimageurl;
    }

    public OfferIncentiveClipType getOfferincentivecliptype() {
        return this.offerincentivecliptype;
    }

    public OfferIssuer getOfferissuer() {
        return this.offerissuer;
    }

    public OfferIssuerAbbreviation getOfferissuerabbreviation() {
        return this.offerissuerabbreviation;
    }

    public OfferIssuerCode getOfferissuercode() {
        return this.offerissuercode;
    }

    public OfferKeywords getOfferkeywords() {
        return this.offerkeywords;
    }

    public OfferMaxClipCount getOffermaxclipcount() {
        return this.offermaxclipcount;
    }

    public OfferMaxConsumerRedeemCount getOffermaxconsumerredeemcount() {
        return this.offermaxconsumerredeemcount;
    }

    public OfferMaxFreeValue getOffermaxfreevalue() {
        return this.offermaxfreevalue;
    }

    public OfferMaxRedeemCount getOffermaxredeemcount() {
        return this.offermaxredeemcount;
    }

    public OfferMaxValue getOffermaxvalue() {
        return this.offermaxvalue;
    }

    public OfferMDotID getOffermdotid() {
        return this.offermdotid;
    }

    public OfferPrimaryMediaPropertyTypeID getOfferprimarymediapropertytypeid() {
        return this.offerprimarymediapropertytypeid;
    }

    public OfferProgram getOfferprogram() {
        return this.offerprogram;
    }

    public OfferPurchaseOrderNumber getOfferpurchaseordernumber() {
        return this.offerpurchaseordernumber;
    }

    public OfferSeries getOfferseries() {
        return this.offerseries;
    }

    public OfferShortDescription getOffershortdescription() {
        return this.offershortdescription;
    }

    public OfferSortValue getOffersortvalue() {
        return this.offersortvalue;
    }

    public OfferStatus getOfferstatus() {
        return this.offerstatus;
    }

    public OfferTerms getOfferterms() {
        return this.offerterms;
    }

    public OfferType getOffertype() {
        return this.offertype;
    }

    public OfferUPCCode getOfferupccode() {
        return this.offerupccode;
    }

    /**
     * The validating UPCs come back as a single wrapper object. Any collection inside it is owned
     * by that type, and this class neither copies it nor guards it.
     */
    public OfferValidatingUPCs getOffervalidatingupcs() {
        return this.offervalidatingupcs;
    }

    public OfferValue getOffervalue() {
        return this.offervalue;
    }

    public OfferValueCode getOffervaluecode() {
        return this.offervaluecode;
    }

    public OfferValueType getOffervaluetype() {
        return this.offervaluetype;
    }

    /**
     * Independent of the offer attributes: it returns whatever `setText` last stored, or null if
     * it was never called.
     */
    public String getText() {
        return this.text;
    }

    /**
     * Accepts null, which clears the redeemed date. No other field is touched by this call.
     */
    public void setOfferRedeemedDate(OfferRedeemedDate offerRedeemedDate) {
		this.offerRedeemedDate = offerRedeemedDate;
	}

	/**
	 * Like every setter here, this overwrites the field without merging. If it is called twice,
	 * only the second value is kept, and the earlier object is simply dropped by this Resource.
	 */
	public void setOfferactivedate(OfferActiveDate offeractivedate) {
        this.offeractivedate = offeractivedate;
    }

    public void setOfferadditionalnotes(OfferAdditionalNotes offeradditionalnotes) {
        this.offeradditionalnotes = offeradditionalnotes;
    }

    public void setOfferbrand(OfferBrand offerbrand) {
        this.offerbrand = offerbrand;
    }

    public void setOfferbuyquantity(OfferBuyQuantity offerbuyquantity) {
        this.offerbuyquantity = offerbuyquantity;
    }

    public void setOffercategory(OfferCategory offercategory) {
        this.offercategory = offercategory;
    }

    public void setOfferclipenddate(OfferClipEndDate offerclipenddate) {
        this.offerclipenddate = offerclipenddate;
    }

    public void setOfferclipstartdate(OfferClipStartDate offerclipstartdate) {
        this.offerclipstartdate = offerclipstartdate;
    }

    public void setOfferclipstatus(OfferClipStatus offerclipstatus) {
        this.offerclipstatus = offerclipstatus;
    }

    public void setOffercode(OfferCode offercode) {
        this.offercode = offercode;
    }

    public void setOffercustomerserviceflag(OfferCustomerServiceFlag offercustomerserviceflag) {
        this.offercustomerserviceflag = offercustomerserviceflag;
    }

    public void setOfferdateselected(OfferDateSelected offerdateselected) {
        this.offerdateselected = offerdateselected;
    }

    public void setOfferdaystoredeem(OfferDaysToRedeem offerdaystoredeem) {
        this.offerdaystoredeem = offerdaystoredeem;
    }

    public void setOfferdescription(OfferDescription offerdescription) {
        this.offerdescription = offerdescription;
    }

    public void setOfferdiscoverytypeid(OfferDiscoveryTypeID offerdiscoverytypeid) {
        this.offerdiscoverytypeid = offerdiscoverytypeid;
    }

    public void setOfferdynamicdate(OfferDynamicDate offerdynamicdate) {
        this.offerdynamicdate = offerdynamicdate;
    }

    /**
     * Stores the expiration wrapper without comparing it to the active, clip or dynamic dates.
     * Ordering between those dates is not enforced anywhere in this class.
     */
    public void setOfferexpirationdate(OfferExpirationDate offerexpirationdate) {
        this.offerexpirationdate = offerexpirationdate;
    }

    public void setOfferfreeindicator(OfferFreeIndicator offerfreeindicator) {
        this.offerfreeindicator = offerfreeindicator;
    }

    public void setOfferfundingsource(OfferFundingSource offerfundingsource) {
        this.offerfundingsource = offerfundingsource;
    }

    public void setOfferfundingtypeid(OfferFundingTypeID offerfundingtypeid) {
        this.offerfundingtypeid = offerfundingtypeid;
    }

    public void setOffergs1coprefix(OfferGS1CoPrefix offergs1coprefix) {
        this.offergs1coprefix = offergs1coprefix;
    }

    public void setOfferimagefile(OfferImageFile offerimagefile) {
        this.offerimagefile = offerimagefile;
    }

    public void setOfferimageurl(OfferImageURL offerimageurl) {
        this.offerimageurl = offerimageurl;
    }

    public void setOfferincentivecliptype(OfferIncentiveClipType offerincentivecliptype) {
        this.offerincentivecliptype = offerincentivecliptype;
    }

    public void setOfferissuer(OfferIssuer offerissuer) {
        this.offerissuer = offerissuer;
    }

    public void setOfferissuerabbreviation(OfferIssuerAbbreviation offerissuerabbreviation) {
        this.offerissuerabbreviation = offerissuerabbreviation;
    }

    public void setOfferissuercode(OfferIssuerCode offerissuercode) {
        this.offerissuercode = offerissuercode;
    }

    public void setOfferkeywords(OfferKeywords offerkeywords) {
        this.offerkeywords = offerkeywords;
    }

    /**
     * The argument is kept as given, with no bound or sign check. A wrapper holding zero or a
     * negative count is stored just like any other value.
     */
    public void setOffermaxclipcount(OfferMaxClipCount offermaxclipcount) {
        this.offermaxclipcount = offermaxclipcount;
    }

    public void setOffermaxconsumerredeemcount(OfferMaxConsumerRedeemCount offermaxconsumerredeemcount) {
        this.offermaxconsumerredeemcount = offermaxconsumerredeemcount;
    }

    public void setOffermaxfreevalue(OfferMaxFreeValue offermaxfreevalue) {
        this.offermaxfreevalue = offermaxfreevalue;
    }

    public void setOffermaxredeemcount(OfferMaxRedeemCount offermaxredeemcount) {
        this.offermaxredeemcount = offermaxredeemcount;
    }

    public void setOffermaxvalue(OfferMaxValue offermaxvalue) {
        this.offermaxvalue = offermaxvalue;
    }

    public void setOffermdotid(OfferMDotID offermdotid) {
        this.offermdotid = offermdotid;
    }

    public void setOfferprimarymediapropertytypeid(OfferPrimaryMediaPropertyTypeID offerprimarymediapropertytypeid) {
        this.offerprimarymediapropertytypeid = offerprimarymediapropertytypeid;
    }

    public void setOfferprogram(OfferProgram offerprogram) {
        this.offerprogram = offerprogram;
    }

    public void setOfferpurchaseordernumber(OfferPurchaseOrderNumber offerpurchaseordernumber) {
        this.offerpurchaseordernumber = offerpurchaseordernumber;
    }

    public void setOfferseries(OfferSeries offerseries) {
        this.offerseries = offerseries;
    }

    public void setOffershortdescription(OfferShortDescription offershortdescription) {
        this.offershortdescription = offershortdescription;
    }

    public void setOffersortvalue(OfferSortValue offersortvalue) {
        this.offersortvalue = offersortvalue;
    }

    public void setOfferstatus(OfferStatus offerstatus) {
        this.offerstatus = offerstatus;
    }

    public void setOfferterms(OfferTerms offerterms) {
        this.offerterms = offerterms;
    }

    public void setOffertype(OfferType offertype) {
        this.offertype = offertype;
    }

    public void setOfferupccode(OfferUPCCode offerupccode) {
        this.offerupccode = offerupccode;
    }

    public void setOffervalidatingupcs(OfferValidatingUPCs offervalidatingupcs) {
        this.offervalidatingupcs = offervalidatingupcs;
    }

    /**
     * Value, value code and value type live in three separate fields. Setting one leaves the other
     * two unchanged, so a caller replacing an offer's value should update all three if they must
     * agree.
     */
    public void setOffervalue(OfferValue offervalue) {
        this.offervalue = offervalue;
    }

    public void setOffervaluecode(OfferValueCode offervaluecode) {
        this.offervaluecode = offervaluecode;
    }

    public void setOffervaluetype(OfferValueType offervaluetype) {
        this.offervaluetype = offervaluetype;
    }

    /**
     * Replaces only the text. Every typed attribute keeps its current reference, and passing null
     * resets what `getText` returns to null.
     */
    public void setText(String text) {
        this.text = text;
    }

}
