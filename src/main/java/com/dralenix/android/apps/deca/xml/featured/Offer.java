/*
 * Maps one offer of the featured feed, keeping each field as a FeatureElement whose value
 * attribute the getters return as a string. isExpired and isNotYetLive parse the end and start
 * values as MM/dd/yyyy HH:mm and compare them with the current time to tell whether the offer is
 * live now.
 */
package com.dralenix.android.apps.deca.xml.featured;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "offer")
public class Offer {
    
    @Attribute(name="id")
    private String id;
    
    @Element(name="image")
    private FeatureElement image;
    
    @Element(name="androidMobileImage", required=false)
    private FeatureElement androidMobileImage;
    
    @Element(name="mobileImage")
    private FeatureElement mobileImage;
    
    @Element(name="category", required=true)
    private FeatureElement category;
    
    @Element(name="clip", required=false)
    private FeatureElement clip;
    
    @Element(name="clickType", required=true)
    private FeatureElement clickType;
    
    @Element(name="onClick", required=false)
    private FeatureElement onClick;
    
    @Element(name="link")
    private FeatureElement link;
    
    @Element(name="startDate")
    private FeatureElement startDate;
    
    @Element(name="endDate")
    private FeatureElement endDate;
    
    /**
     * The element is optional, so this getter checks for null and returns null when it is absent
     * instead of failing.
     */
    public String getAndroidMobileImage() {
        return (androidMobileImage != null) ? androidMobileImage.getValue() : null;
    }

    public String getCategory() {
        return category.getValue();
    }
    
    public String getClickType() {
        return clickType.getValue();
    }
    public String getEndDate() {
        return endDate.getValue();
    }

    public String getImage() {
        return image.getValue();
    }

    public String getLink() {
        return link.getValue();
    }

    public String getMobileImage() {
        return mobileImage.getValue();
    }

    public String getStartDate() {
        return startDate.getValue();
    }

    /**
     * Starts as true and changes only after a successful parse, so an end date in another format
     * counts as expired; as after is strict, the offer stays live at the exact parsed end minute
     * and expires from the next millisecond.
     */
    public boolean isExpired() {
        boolean isExpired = true;
        // Built per call, the formatter is never shared between threads; it is lenient and uses
        // the default locale and time zone, so month 13 rolls into the next year instead of
        // failing.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        
        try {
            Date endDate = dateFormat.parse(getEndDate());
            
            Date now = new Date();
            isExpired = now.after(endDate);
        }
        catch(ParseException e) {
            // without a valid end date we assume expired
        }

        return isExpired;
    }
    
    /**
     * Same shape as isExpired for the start date: an unparseable start keeps the offer not yet
     * live, and since before is strict the offer goes live exactly at the parsed start minute.
     */
    public boolean isNotYetLive() {
        boolean isNotYetLive = true;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        
        try {
            Date startDate = dateFormat.parse(getStartDate());
            
            Date now = new Date();
            isNotYetLive = now.before(startDate);
        }
        catch(ParseException e) {
            // without a start date we assume not live
            
        }
        
        return isNotYetLive;
    }
    
    public void setCategory(FeatureElement category) {
        this.category = category;
    }
    
    public void setClickType(FeatureElement clickType) {
        this.clickType = clickType;
    }
    
    public void setEndDate(FeatureElement endDate) {
        this.endDate = endDate;
    }

    public void setImage(FeatureElement image) {
        this.image = image;
    }

    public void setLink(FeatureElement link) {
        this.link = link;
    }
    public void setStartDate(FeatureElement startDate) {
        this.startDate = startDate;
    }
    
}
