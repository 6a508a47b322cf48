package com.dralenix.android.apps.deca.xml.response;

import java.util.List;

/**
 * Holds one resource and a list of them as separate fields. Setting one leaves the other
 * unchanged, so the two need not agree.
 */
public class OfferValidatingUPCs {
    private Resource resource;

    private List<Resource> resourceList;

    private String text;

    /**
     * @return the resource
     */
    public Resource getResource() {
        return resource;
    }

    public List<Resource> getResourceList() {
        return resourceList;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param resource
     *            the resource to set
     */
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public void setResourceList(List<Resource> resourceList) {
        this.resourceList = resourceList;
    }

    /**
     * @param text
     *            the text to set
     */
    public void setText(String text) {
        this.text = text;
    }
}
