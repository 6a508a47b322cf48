/*
 * Pairs a text string with a list of Resource entries. Both start null and change only through
 * their setters, and the getter returns the very list that was stored, so changes made through it
 * show up here.
 */
package com.dralenix.android.apps.deca.xml.response;

import java.util.List;

public class SelectedOffers {

    private String text;
    private List<Resource> resourceList = null;

    public List<Resource> getResourceList() {
        return this.resourceList;
    }

    public String getText() {
        return this.text;
    }

    public void setResourceList(List<Resource> resourceList) {
        this.resourceList = resourceList;
    }

    public void setText(String text) {
        this.text = text;
    }

}
